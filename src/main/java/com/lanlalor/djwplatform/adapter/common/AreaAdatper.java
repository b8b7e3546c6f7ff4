/*
 * Lists area names from a list of maps, reading each row's "areaName". The list is held by
 * reference, so the caller can change it and call notifyDataSetChanged to redraw.
 */
package com.lanlalor.djwplatform.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Area rows (province, city or district), one areaName a row.
 */
public class AreaAdatper extends BaseAdapter {

    private Context mContext;
    private ArrayList<HashMap<String, String>> mList;

    public AreaAdatper(Context context, ArrayList<HashMap<String, String>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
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
        // Rows are reused: the layout is inflated only when no old row is offered, and the text is
        // reset on every call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.area_item, null);
        }
        TextView areaText = (TextView) convertView.findViewById(R.id.area_text);
        areaText.setText(mList.get(position).get("areaName"));
        return convertView;
    }
}
