/*
 * Transparent full-screen menu with three publish options: add, find workers and find a group. The
 * options are passed to the caller's listener, and touching anywhere else closes the menu.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

public class PublishPopWindow extends PopupWindow {

    private View view;
    private TextView addText, findWorkersText, findGroupText;

    public PublishPopWindow(Context context, View.OnClickListener mOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.publish_pop_layout, null);
        addText = (TextView) view.findViewById(R.id.addText);
        findWorkersText = (TextView) view.findViewById(R.id.findWorkersText);
        findGroupText = (TextView) view.findViewById(R.id.findGroupText);
        // All three share one listener, which tells them apart by view id. The menu doesn't
        // dismiss itself on these clicks.
        addText.setOnClickListener(mOnClickListener);
        findWorkersText.setOnClickListener(mOnClickListener);
        findGroupText.setOnClickListener(mOnClickListener);
//        设置弹出窗体的View
        this.setContentView(view);
//        设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
//        设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
//        设置弹出窗体可点击
        this.setFocusable(true);
//        点击外面消失 透明区域
        ColorDrawable dw = new ColorDrawable(0x00000000);
//        设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        view.setFocusableInTouchMode(true);
        // Any touch reaching the root dismisses at once, whatever its action or position. Touches
        // on the option texts are handled as clicks instead. The root consumes each event by
        // returning true.
        view.setOnTouchListener(new View.OnTouchListener() {
                                     @Override
                                     public boolean onTouch(View v, MotionEvent event) {
                                         dismiss();
                                         int bottom = view.findViewById(R.id.popLl).getBottom();
                                         return true;
                                     }


                                 }
        );

    }

}
