/*
 * Binds a list of string maps, one per invitation, to list rows that show the sender's avatar, VIP
 * badge, age, native and current place, project details and an invitation line. The constructor
 * builds one image display configuration that every row reuses. getView inflates a row only when
 * the list hands it no recycled view, and caches that row's child views in a Holder stored as the
 * view's tag. Each clickable child is tagged with its row position and wired to the single
 * listener passed in, so that listener tells rows apart by reading the tag.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseAssistantAdatper extends BaseAdapter{
	private Context mContext;
	/**
	 * Backing data shared with the caller. Each map is read by key in getView, and a null list
	 * makes the adapter report zero rows.
	 */
	private ArrayList<HashMap<String, String>> mList;
	private OnClickListener mOnClickListener;
	private DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	public ResponseAssistantAdatper(Context mContext,ArrayList<HashMap<String, String>> mList,OnClickListener mOnClickListener) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mOnClickListener=mOnClickListener;
		//加载图片配置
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
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mholder=null;
		// A recycled row is reused when the list supplies one, so each value below must be set
		// again on every call to avoid showing data from a previous row.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_signed_item1, null);
			mholder=new Holder(convertView);
			convertView.setTag(mholder);
		}else{
			mholder=(Holder)convertView.getTag();
		}
		HashMap<String, String> map = mList.get(position);
		ImageLoader.getInstance().displayImage(map.get("headImgUrl"), mholder.headImg, options);
		String isVip = map.get("isVip");
		// The badge shows only for exactly "1". Null, empty or any other value, such as "0", hides
		// it, which also clears a badge left on a recycled row.
		if (TextUtils.isEmpty(isVip)) {
			mholder.levelImg.setVisibility(View.GONE);
		}else {
			if (isVip.equals("1")) {
				mholder.levelImg.setVisibility(View.VISIBLE);
			}else {
				mholder.levelImg.setVisibility(View.GONE);
			}
		}
		mholder.ageText.setText(map.get("age"));
		// Native and current place get a label prefix only when present. Otherwise the text is
		// cleared, so a recycled row keeps no old place.
		if (StringUtil.isNull(map.get("nativeCityName"))) {
			mholder.penetrationText.setText("");
		}else {
			mholder.penetrationText.setText("籍贯"+map.get("nativeCityName"));
		}
		if (StringUtil.isNull(map.get("localPlaceName"))) {
			mholder.addressText.setText("");
		}else {
			mholder.addressText.setText("现在"+map.get("localPlaceName"));
		}
		mholder.projectNameText.setText(map.get("projectName"));
		mholder.projectAddressText.setText(map.get("projectAddress"));
		mholder.timeText.setText(map.get("timeText"));
		mholder.nameText.setText(map.get("realName"));
		mholder.statueText.setVisibility(View.VISIBLE);
		mholder.statueText.setTextColor(mContext.getResources().getColor(R.color.default_blue_color));
			mholder.statueText.setText("去查看  >");
			mholder.statueText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		// bidTypeName and contentType are required keys, because equals is called on their values
		// directly. Any bid type other than the team label is shown as a worker on the yellow
		// background.
		if (map.get("bidTypeName").equals("工班")) {
			mholder.typeText.setBackgroundResource(R.drawable.icon_blue_select);
			mholder.typeText.setText("工班");
		}else {
			mholder.typeText.setBackgroundResource(R.drawable.icon_yellow_select);
			mholder.typeText.setText("工人");
		}
		// BID_TO_INVITE rows show the invite wording with inviteTIme. Every other content type
		// shows the signing wording with sendTime. Either way the value replaces the timeText set
		// above.
		if (map.get("contentType").equals("BID_TO_INVITE")) {
			mholder.workersText.setTextColor(mContext.getResources().getColor(R.color.default_blue_color));
			mholder.workersText.setText("他邀请我应工:"+map.get("workTypeName"));
			mholder.timeText.setText(map.get("inviteTIme"));
		}else {
			mholder.workersText.setTextColor(mContext.getResources().getColor(R.color.default_blue_color));
			mholder.workersText.setText("他邀请我签订:"+map.get("workTypeName"));
			mholder.timeText.setText(map.get("sendTime"));
		}
		
		// Tagging each clickable view with its position lets the shared listener find the entry
		// through getItem. The tags are reset on every bind, so a recycled view never reports a
		// stale position.
		mholder.statueText.setTag(position);
		mholder.statueText.setOnClickListener(mOnClickListener);
		mholder.headImg.setTag(position);
		mholder.headImg.setOnClickListener(mOnClickListener);
		mholder.statueRl.setTag(position);
		mholder.statueRl.setOnClickListener(mOnClickListener);
		mholder.user_info_rl.setTag(position);
		mholder.user_info_rl.setOnClickListener(mOnClickListener);
		return convertView;
	}
	private static class Holder{
		public TextView ageText;
		public TextView penetrationText;
		public TextView addressText;
		public TextView timeText;
		public TextView typeText;
		public TextView workersText;
		public TextView projectNameText;
		public TextView projectAddressText;
		public TextView nameText;
		public TextView statueText;
		
		public ImageView headImg;
		public ImageView levelImg;
		public ImageView skillImg;
		public RelativeLayout projectRl;
		public RelativeLayout statueRl;
		public RelativeLayout user_info_rl;
		/**
		 * Looks up each child view once per inflated row, so getView only reads these fields
		 * afterwards.
		 */
		public Holder(View v) {
			skillImg = (ImageView) v.findViewById(R.id.skillImg);
			headImg=(ImageView) v.findViewById(R.id.headImg);
			levelImg=(ImageView) v.findViewById(R.id.levelImg);
			nameText=(TextView) v.findViewById(R.id.nameText);
			ageText=(TextView) v.findViewById(R.id.ageText);
			penetrationText=(TextView) v.findViewById(R.id.penetrationText);
			projectNameText=(TextView) v.findViewById(R.id.projectNameText);
			addressText=(TextView) v.findViewById(R.id.addressText);
			timeText=(TextView) v.findViewById(R.id.timeText);
			projectAddressText=(TextView) v.findViewById(R.id.projectAddressText);
			typeText=(TextView) v.findViewById(R.id.typeText);
			workersText=(TextView) v.findViewById(R.id.workersText);
			statueText=(TextView) v.findViewById(R.id.statueText);
			projectRl=(RelativeLayout) v.findViewById(R.id.projectRl);
			statueRl=(RelativeLayout) v.findViewById(R.id.statueRl);
			user_info_rl = (RelativeLayout) v.findViewById(R.id.user_info_rl);
            
		}
		
	}
}
