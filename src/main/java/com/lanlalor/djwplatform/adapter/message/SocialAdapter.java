/*
 * Binds contact and notification entries to rows of a social list. Each row has a name, a note, a
 * VIP badge, an avatar and, for four request types, an action button whose look depends on whether
 * the request is still open. The constructor prepares one shared image configuration through
 * initLoadImage, and getView recycles rows through a ViewHolder kept in the view's tag. The action
 * button, delete area and avatar are tagged with the row position and share the constructor's
 * listener, which reads the tag to find the entry.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.ContactsBean;

import java.util.ArrayList;

/**
 * 社交
 */
public class SocialAdapter extends BaseAdapter {
	private ArrayList<ContactsBean> mList;
	private DisplayImageOptions options;
	private OnClickListener mOnClickListener;
	private Context mContext;

	/**
	 * initLoadImage does not read the listener, so assigning the listener after it is harmless.
	 */
	public SocialAdapter(ArrayList<ContactsBean> list,OnClickListener mOnClickListener,Context mContext) {
		this.mList=list;
		this.mContext=mContext;
		initLoadImage();
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty. The list only asks getItem and getView for positions below
		// this count.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The row is inflated with the parent's context. Child lookups happen once per new row
			// and are cached in the holder.
			convertView = View.inflate(parent.getContext(), R.layout.social_item, null);
			viewHolder = new ViewHolder();
			viewHolder.vip_img = (ImageView) convertView.findViewById(R.id.vip_img);
			viewHolder.userHeadImg = (ImageView) convertView.findViewById(R.id.user_head_img);
			viewHolder.itemNameText = (TextView) convertView.findViewById(R.id.item_name_text);
			viewHolder.lastMsgText = (TextView) convertView.findViewById(R.id.last_msg_text);
			viewHolder.statueBtn = (TextView) convertView.findViewById(R.id.statue_btn);
			viewHolder.deleteRl = (RelativeLayout) convertView.findViewById(R.id.delete_rl);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ContactsBean socialBean = mList.get(position);
		viewHolder.itemNameText.setText(socialBean.getContactsName());
		viewHolder.lastMsgText.setText(socialBean.getContactsNote());
		String isVip = socialBean.getIsVip();
		// Same badge rule as the other lists: only exactly "1" shows it. Null, empty or other
		// values hide it, clearing any badge left on a recycled row.
		if (TextUtils.isEmpty(isVip)) {
			viewHolder.vip_img.setVisibility(View.GONE);
		}else {
			if (isVip.equals("1")) {
				viewHolder.vip_img.setVisibility(View.VISIBLE);
			}else {
				viewHolder.vip_img.setVisibility(View.GONE);	
			}
		}
		//加载图片
		ImageLoader.getInstance().displayImage(socialBean.getContactsHeadUrl(), viewHolder.userHeadImg, options);
		
		// Both values must be non-null for the chain below, because equals is called on them
		// directly.
		String contentType = socialBean.getContentType();
		String operStatus = socialBean.getOperStatus();
		// An operStatus of "1" means the request still awaits action, shown as white text on a
		// coloured button. Any other value shows the done label in the default text colour on a
		// transparent background. Friend applications, team join applications and team join
		// invitations all use the blue accept styling.
		if (contentType.equals("ADD_FRIEND_APPLY")) {//加好友申请
			viewHolder.statueBtn.setVisibility(View.VISIBLE);
			if (operStatus.equals("1")) {
				viewHolder.statueBtn.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.statueBtn.setBackgroundResource(R.drawable.btn_blue_select);
				viewHolder.statueBtn.setText("接受");
			}else {
				viewHolder.statueBtn.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
				viewHolder.statueBtn.setBackgroundResource(R.color.transparent);
				viewHolder.statueBtn.setText("已接受");
			}
		}else if (contentType.equals("PRO_CERT_INVITE")) {//证书校验邀请
			// Certificate invitations differ only in using the yellow button and the certify
			// labels.
			viewHolder.statueBtn.setVisibility(View.VISIBLE);
			if (operStatus.equals("1")) {
				viewHolder.statueBtn.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.statueBtn.setBackgroundResource(R.drawable.btn_yellow_select);
				viewHolder.statueBtn.setText("去认证");
			}else {
				viewHolder.statueBtn.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
				viewHolder.statueBtn.setBackgroundResource(R.color.transparent);
				viewHolder.statueBtn.setText("已认证");
			}
		}else if (contentType.equals("TEAM_JOIN_APPLY")) {//申请加入工班
			viewHolder.statueBtn.setVisibility(View.VISIBLE);
			if (operStatus.equals("1")) {
				viewHolder.statueBtn.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.statueBtn.setBackgroundResource(R.drawable.btn_blue_select);
				viewHolder.statueBtn.setText("接受");
			}else {
				viewHolder.statueBtn.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
				viewHolder.statueBtn.setBackgroundResource(R.color.transparent);
				viewHolder.statueBtn.setText("已接受");
			}
		}else if (contentType.equals("TEAM_JOIN_INVITE")) {//邀请加入工班
			viewHolder.statueBtn.setVisibility(View.VISIBLE);
			if (operStatus.equals("1")) {
				viewHolder.statueBtn.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.statueBtn.setBackgroundResource(R.drawable.btn_blue_select);
				viewHolder.statueBtn.setText("接受");
			}else {
				viewHolder.statueBtn.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
				viewHolder.statueBtn.setBackgroundResource(R.color.transparent);
				viewHolder.statueBtn.setText("已接受");
			}
		}else {
			// Other content types hide the button, but it still receives a tag and the listener
			// below.
			viewHolder.statueBtn.setVisibility(View.GONE);
		}
		
		// Tags are reset on every bind, so a recycled row reports its current position to the
		// shared listener.
		viewHolder.statueBtn.setTag(position);
		viewHolder.statueBtn.setOnClickListener(mOnClickListener);
		viewHolder.deleteRl.setTag(position);
		viewHolder.deleteRl.setOnClickListener(mOnClickListener);
		viewHolder.userHeadImg.setTag(position);
		viewHolder.userHeadImg.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	
	/**
	 * 初始化加载图片的设置
	 */
	@SuppressWarnings("deprecation")
	public void initLoadImage() {
        // Avatars use the default head image for loading, an empty URI and failure. They are
        // cached on disk only, decoded as RGB_565, scaled exactly to the view and drawn with a
        // 180-pixel corner radius.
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
	
	
	/**
	 * Child views found once per inflated row. Its fields are private but still readable by the
	 * adapter, because this is an inner class.
	 */
	protected class ViewHolder {
		private ImageView vip_img;
		private ImageView userHeadImg;
		private RelativeLayout deleteRl;
		private TextView itemNameText;
		private TextView lastMsgText;
		private TextView statueBtn;
		
	}
}
