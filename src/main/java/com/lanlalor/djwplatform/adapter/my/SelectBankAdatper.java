/*
 * Lists banks to choose from, each row showing a logo loaded by Universal Image Loader from "icon"
 * and the "bankName" text. The list is held by reference, so the caller's changes show after
 * notifyDataSetChanged.
 */
package com.lanlalor.djwplatform.adapter.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.utils.ImageOpetion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Banks to choose from: icon and bankName.
 */
public class SelectBankAdatper extends BaseAdapter {

    private Context mContext;
    private ArrayList<HashMap<String, String>> mList;
    /**
     * The image options are built once per adapter and reused for every row.
     */
    private DisplayImageOptions options = new ImageOpetion().getImageOption();

    public SelectBankAdatper(Context context, ArrayList<HashMap<String, String>> list) {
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
        // The layout is inflated only when no row is offered for reuse; the logo and name are set
        // on every call, so a reused row shows the current bank.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.select_bank_item, null);
        }
        HashMap<String, String> map = mList.get(position);
        ImageLoader.getInstance().displayImage(map.get("icon"), (ImageView) convertView.findViewById(R.id.bank_img), options);
        ((TextView) convertView.findViewById(R.id.bank_name_text)).setText(map.get("bankName"));
        return convertView;
    }
}
