/*
 * Pops up a strip of selectable column tags laid out in a FlowLayout1, with the current one
 * highlighted. The constructor only builds an empty window; addView fills it and can be called
 * again to redraw with a new selection. Every tag shares the caller's click listener, which tells
 * tags apart by their view tag.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.view.base.util.FlowLayout1;

import java.util.ArrayList;
import java.util.HashMap;

public class LibraryColumnWindow extends PopupWindow {

    private Context mContext;
    private View view;
    private FlowLayout1 flowLayout;
    private View.OnClickListener mOnClickListener;

    /**
     * The listener is kept so addView can attach it to each chip it creates; the transparent
     * background leaves the screen behind undimmed.
     */
    public LibraryColumnWindow(Context context, View.OnClickListener mOnClickListener) {
        super(context);
        mContext = context;
        this.mOnClickListener = mOnClickListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.library_column_popwindow, null);
        flowLayout = (FlowLayout1) view.findViewById(R.id.flowLayout);
//        设置弹出窗体的View
        this.setContentView(view);
//        设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
//        设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
//        设置弹出窗体可点击
        this.setFocusable(true);
//        点击外面消失 透明区域
        ColorDrawable dw = new ColorDrawable(0x00000000);
//        设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Clears and rebuilds all chips, so repeated calls don't stack. Each chip's tag holds its list
     * index as an Integer, and its text is the map's "title" entry. position picks the highlighted
     * chip: for three tags and position 1, chip 1 gets btn_yellow_select and chips 0 and 2 get
     * bg_white_edit. A position outside 0..size-1 highlights none, and an empty list leaves the
     * layout empty.
     */
    public void addView(int position, ArrayList<HashMap<String, String>> tagData) {
        flowLayout.removeAllViews();
        for (int i = 0; i < tagData.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.library_column_item, null);
            TextView nameText = (TextView) view.findViewById(R.id.nameText);
            if (position == i) {
                nameText.setBackgroundResource(R.drawable.btn_yellow_select);
            } else {
                nameText.setBackgroundResource(R.drawable.bg_white_edit);
            }

            nameText.setText(tagData.get(i).get("title"));
            nameText.setTag(i);
            nameText.setOnClickListener(mOnClickListener);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(linearParams);
            // Side padding of layout_dimen_20 and bottom padding of layout_dimen_30 keep the chips
            // apart inside the flow.
            view.setPadding((int) mContext.getResources().getDimension(R.dimen.layout_dimen_20), 0, (int) mContext.getResources().getDimension(R.dimen.layout_dimen_20), (int) mContext.getResources().getDimension(R.dimen.layout_dimen_30));
            flowLayout.addView(view);
        }
    }


}
