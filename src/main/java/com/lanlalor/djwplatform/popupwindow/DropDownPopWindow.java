package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Transparent menu filling the screen below its anchor (showAsDropDown). The rows named by
 * itemIds go to the caller's listener, which dismisses; any other touch dismisses.
 */
public class DropDownPopWindow extends PopupWindow {
    protected View mMenuView;

    protected DropDownPopWindow(Activity context, int layoutId, View.OnClickListener itemsOnClick, int... itemIds) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(layoutId, null);
        for (int id : itemIds) {
            mMenuView.findViewById(id).setOnClickListener(itemsOnClick);
        }
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
