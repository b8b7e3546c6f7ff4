/*
 * Full-screen dimmed dialog for entering a new group name. The caller seeds the field with
 * setGroupName, listens for the confirm click and reads the trimmed text back with getGroupName.
 * Cancel, or a lift outside the pop_layout panel, dismisses it.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

public class ModifyGroupNamePopWindow extends PopupWindow {
    private View mMenuView;
    private TextView cancle_text;
    private TextView confirm_text;
    private EditText new_name_edit;

    public ModifyGroupNamePopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.modify_group_name_pop_layout, null);
        cancle_text = (TextView) mMenuView.findViewById(R.id.cancle_text);
        confirm_text = (TextView) mMenuView.findViewById(R.id.confirm_text);
        new_name_edit = (EditText) mMenuView.findViewById(R.id.new_name_edit);
        this.setFocusable(true);
//        点击外面消失 透明区域
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // Confirm goes only to the caller's listener; the window doesn't close itself on confirm.
        confirm_text.setOnClickListener(itemsOnClick);
        cancle_text.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
//        mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                // Only the lift is tested. With top 500 and bottom 800, releasing at y=450 closes
                // the window and y=650 keeps it open.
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
     * Leading and trailing whitespace is removed, so a name of only spaces comes back as an empty
     * string.
     */
    public String getGroupName() {
        return new_name_edit.getText().toString().trim();
    }

    /**
     * The cursor goes to the length of the trimmed text, which is the end of the field when the
     * name has no surrounding spaces: "Team A" puts it at 6, after the last letter.
     */
    public void setGroupName(String name) {
        new_name_edit.setText(name);
        int lenth = new_name_edit.getText().toString().trim().length();
        new_name_edit.setSelection(lenth);
    }
}
