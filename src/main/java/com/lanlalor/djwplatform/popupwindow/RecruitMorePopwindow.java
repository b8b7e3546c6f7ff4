/*
 * Full-screen dimmed panel of settings for a recruitment post: subscription, automatic sending, an
 * open switch and a stop switch, plus edit and confirm actions. Text clicks go to one caller
 * listener and all four switches to one caller check listener. setStatue loads the current state
 * from flags where only "1" means on. The listeners are attached in the constructor, so those
 * setChecked calls reach the caller's check listener whenever a switch's state changes. A lift
 * above the pop_layout panel closes the window.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;

public class RecruitMorePopwindow extends PopupWindow {

    private View view;
    private SwitchCompat automaticSwich;
    private SwitchCompat newsSwich;
    private SwitchCompat openSwich, stopSwich;
    private TextView editText, typeText, automaticText, newsText, sureText;

    /**
     * mOnclick gets the automatic, news, sure and edit text clicks; typeText gets no listener.
     */
    public RecruitMorePopwindow(Context mContext, android.view.View.OnClickListener mOnclick, CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener) {
        super(mContext);
        view = View.inflate(mContext, R.layout.recruit_more_popwindow,
                null);
        automaticSwich = (SwitchCompat) view.findViewById(R.id.automaticSwich);
        newsSwich = (SwitchCompat) view.findViewById(R.id.newsSwich);
        openSwich = (SwitchCompat) view.findViewById(R.id.openSwich);
        stopSwich = (SwitchCompat) view.findViewById(R.id.stopSwich);
        automaticText = (TextView) view.findViewById(R.id.automaticText1);
        newsText = (TextView) view.findViewById(R.id.newsText);
        sureText = (TextView) view.findViewById(R.id.sureText);
        editText = (TextView) view.findViewById(R.id.editText);
        typeText = (TextView) view.findViewById(R.id.typeText);
        automaticText.setOnClickListener(mOnclick);
        newsText.setOnClickListener(mOnclick);
        sureText.setOnClickListener(mOnclick);
        editText.setOnClickListener(mOnclick);
        automaticSwich.setOnCheckedChangeListener(mOnCheckedChangeListener);
        newsSwich.setOnCheckedChangeListener(mOnCheckedChangeListener);
        openSwich.setOnCheckedChangeListener(mOnCheckedChangeListener);
        stopSwich.setOnCheckedChangeListener(mOnCheckedChangeListener);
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
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the lift is tested, and only against the panel's top. With a top of 700,
                // releasing at y=300 closes the window and any lower release keeps it open.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Each flag counts as on only when it equals "1"; any other value is off, and null throws. A
     * feature that isn't open shows its text label in place of its switch and ignores its enable
     * flag. openSub "1" with isSubEnable "0" shows an unchecked newsSwich, while openAutoSend "0"
     * hides automaticSwich and shows automaticText whatever isAutoEnable holds.
     */
    public void setStatue(String openSub, String openAutoSend, String isSubEnable, String isAutoEnable, String isOpen, String type) {
        typeText.setText(type);
        // Logs all five flags under an empty tag for tracing.
        LogUtil.e("", "=openSub==" + openSub + "=openAutoSend==" + openAutoSend + "=isSubEnable==" + isSubEnable + "=isAutoEnable==" + isAutoEnable + "=isOpen==" + isOpen);
        if (openSub.equals("1")) {
            newsSwich.setVisibility(View.VISIBLE);
            newsText.setVisibility(View.GONE);
            if (isSubEnable.equals("1")) {
                newsSwich.setChecked(true);
            } else {
                newsSwich.setChecked(false);
            }
        } else {
            newsSwich.setVisibility(View.GONE);
            newsText.setVisibility(View.VISIBLE);
        }
        if (openAutoSend.equals("1")) {
            automaticSwich.setVisibility(View.VISIBLE);
            automaticText.setVisibility(View.GONE);
            if (isAutoEnable.equals("1")) {
                automaticSwich.setChecked(true);
            } else {
                automaticSwich.setChecked(false);
            }
        } else {
            automaticSwich.setVisibility(View.GONE);
            automaticText.setVisibility(View.VISIBLE);

        }

        // openSwich mirrors isOpen on every call, and the check listener fires only if this
        // changes its state.
        if (isOpen.equals("1")) {
            openSwich.setChecked(true);
        } else {
            openSwich.setChecked(false);
        }

        // The stop switch always ends unchecked after setStatue. Turning it off here also notifies
        // the check listener.
        if (stopSwich.isChecked()) {
            stopSwich.setChecked(false);
        }
    }

}
