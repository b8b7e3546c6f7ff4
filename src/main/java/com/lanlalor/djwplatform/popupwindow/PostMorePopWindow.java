/*
 * Transparent full-screen menu of three post actions: collect, report and home. Each row's click
 * goes to the caller's listener, and any touch that reaches the root rather than a row closes the
 * menu. setCollect and setReport adjust the rows before the menu is shown.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

public class PostMorePopWindow extends PopupWindow {
    private View mMenuView;
    private TextView report_text;
    private TextView home_text;
    private TextView collect_text;
    private LinearLayout collect_ll;
    private LinearLayout report_ll;
    private LinearLayout home_ll;

    public PostMorePopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.post_more_pop_layout, null);

        report_text = (TextView) mMenuView.findViewById(R.id.report_text);
        home_text = (TextView) mMenuView.findViewById(R.id.home_text);
        collect_text = (TextView) mMenuView.findViewById(R.id.collect_text);

        collect_ll = (LinearLayout) mMenuView.findViewById(R.id.collect_ll);
        report_ll = (LinearLayout) mMenuView.findViewById(R.id.report_ll);
        home_ll = (LinearLayout) mMenuView.findViewById(R.id.home_ll);
        this.setFocusable(true);
//        点击外面消失 透明区域
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // Whole rows are the click targets, so the listener sees the LinearLayout ids, not the
        // text ids. The menu doesn't close itself on these clicks.
        collect_ll.setOnClickListener(itemsOnClick);
        report_ll.setOnClickListener(itemsOnClick);
        home_ll.setOnClickListener(itemsOnClick);
        // No bounds check is made: the first touch event of any kind on the root dismisses at
        // once.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
//        设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Drives collect_text's selected state, which the text's state-based drawables or colors can
     * use to show whether the post is collected.
     */
    public void setCollect(boolean iscollect) {
        collect_text.setSelected(iscollect);
    }

    /**
     * Hides the report row when isMy is true and shows it otherwise.
     */
    public void setReport(boolean isMy) {
        int vis = isMy ? View.GONE : View.VISIBLE;
        report_ll.setVisibility(vis);
    }
}
