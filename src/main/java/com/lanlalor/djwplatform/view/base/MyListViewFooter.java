/*
 * List footer that shows "load more" progress. The refresh_footer layout is wrapped in this
 * LinearLayout. The footer is hidden by setting its height to 0 and shown again with WRAP_CONTENT.
 * setState switches the progress bar and hint text between the STATE_ constants, while
 * setBottomMargin and getBottomMargin let a caller read and change the footer's bottom offset.
 */
package com.lanlalor.djwplatform.view.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

/**
 * desc:自定义ListView底部
 */
public class MyListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_OK = 3;
    public final static int STATE_zero = 4;
    private LinearLayout cLinearLayoutFooter;
    private TextView cTextViewLoadMore;
    private ProgressBar cProgressBar;
    private AnimationDrawable loadAnimation;

    public MyListViewFooter(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        cLinearLayoutFooter = (LinearLayout) LayoutInflater
                .from(context)
                .inflate(R.layout.refresh_footer,
                        null);
        addView(cLinearLayoutFooter);

        // These params must be LinearLayout.LayoutParams because the show, hide and margin methods
        // cast to that type.
        cLinearLayoutFooter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Searching this view finds the progress bar and hint inside the inflated layout, since it
        // is now a child.
        cProgressBar = (ProgressBar) findViewById(R.id.mylistview_footer_progressbar);
        cTextViewLoadMore = (TextView) findViewById(R.id.mylistview_footer_hint);

    }

    public void showLoadMore() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cLinearLayoutFooter.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        cLinearLayoutFooter.setLayoutParams(lp);
    }

    public void hideLoadMore() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cLinearLayoutFooter.getLayoutParams();
        // A height of 0 hides the footer while it stays in the list.
        lp.height = 0;
        cLinearLayoutFooter.setLayoutParams(lp);
    }

    public void loading() {
        cProgressBar.setVisibility(VISIBLE);
        if (loadAnimation != null) {
            loadAnimation.start();
        }
        cTextViewLoadMore.setVisibility(GONE);
    }

    public void nomal() {
        cProgressBar.setVisibility(GONE);
        if (loadAnimation != null) {
            loadAnimation.stop();
        }
        cTextViewLoadMore.setVisibility(VISIBLE);
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored, so the margin never drops below what was last set.
        if (height < 0) return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cLinearLayoutFooter.getLayoutParams();
        lp.bottomMargin = height;
        cLinearLayoutFooter.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cLinearLayoutFooter.getLayoutParams();
        return lp.bottomMargin;
    }

    public void setState(int state) {
        // Both views are hidden first, so each state shows only what it sets. The progress bar
        // appears only in STATE_LOADING.
        cProgressBar.setVisibility(GONE);
        cTextViewLoadMore.setVisibility(GONE);
        if (state == STATE_READY) {
            cTextViewLoadMore.setVisibility(VISIBLE);
            cTextViewLoadMore.setText("松开载入更多...");
        } else if (state == STATE_LOADING) {
            cProgressBar.setVisibility(VISIBLE);
            cTextViewLoadMore.setVisibility(VISIBLE);
            cTextViewLoadMore.setText("正在努力加载...");
        } else if (state == STATE_OK) {
            cTextViewLoadMore.setVisibility(VISIBLE);
            cTextViewLoadMore.setText("主人，真的没有更多记录了");
        } else if (state == STATE_zero) {
            // STATE_zero sets its text but keeps it hidden.
            cTextViewLoadMore.setVisibility(GONE);
            cTextViewLoadMore.setText("没有数据...");
        } else {
            cTextViewLoadMore.setVisibility(VISIBLE);
            cTextViewLoadMore.setText("加载更多...");
        }
    }
}
