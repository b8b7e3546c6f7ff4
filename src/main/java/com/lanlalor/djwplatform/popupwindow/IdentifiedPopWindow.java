/*
 * Shows a full-screen dimmed dialog about identity verification, in one of two forms chosen by
 * setContent. One form is a pending-review notice with a single dismiss button; the other is a
 * verification prompt with confirm and cancel. The constructor inflates the layout and wires
 * cancel and the acknowledge button to dismiss. It hands the confirm button to the caller's
 * listener and adds a touch listener that closes the window when a finger lifts outside the panel.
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

public class IdentifiedPopWindow extends PopupWindow {
    private View mMenuView;
    private TextView cancle_text;
    private TextView confirm_text;
    private TextView content_text;
    private TextView content_text1;
    private TextView know_text;

    private LinearLayout confirm_ll1;

    /**
     * The Activity supplies the inflater. itemsOnClick receives only confirm_text clicks, so the
     * caller decides whether confirming also closes the window.
     */
    public IdentifiedPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.identified_pop_layout, null);

        cancle_text = (TextView) mMenuView.findViewById(R.id.cancle_text);
        confirm_text = (TextView) mMenuView.findViewById(R.id.confirm_text);
        content_text = (TextView) mMenuView.findViewById(R.id.content_text);
        content_text1 = (TextView) mMenuView.findViewById(R.id.content_text1);
        know_text = (TextView) mMenuView.findViewById(R.id.know_text);
        confirm_ll1 = (LinearLayout) mMenuView.findViewById(R.id.confirm_ll1);
        this.setFocusable(true);
//        点击外面消失 透明区域
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        know_text.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             dismiss();
                                         }
                                     }
        );
        confirm_text.setOnClickListener(itemsOnClick);
        cancle_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // Because the window fills the screen, taps beside the panel land on the root view here.
        // Only ACTION_UP is tested, and y is compared with pop_layout's top and bottom as reported
        // by getTop and getBottom. With top 400 and bottom 900, a lift at y=300 or y=950 dismisses
        // and y=600 does not. Returning true consumes every touch that reaches the root.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
//        设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Only the exact string "1" selects the pending-review notice; any other value shows the
     * verification prompt, and a null type throws. Both branches set the same three views, so
     * exactly one button row ends up visible.
     */
    public void setContent(String type) {
        if (type.equals("1")) {
            content_text.setText("对不起，您的申请已提交，请耐心等候后台审核");
            confirm_ll1.setVisibility(View.GONE);
            content_text1.setVisibility(View.GONE);
            know_text.setVisibility(View.VISIBLE);
        } else {
            content_text.setText("如果您需要使用“招工”  “应工”  “发布项目”等功能，还需要认证您的真实身份信息！");
            confirm_ll1.setVisibility(View.VISIBLE);
            content_text1.setVisibility(View.VISIBLE);
            know_text.setVisibility(View.GONE);
        }
    }
}
