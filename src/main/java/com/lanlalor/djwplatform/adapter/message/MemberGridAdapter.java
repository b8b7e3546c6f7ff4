/*
 * Supplies a grid with one cell per team member: nickname, a round avatar loaded by Universal
 * Image Loader, and a VIP badge. Cells are recycled through a ViewHolder kept in the view tag, and
 * each bind sets the name, image and badge visibility so nothing carries over from the member the
 * cell showed before. Unlike the other adapters it takes its context from the parent view and
 * caches images in memory instead of on disk.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.TeamMenberInfoBean;

import java.util.ArrayList;

public class MemberGridAdapter extends BaseAdapter {

	private ArrayList<TeamMenberInfoBean> memberList;

	public MemberGridAdapter(ArrayList<TeamMenberInfoBean> memberList) {
		this.memberList=memberList;

		// options must be built before the first getView reads it.
		initLoadImage();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no cells are requested.
		return memberList == null ?0: memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder = null;

		if (convertView==null){
			// No context is stored, so the parent's context is used to inflate.
			convertView= View.inflate(parent.getContext(), R.layout.user_head_item,null);
			mHolder=new ViewHolder();

			mHolder.user_head_img= (ImageView) convertView.findViewById(R.id.user_head_img);
			mHolder.vip_img= (ImageView) convertView.findViewById(R.id.vip_img);
			mHolder.user_name_text= (TextView) convertView.findViewById(R.id.user_name_text);

			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}

		TeamMenberInfoBean memberBean=memberList.get(position);

		// This grid always shows the nickname, never the real name.
		mHolder.user_name_text.setText(memberBean.getNickName());

		ImageLoader.getInstance().displayImage(memberBean.getHeadImageUrl(), mHolder.user_head_img, options);

		// A null or empty value hides the badge without calling equals on it; only exactly "1"
		// shows it.
		String isVip = memberBean.getIsVip();
		if (!TextUtils.isEmpty(isVip)){
			if (isVip.equals("1")){
				mHolder.vip_img.setVisibility(View.VISIBLE);
			}else{
				mHolder.vip_img.setVisibility(View.GONE);
			}
		}else{
			mHolder.vip_img.setVisibility(View.GONE);
		}

		return convertView;
	}

	protected class ViewHolder {
		private ImageView user_head_img;
		private ImageView vip_img;
		private TextView user_name_text;
	}

	private DisplayImageOptions options;

	public void initLoadImage() {

		// Memory cache on and disk cache off, with no bitmap config or scale type given, so those
		// use the library defaults; 180 makes the corner radius round the avatar.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.head_default)
				.showImageForEmptyUri(R.mipmap.head_default)
				.showImageOnFail(R.mipmap.head_default).cacheOnDisk(false)
				.cacheInMemory(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.build();
	}

}
