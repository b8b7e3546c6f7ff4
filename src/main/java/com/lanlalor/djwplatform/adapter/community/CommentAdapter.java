/*
 * Binds PostComment objects to comment_item rows: the sender's avatar, name, time and
 * emoji-rendered content, plus a lower block with a second avatar, the parent member name and the
 * comment text. The constructor stores the list and a click listener, then calls initLoadImage so
 * the shared image options exist before any row is drawn. Every row's delete text gets that same
 * listener and is tagged with its row position, so the listener tells rows apart by reading the
 * tag.
 */
package com.lanlalor.djwplatform.adapter.community;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.PostComment;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{
	

	private DisplayImageOptions options;
	private View.OnClickListener mOnClickListener;
	private ArrayList<PostComment> mList;
	public CommentAdapter(ArrayList<PostComment> list, View.OnClickListener mOnClickListener) {
		this.mList = list;
		this.mOnClickListener = mOnClickListener;
		initLoadImage();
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
		final ViewHolder viewHolder;
		
		// The outer class fills the holder's private fields directly, which works because the
		// holder is a nested class.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.comment_item, null);
			viewHolder = new ViewHolder(); 
			viewHolder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			viewHolder.deleteText = (TextView) convertView.findViewById(R.id.delete_text);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.content_text);
			
			viewHolder.postUserImg = (ImageView) convertView.findViewById(R.id.post_user_img);
			viewHolder.postUsernameText = (TextView) convertView.findViewById(R.id.post_username_text);
			viewHolder.postContentText = (TextView) convertView.findViewById(R.id.post_content_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PostComment bean = mList.get(position);
		ImageLoader.getInstance().displayImage(bean.getSendMemberHeadImgUrl(), viewHolder.userImg, options);
		viewHolder.nameText.setText(bean.getSendMemberName());
		// EaseSmileUtils turns the content into a Spannable, and BufferType.SPANNABLE keeps those
		// spans in the displayed text.
		Spannable span = EaseSmileUtils.getSmiledText(parent.getContext(),bean.getSendContent());
		// 设置内容
		viewHolder.contentText.setText(span, TextView.BufferType.SPANNABLE);
		viewHolder.timeText.setText(bean.getSendTime());
		
		// The lower block takes its avatar from getHeadImgUrl, its name from getParentMemberName
		// and its text from getCommentTxt, all with the same round options.
		ImageLoader.getInstance().displayImage(bean.getHeadImgUrl(), viewHolder.postUserImg, options);
		viewHolder.postUsernameText.setText(bean.getParentMemberName());
		viewHolder.postContentText.setText(bean.getCommentTxt());
		
		// This is reset on every bind because a recycled view keeps the tag of the row it last
		// showed.
		viewHolder.deleteText.setTag(position);
		viewHolder.deleteText.setOnClickListener(mOnClickListener);
		return convertView;
	}

	/**
	 * Avatars are drawn with a corner radius of 180, decoded as RGB_565 and scaled exactly to the
	 * view. They are cached on disk but not in memory, with one default head image for loading, an
	 * empty URI and failure. The method is public, so calling it again changes the options only
	 * for rows bound afterwards.
	 */
	public void initLoadImage() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.head_default) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.head_default)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.head_default)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(false)//设置下载的图片是否缓存在内存中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(180))
				.build();
	}
	
	
	protected class ViewHolder {
		private ImageView userImg;
		private TextView nameText;
		private TextView timeText;
		private TextView deleteText;
		private TextView contentText;
		
		private ImageView  postUserImg;
		private TextView postUsernameText;
		private TextView postContentText;

	}
	
}
