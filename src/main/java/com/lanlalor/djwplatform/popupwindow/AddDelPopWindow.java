package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

/**
 * Title-bar "more" menu with an add row (addText) and a delete row (delText).
 */
public class AddDelPopWindow extends DropDownPopWindow {
    private TextView addText, delText;

    public AddDelPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.add_del_pop_layout, itemsOnClick, R.id.addText, R.id.delText);
        addText = (TextView) mMenuView.findViewById(R.id.addText);
        delText = (TextView) mMenuView.findViewById(R.id.delText);
    }

    /**
     * type "1": the delete row starts picking several items; any other type deletes this one.
     */
    public void setView(String addLabel, boolean hideDelete, String type) {
        addText.setText(addLabel);
        delText.setText(type.equals("1") ? "批量删除" : "删除");
        delText.setVisibility(hideDelete ? View.GONE : View.VISIBLE);
    }
}
