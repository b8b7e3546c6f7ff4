/*
 * Binds broadcast messages, each a string map, into broadcast_item rows showing a formatted
 * creation time, the content text and a head image loaded through Universal Image Loader. The
 * constructor builds one set of display options that every row shares. getView reuses recycled
 * rows via the ViewHolder stored in the row's tag.
 */
package com.lanlalor.djwplatform.adapter.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息广播
 * 
 */
public class BroadcastAdatper extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> mList;
	private DisplayImageOptions options;//加载网络图片属性设置

	public BroadcastAdatper(Context mContext, ArrayList<HashMap<String, String>> mList) {
		this.mContext = mContext;
		this.mList = mList;

		// The default head image shows while loading, for an empty URI and on failure. Images are
		// cached on disk but not in memory. RGB_565 uses two bytes per pixel.
		// RoundedBitmapDisplayer draws them with a 180-pixel corner radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.head_default)
				.showImageForEmptyUri(R.mipmap.head_default)
				.showImageOnFail(R.mipmap.head_default)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(false)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.build();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder = null;
		// Inflate only when there is no recycled view; otherwise reuse the holder saved in its
		// tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.broadcast_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The record is fetched once and read by the keys "create_time", "content" and "head_img".
		HashMap<String, String> map = mList.get(position);
		mHolder.datetext.setText(Utils.dateTime(map.get("create_time")));
		mHolder.text.setText(map.get("content"));
		ImageLoader.getInstance().displayImage(map.get("head_img"), mHolder.headimg, options);
		return convertView;
	}

	/**
	 * Caches the row's child views, looked up once at inflate time.
	 */
	public class ViewHolder {
		public final View root;
		public final TextView datetext;
		public final ImageView headimg;
		public final TextView text;
		public final ImageView msgstatusimg;

		public ViewHolder(View root) {
			datetext = (TextView) root.findViewById(R.id.date_text);
			headimg = (ImageView) root.findViewById(R.id.head_img);
			text = (TextView) root.findViewById(R.id.text);
			msgstatusimg=(ImageView) root.findViewById(R.id.msg_status_img);
			this.root = root;
		}
	}
}
