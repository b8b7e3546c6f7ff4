/*
 * Shows report reasons, each with a radio button, and checks only the row at index. The caller
 * picks a row with setIndex and must then call notifyDataSetChanged, because setIndex does not
 * redraw.
 */
package com.lanlalor.djwplatform.adapter.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Report reasons ("name"); the row at index is shown as chosen, none at first.
 */
public class ReportAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> mList;
    /**
     * -1 matches no position, so no row is checked at first.
     */
    private int index = -1;

    public ReportAdapter(ArrayList<HashMap<String, String>> list) {
        this.mList = list;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.report_item, null);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.name_text);
        RadioButton checkBtn = (RadioButton) convertView.findViewById(R.id.check_btn);
        nameText.setText(mList.get(position).get("name"));
        // The check is set on every row, so a reused row loses a check it had for another
        // position.
        checkBtn.setChecked(position == index);
        return convertView;
    }
}
