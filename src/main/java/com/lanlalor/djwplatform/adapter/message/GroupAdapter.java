/*
 * Lists the user's group chats, each with its name and a head composed by GroupImageUtil from the
 * members' images. Each row starts from the default head and asks for the composed one only when
 * headImgs has the "&" form.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.utils.GroupImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * My group chats: the avatar composed from the members' heads ("headImgs" = "serverUrl&n1,n2")
 * and the group name.
 */
public class GroupAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> mList;
    private GroupImageUtil groupImageUtil;
    private Context mContext;

    public GroupAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.mContext = context;
        this.mList = list;
        // A single GroupImageUtil serves every row of this adapter.
        this.groupImageUtil = new GroupImageUtil(context);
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
            convertView = View.inflate(mContext, R.layout.item_group_chat, null);
        }
        ImageView headImg = (ImageView) convertView.findViewById(R.id.group_head_img);
        TextView nameText = (TextView) convertView.findViewById(R.id.group_name_text);
        HashMap<String, String> map = mList.get(position);
        nameText.setText(map.get("groupName"));
        // The head is reset on every call, so a reused row never keeps the previous group's head
        // when loadImg is skipped.
        headImg.setImageResource(R.mipmap.head_default);
        String headImgs = map.get("headImgs");
        // without "&" the server list could not be read: keep the default head
        if (headImgs != null && headImgs.contains("&")) {
            groupImageUtil.loadImg(headImg, headImgs);
        }
        return convertView;
    }
}
