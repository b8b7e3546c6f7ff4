/*
 * A confirm popup that covers the whole screen, dims what lies behind it and shows one question.
 * The caller's listener owns actionText, so the popup does not dismiss itself on that click.
 * cancelText, or a tap that reaches the backdrop, closes it. Subclasses only set the texts through
 * setContent and setactionText, or switch to a single button with setType.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

/**
 * Full-screen dimmed confirm dialog: a question, cancelText (dismisses) and actionText (goes to
 * the caller's listener, which dismisses). The other confirm popups derive from it.
 */
public class DissolutionTeamPopWindow extends PopupWindow {
    private View mMenuView;
    private TextView content_text, actionText, cancelText;

    public DissolutionTeamPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // The layout is inflated with a null parent because the popup sets its own MATCH_PARENT
        // size below.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.dissolution_team_pop_layout, null);
        content_text = (TextView) mMenuView.findViewById(R.id.content_text);
        actionText = (TextView) mMenuView.findViewById(R.id.actionText);
        cancelText = (TextView) mMenuView.findViewById(R.id.cancelText);
        // Only the caller's listener is attached to actionText, so a confirm leaves the popup open
        // unless that listener dismisses it.
        actionText.setOnClickListener(itemsOnClick);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // popLl is clickable, so only touches outside the panel reach this listener.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // It closes only on ACTION_UP, so a press does not dismiss it before the finger
                // lifts. Returning true consumes every touch the backdrop gets.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take the back key and outside touches.
        this.setFocusable(true);
        // A translucent black drawable fills the whole window, which gives the dimming. The
        // popup's outside-touch and back-key handling rely on a background being set.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    public void setContent(String content) {
        content_text.setText(content);
    }

    public void setactionText(String text) {
        actionText.setText(text);
    }

    /**
     * Notice mode: only actionText is left.
     */
    public void setType() {
        // This cannot be undone, because no method makes cancelText or its divider visible again.
        cancelText.setVisibility(View.GONE);
        mMenuView.findViewById(R.id.cancel_line).setVisibility(View.GONE);
        actionText.setText("我知道了");
    }
}
