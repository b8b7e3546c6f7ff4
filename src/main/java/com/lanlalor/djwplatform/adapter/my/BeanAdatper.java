/*
 * Reuses the account rows of AllAccountAdatper for integral records. It puts integralValue where
 * the parent reads "money" and then rewrites the amount text with a sign.
 */
package com.lanlalor.djwplatform.adapter.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bean (integral) log rows, drawn like the account rows: the amount is integralValue, shown as a
 * whole number.
 */
public class BeanAdatper extends AllAccountAdatper {

    public BeanAdatper(Context mContext, ArrayList<HashMap<String, String>> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        @SuppressWarnings("unchecked")
        HashMap<String, String> row = (HashMap<String, String>) getItem(position);
        // An empty or missing value becomes "0".
        String value = TextUtils.isEmpty(row.get("integralValue")) ? "0" : row.get("integralValue");
        // The row map is changed in place, so the parent's getView reads the integral as "money".
        row.put("money", value);
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        // The holder is the tag set by the parent's getView. Positive values get a "+", so "20"
        // shows "+20", while "-5" and "0" stay as they are.
        holder.moneytext.setText(Double.parseDouble(value) > 0 ? "+" + value : value);
        return view;
    }
}
