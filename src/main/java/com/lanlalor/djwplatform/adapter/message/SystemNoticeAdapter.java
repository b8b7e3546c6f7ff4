/*
 * Lists system notices, each row showing an image loaded by Universal Image Loader from "icon",
 * the "title" and "content" texts, and "createTime" formatted by Utils.dateTime. The list is held
 * by reference, and a null list counts as empty.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.utils.ImageOpetion;
import com.lanlalor.djwplatform.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * System notices: icon, title, content and time of each.
 */
public class SystemNoticeAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> mList;
    /**
     * The display options are built once per adapter and shared by every row.
     */
    private DisplayImageOptions options = new ImageOpetion().getImageOption();

    public SystemNoticeAdapter(ArrayList<HashMap<String, String>> list) {
        this.mList = list;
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
            // Only the inflated row is reused; its views are looked up again on each call, and all
            // four are reset, so nothing carries over from another notice.
            convertView = View.inflate(parent.getContext(), R.layout.system_notice_item, null);
        }
        HashMap<String, String> map = mList.get(position);
        ImageLoader.getInstance().displayImage(map.get("icon"), (ImageView) convertView.findViewById(R.id.icon_img), options);
        ((TextView) convertView.findViewById(R.id.title_text)).setText(map.get("title"));
        ((TextView) convertView.findViewById(R.id.content_text)).setText(map.get("content"));
        ((TextView) convertView.findViewById(R.id.time_text)).setText(Utils.dateTime(map.get("createTime")));
        return convertView;
    }
}
