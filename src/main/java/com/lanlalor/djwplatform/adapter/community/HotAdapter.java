/*
 * Binds PostBean posts to hot_item rows: avatar and name, a relative creation time, a theme label,
 * emoji-rendered content, reply and praise counts, a delete marker, a selection mark, and up to
 * three thumbnails, each with a progress bar. The constructor's flag decides whether the theme
 * label shows, and setIsEdit turns on a mode in which each row's content block slides sideways.
 * Avatar clicks go to the constructor's listener and thumbnail clicks to the one set through
 * setmOnClickListener; both find their row through view tags.
 */
package com.lanlalor.djwplatform.adapter.community;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.PostBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;

public class HotAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private ArrayList<PostBean> postList;
	private View.OnClickListener mOnClickListener;
	/**
	 * A value of 0 shows the theme label and 1 hides it; any other value leaves the label as the
	 * inflated or recycled view already had it.
	 */
	private int flag = 0;
	private boolean isEdit = false;
	private View.OnClickListener imgOnclClickListener;
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	public HotAdapter(int flag, ArrayList<PostBean> list, View.OnClickListener mOnClickListener) {
		this.flag = flag;
		this.postList = list;
		this.mOnClickListener = mOnClickListener;
		initLoadImage();
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public int getCount() {
		return postList == null ? 0 : postList.size();
	}

	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.hot_item,
					null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (flag == 0) {
			mHolder.labeltext.setVisibility(View.VISIBLE);
		} else if (flag == 1) {
			mHolder.labeltext.setVisibility(View.GONE);
		}

		// The tag on contentRl records whether the block is already shifted, so a row animates
		// only when that state differs from isEdit. The tag stays with the recycled view, just
		// like the translation does. Entering edit mode animates from the current translationX to
		// layout_dimen_130 over 500 ms; leaving animates from that distance back to 0.
		if(isEdit){
			if(!(Boolean)mHolder.contentRl.getTag()){
				ObjectAnimator oa = ObjectAnimator.ofFloat(mHolder.contentRl, "translationX",new float[]{(float) parent.getResources().getDimension(R.dimen.layout_dimen_130)});
				oa.setDuration(500);
				oa.start();
				mHolder.contentRl.setTag(true);
			}
		}else {
			if((Boolean)mHolder.contentRl.getTag()){
				ObjectAnimator oa = ObjectAnimator.ofFloat(mHolder.contentRl, "translationX",new float[]{(float) parent.getResources().getDimension(R.dimen.layout_dimen_130),0});
				oa.setDuration(500);
				oa.start();
				mHolder.contentRl.setTag(false);
			}

		}

		PostBean postBean = postList.get(position);

		ImageLoader.getInstance().displayImage(postBean.getHeadImgUrl(),
				mHolder.userimg, options);
		mHolder.nametext.setText(postBean.getMemberName());
		if(postBean.getIsDelete().equals("1")){
			mHolder.delText.setVisibility(View.VISIBLE);
		}else{
			mHolder.delText.setVisibility(View.GONE);
		}
		// An empty creation time shows a blank; otherwise Utils.dateDiff receives the creation
		// time and the current epoch milliseconds as a string.
		if (TextUtils.isEmpty(postBean.getCreatTime())) {
			mHolder.timetext.setText("");
		} else {
			mHolder.timetext.setText(Utils.dateDiff(postBean.getCreatTime(),
					System.currentTimeMillis() + ""));
		}
		// The selection state lives on the bean, so the mark survives recycling and is redrawn on
		// every bind.
		if(postBean.isCheck()){
			mHolder.select_check.setBackgroundResource(R.mipmap.input_tick);
		}else{
			mHolder.select_check.setBackgroundResource(R.mipmap.input_check);
		}

		mHolder.labeltext.setText(postBean.getThemeName());
		Spannable span = EaseSmileUtils.getSmiledText(parent.getContext(),postBean.getContent());
		// 设置内容
		mHolder.contenttext.setText(span, TextView.BufferType.SPANNABLE);

		// A sum that Utils.isNull reports as missing is shown as 0 after its label.
		if (Utils.isNull(postBean.getReplySum())) {
			mHolder.praisenumtext.setText("评论 0");
		} else {
			mHolder.praisenumtext.setText("评论 " + postBean.getReplySum());
		}
		if (Utils.isNull(postBean.getPraiseSum())) {
			mHolder.commentnumtext
					.setText("点赞 0");
		} else {
			mHolder.commentnumtext
					.setText("点赞 " + postBean.getPraiseSum());
		}
		// The avatar tag holds the row position for the constructor's listener.
		mHolder.userimg.setTag(position);
		mHolder.userimg.setOnClickListener(mOnClickListener);

		// A null or empty image list hides the whole thumbnail area, and the visibility of each
		// slot is left as it was.
		if (postBean.getImgList() == null) {
			mHolder.img_layout.setVisibility(View.GONE);
		} else {
			ArrayList<String> imgs = postBean.getImgList();

			if ((imgs != null && imgs.size() == 0)
					|| imgs == null) {

				mHolder.img_layout.setVisibility(View.GONE);
			} else {
				mHolder.img_layout.setVisibility(View.VISIBLE);
				// At most three thumbnails are shown. With 5 images, len is 3; with 2 images,
				// slots 0 and 1 are filled and the loop after this one hides slot 2.
				int len = 0;
				if(imgs.size() > 3){
					len = 3;
				}else{
					len = imgs.size();
				}
				for (int i = 0; i < len; i++) {
					mHolder.imglist.get(i).setVisibility(View.VISIBLE);
					// tag_first holds the image index within the post and tag_second the row
					// position, so the shared thumbnail listener can recover both.
					mHolder.imglist.get(i).setTag(R.id.tag_first, i);
					mHolder.imglist.get(i).setTag(R.id.tag_second, position);
					mHolder.imglist.get(i).setOnClickListener(imgOnclClickListener);
					// Final copies of the holder and index let the loading callbacks show the
					// matching progress bar while an image loads and hide it on success or
					// failure.
					final ViewHolder holder = mHolder;
					final int j = i;
					String fileUrl = imgs.get(i);
					ImageLoader.getInstance().displayImage(fileUrl,
							mHolder.imglist.get(i), options2,
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									super.onLoadingStarted(imageUri, view);
									holder.probarList.get(j).setVisibility(
											View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view, failReason);
									holder.probarList.get(j).setVisibility(
											View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									holder.probarList.get(j).setVisibility(
											View.GONE);
								}
							});

				}
				// Hides slots left over from a recycled row that had more images.
				for (int i = len; i < 3; i++) {
					mHolder.imglist.get(i).setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Sets the thumbnail listener, not the avatar listener passed to the constructor; rows bound
	 * before this call keep the old value until they are rebound.
	 */
	public void setmOnClickListener(View.OnClickListener mOnClickListener) {
		this.imgOnclClickListener = mOnClickListener;
	}

	/**
	 * This only changes the flag; rows slide when getView next binds them, so the list must be
	 * redrawn afterwards.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * The options field is for avatars: rounded with radius 180, RGB_565, exact scaling, cached on
	 * disk without a memory cache, and using the head placeholder. The options2 field is for
	 * thumbnails, with the same caching and decoding but plain display and separate loading and
	 * failure images.
	 */
	public void initLoadImage() {
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.mipmap.head)
				.showImageForEmptyUri(R.mipmap.head)
				.showImageOnLoading(R.mipmap.head)
				.cacheInMemory(false)//设置下载的图片是否缓存在内存中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(180))
				.build();


		options2 = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.mipmap.pic_loadfail)
				.showImageForEmptyUri(R.mipmap.pic_loadfail)
				.showImageOnLoading(R.mipmap.pic_loading)
				.cacheInMemory(false)//设置下载的图片是否缓存在内存中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * imglist and probarList hold the three thumbnail slots and their progress bars in matching
	 * index order, which the binding loop relies on.
	 */
	public class ViewHolder {

		public final ImageView userimg;

		public final TextView labeltext;

		public final TextView nametext;

		public final TextView timetext;

		public final TextView contenttext;
		public final TextView delText;

		public ArrayList<ImageView> imglist;

		public final TextView praisenumtext;

		public final TextView commentnumtext;

		public LinearLayout img_layout;

		public ArrayList<ProgressBar> probarList;

		public RelativeLayout contentRl;

		public TextView select_check;

		public final View root;

		public ViewHolder(View root) {
			this.userimg = (ImageView) root.findViewById(R.id.user_img);
			this.labeltext = (TextView) root.findViewById(R.id.label_text);
			this.nametext = (TextView) root.findViewById(R.id.name_text);
			this.timetext = (TextView) root.findViewById(R.id.time_text);
			this.contenttext = (TextView) root.findViewById(R.id.content_text);
			this.delText = (TextView) root.findViewById(R.id.delText);

			this.imglist = new ArrayList<ImageView>();
			this.imglist.add((ImageView) root.findViewById(R.id.listimg1));
			this.imglist.add((ImageView) root.findViewById(R.id.listimg2));
			this.imglist.add((ImageView) root.findViewById(R.id.listimg3));

			this.praisenumtext = (TextView) root.findViewById(R.id.praise_num_text);
			this.commentnumtext = (TextView) root.findViewById(R.id.comment_num_text);
			this.img_layout = (LinearLayout) root.findViewById(R.id.img_layout);
			this.contentRl = (RelativeLayout) root.findViewById(R.id.contentRl);
			this.select_check = (TextView) root.findViewById(R.id.select_check);
			this.probarList = new ArrayList<ProgressBar>();
			this.probarList.add((ProgressBar)root.findViewById(R.id.progressBar1));
			this.probarList.add((ProgressBar)root.findViewById(R.id.progressBar2));
			this.probarList.add((ProgressBar)root.findViewById(R.id.progressBar3));

			// The block starts unshifted so the Boolean casts in getView find a value on the first
			// bind.
			this.contentRl.setTag(false);
			this.root = root;
		}

	}

}
