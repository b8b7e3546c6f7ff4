/*
 * Fills a list with subscription message rows. Each row shows a count in full-width parentheses, a
 * formatted creation time and up to five subscriber slots, each with a name, a rounded avatar and
 * a VIP badge. getView inflates a row only when no recycled view is given and keeps its widgets in
 * a ViewHolder stored in the view tag. One image options object, built in the constructor, drives
 * every avatar load through the shared ImageLoader. The click listener passed in is attached to
 * each row's review area, tagged with the row position so the listener can find the matching
 * SubBean.
 */
package com.lanlalor.djwplatform.adapter.project;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.bean.SubBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;

public class SubscibeMessageAdapter extends BaseAdapter{
	private ArrayList<SubBean> mList;
	private OnClickListener mOnClickListener;
	private DisplayImageOptions options;
	    public SubscibeMessageAdapter(ArrayList<SubBean> mList,OnClickListener onClickListener){
	    	this.mList = mList;
	    	this.mOnClickListener=onClickListener;

			// Avatars show the default head image while loading, for an empty URL and on failure;
			// RGB_565 uses half the memory per pixel of ARGB_8888, images are cached on disk but
			// not in memory, and a radius of 180 rounds them.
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
			// A null list gives zero rows, so the adapter can be built before data arrives.
			return mList==null ? 0 : mList.size();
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
			ViewHolder mHolder;
			// Inflate only when there is no recycled view; storing the holder in the tag lets
			// later calls skip the findViewById lookups.
			if(convertView==null){
				convertView=View.inflate(parent.getContext(), R.layout.subscibe_message_item, null);
	        	mHolder=new ViewHolder(convertView);
	        	convertView.setTag(mHolder);
				
			}else{
				mHolder=(ViewHolder) convertView.getTag();
			}
			SubBean bean=mList.get(position);
			mHolder.reviewNumText.setText("（"+bean.getSubCount()+"）");
			mHolder.timeText.setText(Utils.dateTime(bean.getCreateTime()));
			// The shared listener reads this tag to learn which row was tapped.
			mHolder.reviewRl.setTag(position);
			mHolder.reviewRl.setOnClickListener(mOnClickListener);
			// This local shadows the field and holds only this row's subscribers.
			ArrayList<FriendBean> mList=this.mList.get(position).getSubBoxList();
			// Reset all five slots first, because a recycled row may still show an earlier row's
			// names and avatars, and cancel pending loads so a late download can't land in this
			// row; e.g. if the earlier row had 5 subscribers and this one has 2, slots 2 to 4 end
			// up blank and hidden.
			for(int j=0;j<5;j++){
				ImageLoader.getInstance().cancelDisplayTask(mHolder.headImgs[j]);
				mHolder.nameText[j].setText("");
				// INVISIBLE keeps each hidden slot's space, so the slots stay in fixed places.
				mHolder.headImgs[j].setVisibility(View.INVISIBLE);
				mHolder.levelImgs[j].setVisibility(View.GONE);
			}
			if(mList!=null){
			for(int i=0;i<mList.size();i++){
				
				// only five subscriber slots exist in the layout
				if(i<5){
					// The real name is preferred, and the nickname is used when StringUtil reports
					// the real name as null or empty.
					if(StringUtil.isNull(mList.get(i).getRealName())){
						mHolder.nameText[i].setText(mList.get(i).getNickName());
					}else{
						mHolder.nameText[i].setText(mList.get(i).getRealName());
					}
					
					
					mHolder.headImgs[i].setVisibility(View.VISIBLE);
					mHolder.levelImgs[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(mList.get(i).getHeadImgUrl(), mHolder.headImgs[i], options);
					// The badge shows only when isVip is exactly "1"; a null value goes to the
					// else branch because "1".equals(null) is false.
					if("1".equals(mList.get(i).getIsVip())){
			            mHolder.levelImgs[i].setVisibility(View.VISIBLE);
			            }else{
			            mHolder.levelImgs[i].setVisibility(View.GONE);
				     }
				}
			
			}
			}

			
			return convertView;
		}
	    
	/**
	 * @description holder
	 */
	public class ViewHolder {
		public final View root;
		public final TextView textView;
		public final TextView reviewNumText;
		public final TextView timeText;
		public final RelativeLayout reviewRl;
		/**
		 * Index i of each array is slot i of the layout; the ids without a number suffix belong to
		 * slot 0.
		 */
		public TextView[] nameText = new TextView[5];
		public final ImageView[] headImgs = new ImageView[5];
		public final ImageView[] levelImgs = new ImageView[5];
		public ViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.textView);
			reviewNumText = (TextView) view.findViewById(R.id.reviewNumText);
			timeText = (TextView) view.findViewById(R.id.timeText);
			reviewRl = (RelativeLayout) view.findViewById(R.id.reviewRl);
			nameText[0] = (TextView) view.findViewById(R.id.nameText);
			nameText[1] = (TextView) view.findViewById(R.id.nameText1);
			nameText[2] = (TextView) view.findViewById(R.id.nameText2);
			nameText[3] = (TextView) view.findViewById(R.id.nameText3);
			nameText[4] = (TextView) view.findViewById(R.id.nameText4);
			headImgs[0] = (ImageView) view.findViewById(R.id.headImg);
			levelImgs[0] = (ImageView) view.findViewById(R.id.levelImg);
			headImgs[1] = (ImageView) view.findViewById(R.id.headImg1);
			levelImgs[1] = (ImageView) view.findViewById(R.id.levelImg1);
			headImgs[2] = (ImageView) view.findViewById(R.id.headImg2);
			levelImgs[2] = (ImageView) view.findViewById(R.id.levelImg2);
			headImgs[3] = (ImageView) view.findViewById(R.id.headImg3);
			levelImgs[3] = (ImageView) view.findViewById(R.id.levelImg3);
			headImgs[4] = (ImageView) view.findViewById(R.id.headImg4);
			levelImgs[4] = (ImageView) view.findViewById(R.id.levelImg4);
			root = view;
		}

	}

}
