/*
 * Full-screen dimmed dialog for entering a project duration as a number plus a unit of day, month
 * or year. The private mOnClickListener class handles radio and cancel clicks, keeps the three
 * radios exclusive and records the unit in expiresUnit. The sure button goes to the caller, who
 * then reads getProjectDate and getExpiresUnit. setSelect focuses the input and raises the
 * keyboard after a delay.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProjectDatePopWindow extends PopupWindow {

    private View view;
    private EditText dateEditText;
    private RadioButton dayRadioBtn, monthRadioBtn, yearRadioBtn;
    private TextView sureText, cancelText;
    /**
     * Unit code: "1" day, "2" month, "3" year. It starts at "1", so a confirm without touching a
     * radio reports days.
     */
    private String expiresUnit = "1";
    /**
     * One Timer per window, used only by setSelect.
     */
    private Timer timer;

    public ProjectDatePopWindow(Context context, View.OnClickListener mOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.project_date_popwindow_layout, null);
        dateEditText = (EditText) view.findViewById(R.id.dateEditText);
        dayRadioBtn = (RadioButton) view.findViewById(R.id.dayRadioBtn);
        monthRadioBtn = (RadioButton) view.findViewById(R.id.monthRadioBtn);
        yearRadioBtn = (RadioButton) view.findViewById(R.id.yearRadioBtn);
        sureText = (TextView) view.findViewById(R.id.sureText);
        cancelText = (TextView) view.findViewById(R.id.cancelText);
        timer = new Timer();
        // Here mOnClickListener is the constructor parameter. In new mOnClickListener() below, the
        // same name resolves to the private inner class, so sure goes to the caller while cancel
        // and the radios go to the inner handler.
        sureText.setOnClickListener(mOnClickListener);
        cancelText.setOnClickListener(new mOnClickListener());
        dayRadioBtn.setOnClickListener(new mOnClickListener());
        monthRadioBtn.setOnClickListener(new mOnClickListener());
        yearRadioBtn.setOnClickListener(new mOnClickListener());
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
    }

    /**
     * Returns the trimmed text, which is empty when nothing was typed.
     */
    public String getProjectDate() {
        return dateEditText.getText().toString().trim();
    }

    public String getExpiresUnit() {
        return expiresUnit;
    }

    /**
     * Focus is requested first. The keyboard request then runs 998 ms later on the Timer's thread,
     * aimed at the already focused field.
     */
    public void setSelect() {
        dateEditText.requestFocus();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dateEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dateEditText, 0);
            }

        }, 998);
    }

    /**
     * Each radio branch sets all three check states, so exactly one stays checked. Tapping month
     * after day unchecks day, checks month and sets expiresUnit to "2". Clicks on any other id
     * have no effect.
     */
    private class mOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dayRadioBtn:
                    dayRadioBtn.setChecked(true);
                    monthRadioBtn.setChecked(false);
                    yearRadioBtn.setChecked(false);
                    expiresUnit = "1";
                    break;
                case R.id.monthRadioBtn:
                    dayRadioBtn.setChecked(false);
                    monthRadioBtn.setChecked(true);
                    yearRadioBtn.setChecked(false);
                    expiresUnit = "2";
                    break;
                case R.id.yearRadioBtn:
                    dayRadioBtn.setChecked(false);
                    monthRadioBtn.setChecked(false);
                    yearRadioBtn.setChecked(true);
                    expiresUnit = "3";
                    break;
                case R.id.cancelText:
                    dismiss();
                    break;
            }

        }
    }
}
