/*
 * Binds a list of teams to list rows, each showing the team name, a member count, an "open" badge
 * and a flowing row of member avatars. getView reuses a recycled row through the Holder kept in
 * its tag. It clears the avatar container, then inflates one avatar item per member or, when there
 * are none, a single placeholder whose text, image and click depend on type. The title area and
 * the add-member placeholder both report clicks to the one listener passed in, with the row
 * position stored as the view tag. Avatars load asynchronously with round-cornered options built
 * once in the constructor.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.TeamInfoBean;
import com.lanlalor.djwplatform.bean.TeamMenberInfoBean;
import com.lanlalor.djwplatform.view.base.util.FlowLayout2;

import java.util.ArrayList;

public class GroupInfoAdapter extends BaseAdapter {
	private String TAG = "GroupInfoAdapter";
	private Context mContext;
	private ArrayList<TeamInfoBean> teamList;
	private View.OnClickListener mOnClickListener;
	/**
	 * Compared only with == MY_TEAM, so any type value other than 0 takes the HE_TEAM branches
	 * below.
	 */
	private int MY_TEAM = 0;
	private int HE_TEAM = 1;
	private int type = MY_TEAM;//设置一个标志位判断展示组成员类别

	public GroupInfoAdapter(Context context, View.OnClickListener onClickListener, ArrayList<TeamInfoBean> teamList, int type) {
		this.mContext = context;
		this.teamList = teamList;
		this.mOnClickListener = onClickListener;
		this.type = type;
		// options must exist before the first getView, because every displayImage call reads it.
		initLoadImage();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getItem/getView are not
		// reached.
		return teamList == null ? 0 : teamList.size();
	}

	@Override
	public Object getItem(int position) {
		return teamList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		// Inflate and look up child views only for a fresh row; a recycled row brings its Holder
		// back through the tag.
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.establisth_team_item, null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		TeamInfoBean teamInfoBean= teamList.get(position);

		if (teamInfoBean!=null){
			mHolder.title_text.setText(teamInfoBean.getName());
			// For example, a count of 5 shows "5人".
			mHolder.people_number_text.setText(teamInfoBean.getCount()+"人");
			// Only the exact string "1" shows the badge; setting GONE otherwise matters because a
			// recycled row may still show it from a previous team.
			if (teamInfoBean.getIsOpen().equals("1")){//判断群组是否对外开放
				mHolder.opening_text.setVisibility(View.VISIBLE);
			}else{
				mHolder.opening_text.setVisibility(View.GONE);
			}
		}

		// A recycled row still holds the previous team's avatars, so without clearing them the new
		// ones would be appended after the old.
		mHolder.flowLayout.removeAllViews();

		// A null team yields a null member list, which falls through to the placeholder branch.
		ArrayList<TeamMenberInfoBean> memberList=teamInfoBean!=null?teamInfoBean.getTeamMenberInfoBeans():null;

		//当有组成员信息的时候进行组成员头像展示
		if (memberList!=null&&memberList.size()>0){
			for (int i = 0; i < memberList.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.user_head_item,null);
				// -2 is WRAP_CONTENT for both width and height.
				view.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
				// Left and right padding come from layout_dimen_32, top and bottom from
				// layout_dimen_50, truncated to whole pixels.
				view.setPadding((int)mContext.getResources().getDimension(R.dimen.layout_dimen_32), (int)mContext.getResources().getDimension(R.dimen.layout_dimen_50),(int)mContext.getResources().getDimension(R.dimen.layout_dimen_32),(int)mContext.getResources().getDimension(R.dimen.layout_dimen_50));

				ImageView user_head_img= (ImageView) view.findViewById(R.id.user_head_img);
				ImageView vip_img= (ImageView) view.findViewById(R.id.vip_img);
				TextView user_name_text= (TextView) view.findViewById(R.id.user_name_text);
				if (type==MY_TEAM){//判断MY_TEAM,显示真实名称
					user_name_text.setText(memberList.get(i).getRealName());
				}else{//判断HE_TEAM,显示昵称
					user_name_text.setText(memberList.get(i).getNickName());
				}

				if (memberList.get(i).getIsVip().equals("1")){
					vip_img.setVisibility(View.VISIBLE);
				}else{
					vip_img.setVisibility(View.GONE);
				}

				// Member avatars take no clicks; only the placeholder in the other branch gets the
				// listener.
				user_head_img.setOnClickListener(null);

				// An empty URL, a failed load and the loading state all show head_default through
				// options.
				ImageLoader.getInstance().displayImage(memberList.get(i).getHeadImageUrl(),user_head_img,options);

				mHolder.flowLayout.addView(view);
			}
		}else{//当没有组成员数据的时候，添加添加按钮
			View view = LayoutInflater.from(mContext).inflate(R.layout.user_head_item,null);
			view.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
			view.setPadding((int)mContext.getResources().getDimension(R.dimen.layout_dimen_32), (int)mContext.getResources().getDimension(R.dimen.layout_dimen_50),(int)mContext.getResources().getDimension(R.dimen.layout_dimen_32),(int)mContext.getResources().getDimension(R.dimen.layout_dimen_50));

			ImageView user_head_img= (ImageView) view.findViewById(R.id.user_head_img);
			ImageView vip_img= (ImageView) view.findViewById(R.id.vip_img);
			TextView user_name_text= (TextView) view.findViewById(R.id.user_name_text);
			if (type==MY_TEAM){//判断MY_TEAM,显示添加成员按钮
				user_name_text.setText("添加成员");
				user_head_img.setImageResource(R.drawable.btn_add_member_select);

				// Shares the title's listener, which reads the team position from the tag set
				// below.
				user_head_img.setOnClickListener(mOnClickListener);
			}else{//判断HE_TEAM,显示无成员

				user_name_text.setText("无成员");
				user_head_img.setImageResource(R.mipmap.head_default);

				user_head_img.setOnClickListener(null);
			}
			vip_img.setVisibility(View.GONE);

			// The position tag is set in both modes, though only the MY_TEAM placeholder has a
			// listener to read it.
			user_head_img.setTag(position);

			mHolder.flowLayout.addView(view);
		}

		// The tag is reset on every bind so a recycled title area reports its current position,
		// not the one it was created for.
		mHolder.title_rl.setTag(position);
		mHolder.title_rl.setOnClickListener(mOnClickListener);

		return convertView;
	}


	private DisplayImageOptions options;
	//圆形处理图片
	public void initLoadImage(){
		// Disk cache on and memory cache off; RGB_565 uses 2 bytes per pixel instead of 4, and
		// EXACTLY decodes to the target view size. The 180 radius rounds square avatars into
		// circles.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.head_default)
		.showImageForEmptyUri(R.mipmap.head_default)
		.showImageOnFail(R.mipmap.head_default).
		cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(false)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(180))//设置为圆形，表示设置圆角率（取值应该在0~180之间）
				.build();
	}


	/**
	 * Caches the row's child views once per inflated row so getView avoids repeated findViewById
	 * lookups.
	 */
	private class Holder {
		private RelativeLayout title_rl;
		private FlowLayout2 flowLayout;

		private TextView title_text;
		private TextView opening_text;
		private TextView people_number_text;

		public Holder(View view) {
			this.title_rl = (RelativeLayout) view
					.findViewById(R.id.title_rl);
			this.flowLayout = (FlowLayout2) view.findViewById(R.id.flowslayout);

			this.title_text = (TextView) view.findViewById(R.id.title_text);
			this.opening_text = (TextView) view.findViewById(R.id.opening_text);
			this.people_number_text = (TextView) view.findViewById(R.id.people_number_text);
		}

	}
}
