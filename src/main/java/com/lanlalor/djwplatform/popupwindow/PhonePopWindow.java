/*
 * Full-screen dimmed sheet with one action and a cancel button. The action is routed to the
 * caller's listener, cancel dismisses, and any touch above the popLl panel closes the window.
 */
package com.lanlalor.djwplatform.popupwindow;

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

public class PhonePopWindow extends PopupWindow {

    private View view;
    private TextView actionText, cancelText;

    public PhonePopWindow(Context context,  View.OnClickListener mOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = LayoutInflater.from(context).inflate(R.layout.phone_popwindow_layout, null);
        actionText = (TextView) view.findViewById(R.id.actionText);
        cancelText = (TextView) view.findViewById(R.id.cancelText);
        // The caller's listener gets only actionText clicks and decides whether to dismiss.
        actionText.setOnClickListener(mOnClickListener);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With resize mode, the window shrinks rather than being covered when a soft keyboard
        // opens.
        this.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //        设置弹出窗体的View
        this.setContentView(view);
        //        设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //        设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //        设置弹出窗体可点击
        this.setFocusable(true);
        //        点击外面消失 透明区域
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //        设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        view.setFocusableInTouchMode(true);
        // Every touch action is tested, not only the lift, so the window closes as soon as a
        // finger goes down above the panel. With popLl's top at 1200, a touch at y=600 dismisses
        // and y=1300 does not. The listener returns true for every event.
        view.setOnTouchListener(new View.OnTouchListener() {

                                     @Override
                                     public boolean onTouch(View v, MotionEvent event) {
                                         // read after layout, so the panel's real top is used
                                         int height = ((LinearLayout) view.findViewById(R.id.popLl)).getTop();

                                         if (event.getY() < height) {
                                             dismiss();
                                         }
                                         return true;
                                     }


                                 }
        );

    }

}
