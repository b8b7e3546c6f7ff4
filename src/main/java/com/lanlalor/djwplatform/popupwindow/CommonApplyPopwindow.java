/*
 * Builds a full-screen sheet from a subclass's layout and fills info_ll with label and value rows
 * through setRows. The mode decides whether the action button reads as apply or sign. Clicks on
 * the button and on the terms view go straight to the caller's listener, which can read getCheck,
 * and a tap outside the sheet dismisses it. Subclasses run the constructor first and setRows after
 * it, because setRows uses the views found there.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;

/**
 * Full-screen sheet showing one recruitment's conditions with an apply (APPLY_FLAG) or sign
 * (APPLY_CONCLUDE, terms must be ticked) button aaply_btn; the button and the terms link go to
 * the caller.
 */
public class CommonApplyPopwindow extends PopupWindow {
    /** 申请应工 */
    public static final int APPLY_FLAG = 1;
    /** 签订合同 */
    public static final int APPLY_CONCLUDE = 2;

    /**
     * Kept so setRows can create new row TextViews with it.
     */
    private Activity context;
    /**
     * Fixed at construction. It decides whether the terms row is shown and whether setRows
     * relabels the button.
     */
    private int mode;
    private View mMenuView;
    private LinearLayout info_ll;
    private TextView aaply_btn;
    private CheckBox agree_check;

    /**
     * The layout must contain info_ll, aaply_btn, agree_check, agree_ll and the view with
     * clauseId. If one is missing, its field is null and the first call on it throws
     * NullPointerException.
     */
    protected CommonApplyPopwindow(Activity context, View.OnClickListener itemsOnClick, int mode,
                                   int layoutId, int clauseId) {
        super(context);
        this.context = context;
        this.mode = mode;
        mMenuView = LayoutInflater.from(context).inflate(layoutId, null);
        info_ll = (LinearLayout) mMenuView.findViewById(R.id.info_ll);
        aaply_btn = (TextView) mMenuView.findViewById(R.id.aaply_btn);
        agree_check = (CheckBox) mMenuView.findViewById(R.id.agree_check);
        aaply_btn.setOnClickListener(itemsOnClick);
        mMenuView.findViewById(clauseId).setOnClickListener(itemsOnClick);
        // Only APPLY_CONCLUDE shows the terms row. Any other mode, APPLY_FLAG included, hides it
        // and labels the button for applying.
        mMenuView.findViewById(R.id.agree_ll).setVisibility(mode == APPLY_CONCLUDE ? View.VISIBLE : View.GONE);
        aaply_btn.setText(mode == APPLY_CONCLUDE ? "签订合同" : "申请应工");
        // pop_layout is clickable, so only touches outside the sheet reach this listener.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                // Returning true on ACTION_DOWN is what lets the later ACTION_UP of the same
                // gesture arrive here. Dismissing on ACTION_UP waits until the finger lifts.
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Fills the whole window with translucent black, dimming the screen around the sheet.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * Whether the service terms are ticked.
     */
    public boolean getCheck() {
        return agree_check.isChecked();
    }

    /**
     * labelValues holds label, value pairs, one row each; an empty value shows as "不限". Only
     * isCanApply "1" leaves the button usable.
     */
    protected void setRows(String isCanApply, String... labelValues) {
        // Clears earlier rows, so calling setRows again replaces the list rather than appending to
        // it.
        info_ll.removeAllViews();
        // Steps two entries at a time and stops when no value follows, so a trailing label without
        // a value is dropped. For example, ("工种","木工","人数","") gives the rows "工种：木工" and "人数：不限".
        for (int i = 0; i + 1 < labelValues.length; i += 2) {
            TextView row = new TextView(context);
            String value = labelValues[i + 1];
            row.setText(labelValues[i] + "：" + (StringUtil.isNull(value) ? "不限" : value));
            row.setTextColor(0xff333333);
            row.setTextSize(14);
            row.setPadding(0, 8, 0, 8);
            info_ll.addView(row);
        }
        // "1".equals is null-safe, so a null isCanApply disables the button instead of throwing.
        boolean canApply = "1".equals(isCanApply);
        aaply_btn.setEnabled(canApply);
        aaply_btn.setBackgroundColor(canApply ? 0xff1e88e5 : 0xffcccccc);
        // In APPLY_CONCLUDE the label set in the constructor stays, and only the enabled state and
        // colour change.
        if (mode == APPLY_FLAG) {
            aaply_btn.setText(canApply ? "申请应工" : "已申请");
        }
    }

    /**
     * expiresUnit "1" day, "2" month, "3" year.
     */
    protected static String expires(String expires, String expiresUnit) {
        // When StringUtil.isNull reports expires as null, the result is an empty string with no
        // unit. Otherwise ("3","2") gives "3月" and ("1","3") gives "1年". Any other unit, null
        // included, falls through to days, so ("7", null) gives "7天".
        if (StringUtil.isNull(expires)) {
            return "";
        }
        if ("2".equals(expiresUnit)) {
            return expires + "月";
        } else if ("3".equals(expiresUnit)) {
            return expires + "年";
        }
        return expires + "天";
    }
}
