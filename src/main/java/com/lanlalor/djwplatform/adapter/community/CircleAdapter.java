/*
 * Feeds a list view with one row per map, showing an icon, a title and a description read from the
 * keys "icon", "themeName" and "themeDesc". The constructor builds one set of image options that
 * every row shares. getView inflates circle_item only when no recycled view is given, and
 * otherwise reuses the ViewHolder stored in that view's tag.
 */
package com.lanlalor.djwplatform.adapter.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlalor.djwplatform.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CircleAdapter extends BaseAdapter {

    private DisplayImageOptions options;
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged; a null
     * list gives zero rows.
     */
    private ArrayList<HashMap<String, String>> dataList;

    public CircleAdapter(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
        // Images are cached in memory but not on disk, and fade in over 500 ms whether they come
        // from network, disk or memory; one placeholder covers loading, an empty URI and failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_gy_image) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_gy_image)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_gy_image)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new FadeInBitmapDisplayer(500, true, true, true))//徐徐出现的动画效果
                .build();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Child views are looked up once per inflated row; recycled rows skip this by reading the
        // holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.circle_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> map = dataList.get(position);
        // A map without an "icon" key gives a null URI, which shows the empty-URI placeholder.
        ImageLoader.getInstance().displayImage(map.get("icon"), mHolder.itemimg, options);
        mHolder.titletext.setText(map.get("themeName"));
        mHolder.explaintext.setText(map.get("themeDesc"));
        return convertView;
    }

    public class ViewHolder {
        public final ImageView itemimg;

        public final TextView titletext;

        public final TextView explaintext;

        public final View root;

        public ViewHolder(View root) {
            this.itemimg = (ImageView) root.findViewById(R.id.item_img);
            this.titletext = (TextView) root.findViewById(R.id.title_text);
            this.explaintext = (TextView) root.findViewById(R.id.explain_text);
            this.root = root;
        }

    }

}
