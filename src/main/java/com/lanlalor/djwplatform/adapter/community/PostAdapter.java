/*
 * Binds post records, each a HashMap of string fields, into list rows inflated from post_item and
 * reused through ViewHolder. The host passes a shared click listener to the constructor and the
 * rows to setDataList. getView then fills each row's avatar, name, content, counts, circle label,
 * time and up to three photo thumbnails parsed from a JSON array string. Avatar and thumbnail
 * views carry position tags so that the shared listener can tell which row and photo was tapped.
 * The circle label opens CircleDetailsActivity on its own.
 */
package com.lanlalor.djwplatform.adapter.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.community.CircleDetailsActivity;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class PostAdapter extends BaseAdapter {
	/**
	 * Null until setDataList is called, and getCount reports zero rows while it is null.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	// 0: show the circle label, 1: hide it
	private int flag = 0;
	/**
	 * options draws avatars rounded with radius 180 and shows the head image while loading, on
	 * failure or for an empty URL; options2 draws unrounded thumbnails with their own loading and
	 * failure images.
	 */
	private DisplayImageOptions options, options2;
	/**
	 * Handles avatar and photo taps for every row, so it must read the row and photo index from
	 * the view tags set in getView.
	 */
	private View.OnClickListener mOnClickListener;

	/**
	 * A flag other than 0 or 1 leaves the label's visibility as the recycled row had it.
	 */
	public PostAdapter(int flag, View.OnClickListener mOnClickListener) {
		this.flag = flag;
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.mipmap.head).showImageForEmptyUri(R.mipmap.head)
				.showImageOnLoading(R.mipmap.head).cacheInMemory(false)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(180))
				.build();

		options2 = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.mipmap.pic_loadfail)
				.showImageForEmptyUri(R.mipmap.pic_loadfail)
				.showImageOnLoading(R.mipmap.pic_loading).cacheInMemory(false)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
		
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Keeps the caller's list reference and does not notify observers, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setDataList(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder mHolder;
		// Recycled rows reuse the ViewHolder stored in the view's tag, so each field below is set
		// again on every call to replace the previous post's data.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.post_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = dataList.get(position);
		if(flag == 0){
			mHolder.labeltext.setVisibility(View.VISIBLE);
		}else if(flag == 1){
			mHolder.labeltext.setVisibility(View.GONE);
		}
		// The listener captures this row's map, so the activity receives the themeId of the post
		// bound now, under the extra key id.
		mHolder.labeltext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						CircleDetailsActivity.class);
				intent.putExtra("id", map.get("themeId"));
				parent.getContext().startActivity(intent);
			}
		});
		
		// The position tag is the only way the shared listener can learn which post's avatar was
		// tapped.
		mHolder.userimg.setTag(Integer.valueOf(position));
		mHolder.userimg.setOnClickListener(mOnClickListener);
		ImageLoader.getInstance().displayImage(map.get("headImgUrl"),
				mHolder.userimg, options);
		
		if(!TextUtils.isEmpty(map.get("memberName"))){
			mHolder.nametext.setText(map.get("memberName"));
		}else{
			mHolder.nametext.setText("未知");
		}	
		
     Spannable span = EaseSmileUtils.getSmiledText(parent.getContext(),
				map.get("content"));
     
     mHolder.contenttext.setText(span, TextView.BufferType.SPANNABLE);
     
     // A missing or empty count shows as 0; for example, a post with no praiseSum shows 点赞 0.
     mHolder.praisenumtext.setText("点赞 " +(TextUtils.isEmpty(map.get("praiseSum"))?"0":map.get("praiseSum")));
     mHolder.commentnumtext.setText("评论 " +(TextUtils.isEmpty(map.get("replySum"))?"0":map.get("replySum")));
     mHolder.labeltext.setText(map.get("themeName"));
				
		mHolder.timetext.setText(Utils.dateDiff(map.get("creatTime"), System
				.currentTimeMillis() + ""));
		
		try {
			// photos holds a JSON array of objects with a fileUrl; if the field is missing or
			// empty, the whole thumbnail strip is hidden.
			if (map.containsKey("photos")
					&& !TextUtils.isEmpty(map.get("photos"))) {
				JSONArray imgs = new JSONArray(map.get("photos"));

				if ((imgs == null)
						|| (imgs != null && imgs.length() == 0)) {
					mHolder.img_layout.setVisibility(View.GONE);
				} else {
					mHolder.img_layout.setVisibility(View.VISIBLE);

					int len = 0;

					// Only three slots exist, so five photos give len 3, while two photos give len
					// 2 and the loop below hides slot 2.
					if (imgs.length() > 3) {
						len = 3;
					} else {
						len = imgs.length();
					}

					for (int i = 0; i < len; i++) {
						mHolder.imglist.get(i).setVisibility(View.VISIBLE);
						// The second photo of row 4 carries tag_first 1 and tag_second 4, which
						// lets the shared listener find the exact photo.
						mHolder.imglist.get(i).setTag(R.id.tag_first, Integer.valueOf(i));
						mHolder.imglist.get(i).setTag(R.id.tag_second, Integer.valueOf(position));
						mHolder.imglist.get(i).setOnClickListener(mOnClickListener);
						String fileUrl = imgs.optJSONObject(i).optString(
								"fileUrl");
						// Final copies let the anonymous loading listener reach this slot's
						// progress bar after the loop has moved on.
						final int j = i;
						final ViewHolder holder = mHolder;
						ImageLoader.getInstance().displayImage(fileUrl,
								mHolder.imglist.get(i), options2,
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
										super.onLoadingStarted(imageUri, view);
										// The slot's spinner is shown when the download starts and
										// is hidden again on failure or on completion.
										holder.probarList.get(j).setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
										super.onLoadingFailed(imageUri, view, failReason);

										holder.probarList.get(j).setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										holder.probarList.get(j).setVisibility(View.GONE);
									}

								});
					}

					// 剩余的ImageView重设置为不可见
					for (int i = len; i < 3; i++) {
                        mHolder.imglist.get(i).setVisibility(View.GONE);
					}
				}
			}else{
				mHolder.img_layout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * imglist and probarList line up by index, so slot i's thumbnail is paired with slot i's
	 * progress bar.
	 */
	public class ViewHolder {
		public final ImageView userimg;
		public final TextView nametext;
		public final TextView contenttext;
		public final TextView timetext;
		public final TextView praisenumtext;
		public final TextView commentnumtext;
		public final TextView labeltext;
		public ArrayList<ImageView> imglist;
		public ArrayList<ProgressBar> probarList;
		public LinearLayout img_layout;
		public final View root;

		public ViewHolder(View root) {
			userimg = (ImageView) root.findViewById(R.id.user_img);
			labeltext = (TextView) root.findViewById(R.id.label_text);
			nametext = (TextView) root.findViewById(R.id.name_text);
			timetext = (TextView) root.findViewById(R.id.time_text);
			contenttext = (TextView) root.findViewById(R.id.content_text);
			imglist = new ArrayList<>();
			imglist.add((ImageView)root.findViewById(R.id.img1));
			imglist.add((ImageView)root.findViewById(R.id.img2));
			imglist.add((ImageView)root.findViewById(R.id.img3));
			probarList = new ArrayList<>();
			probarList.add((ProgressBar)root.findViewById(R.id.progressBar1));
			probarList.add((ProgressBar)root.findViewById(R.id.progressBar2));
			probarList.add((ProgressBar)root.findViewById(R.id.progressBar3));
			praisenumtext = (TextView) root.findViewById(R.id.praise_num_text);
			commentnumtext = (TextView) root.findViewById(R.id.comment_num_text);
			img_layout = (LinearLayout)root.findViewById(R.id.img_layout);
			this.root = root;
		}
	}
}
