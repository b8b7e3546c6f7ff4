/*
 * Feeds a grid of local image paths for a new post, using the post_img_item layout, and adds one
 * add-photo cell while fewer than nine images are chosen. getCount decides whether that extra cell
 * exists, and getView compares the last position with the list size to draw either the add icon or
 * an image with a delete overlay. Add and delete taps go to the host's shared listener, while a
 * tap on an image opens ImageActivity with that file alone.
 */
package com.lanlalor.djwplatform.adapter.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;

import java.util.ArrayList;

public class PostMessageAdapter extends BaseAdapter {
	private ArrayList<String> imgList;
	/**
	 * Reused on every preview tap: it is cleared and refilled with the one tapped path.
	 */
	private ArrayList<String> selectList;
	private DisplayImageOptions options;
	private View.OnClickListener mOnClickListener;

	public PostMessageAdapter(ArrayList<String> imgList,
			View.OnClickListener mOnClickListener) {
		this.imgList = imgList;
		selectList = new ArrayList<>();
		this.mOnClickListener = mOnClickListener;
		
		// resetViewBeforeLoading clears a recycled cell's old picture before the new file loads.
		options = new DisplayImageOptions.Builder()
	    .cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.resetViewBeforeLoading(true)
		.considerExifParams(true)
		.build();
		
	}


	/**
	 * With 3 images the count is 4 and position 3 is the add cell, and with 9 it stays 9. An empty
	 * list gives 0, so no add cell appears until at least one image exists.
	 */
	@Override
	public int getCount() {
		// one extra cell for the add button while fewer than 9 images are selected
		return imgList == null ? 0 : (imgList.size() > 0 && imgList.size() < 9 ? imgList.size() + 1 : imgList.size());
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.post_img_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The last cell is the add cell only when the count exceeds the list size, so at nine
		// images the last position is a real image.
		if (position == getCount() - 1) {
			if (getCount() > imgList.size()) {
				ImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.add_photo,
						mHolder.post_img);
				// The delete listener is cleared so that a recycled cell cannot report a stale
				// delete.
				mHolder.delete_rl.setVisibility(View.GONE);
				mHolder.delete_rl.setOnClickListener(null);
				mHolder.post_img.setOnClickListener(mOnClickListener);

			} else {				
				ImageLoader.getInstance().displayImage(
						ImageDownloader.Scheme.FILE.wrap(imgList.get(position)), 
						mHolder.post_img, options);
				mHolder.delete_rl.setVisibility(View.VISIBLE);
				// The shared listener reads this tag to know which path to delete.
				mHolder.delete_rl.setTag(Integer.valueOf(position));
				mHolder.delete_rl.setOnClickListener(mOnClickListener);
				mHolder.post_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The intent sends a one-element list with position 0, so ImageActivity
						// shows only the tapped image.
						selectList.clear();
						selectList.add(imgList.get(position));
						Intent intent = new Intent(parent.getContext(),ImageActivity.class);
						intent.putStringArrayListExtra("list", selectList);
						intent.putExtra("position", 0);
						parent.getContext().startActivity(intent);
					}
				});
			}
		} else {			
			ImageLoader.getInstance().displayImage(
					ImageDownloader.Scheme.FILE.wrap(imgList.get(position)), 
					mHolder.post_img, options);
			mHolder.delete_rl.setVisibility(View.VISIBLE);
			mHolder.delete_rl.setTag(Integer.valueOf(position));
			mHolder.delete_rl.setOnClickListener(mOnClickListener);
			mHolder.post_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectList.clear();
					selectList.add(imgList.get(position));
					Intent intent = new Intent(parent.getContext(),ImageActivity.class);
					intent.putStringArrayListExtra("list", selectList);
					intent.putExtra("position", 0);
					parent.getContext().startActivity(intent);
				}
			});
		}

		return convertView;
	}

	public class ViewHolder {
		public final ImageView post_img;
		public final RelativeLayout delete_rl;
		public final View root;

		public ViewHolder(View root) {
			post_img = (ImageView) root.findViewById(R.id.post_img);
			delete_rl = (RelativeLayout) root.findViewById(R.id.delete_rl);
			this.root = root;
		}
	}
}
