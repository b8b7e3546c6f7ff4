/*
 * Binds contact suggestions to list rows showing avatar, name, VIP badge, current and native
 * place, plus one detail line. That line reports either a shared home town or a count of shared
 * friends. Image options are built once in the constructor, and rows are recycled through a
 * ViewHolder stored as the view's tag. The avatar and the detail line carry their row position as
 * a tag and share the constructor's listener.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;

public class TwoContactsAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ContactsBean> contactsList;
	private DisplayImageOptions options;
	private OnClickListener mOnClickListener;
	public TwoContactsAdapter(Context context,ArrayList<ContactsBean> contacts,OnClickListener mOnClickListener) {
		this.mContext = context;
		this.contactsList = contacts;
		this.mOnClickListener = mOnClickListener;
		initLoadImage();
	}
	
	

	//初始化图片显示选项
	@SuppressWarnings("deprecation")
	public void initLoadImage() {
		// Avatars here are cached in memory and not on disk. No bitmap format or scale type is
		// set, so the library defaults apply. Placeholders and the 180-pixel corner radius match
		// the other lists.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.head_default) 
		.showImageForEmptyUri(R.mipmap.head_default)
		.showImageOnFail(R.mipmap.head_default) 
		.cacheOnDisk(false)
		.cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(180)) 
		.build();
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return contactsList==null?0:contactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.two_contacts_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
			viewHolder.levelImg = (ImageView) convertView.findViewById(R.id.levelImg);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			viewHolder.ageText = (TextView) convertView.findViewById(R.id.ageText);
			viewHolder.penetrationText = (TextView) convertView.findViewById(R.id.penetrationText);
			viewHolder.addressText = (TextView) convertView.findViewById(R.id.addressText);
			viewHolder.detailText = (TextView) convertView.findViewById(R.id.detailText);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ContactsBean contactsBean = contactsList.get(position);
		ImageLoader.getInstance().displayImage(contactsBean.getContactsHeadUrl(), viewHolder.headImg, options);
		viewHolder.nameText.setText(contactsBean.getContactsName());
		
		String isVip = contactsBean.getIsVip();
		// Only exactly "1" shows the badge. Every other value hides it, so a recycled row never
		// keeps an old badge.
		if (TextUtils.isEmpty(isVip)) {
			viewHolder.levelImg.setVisibility(View.GONE);
		}else {
			if (isVip.equals("1")) {
				viewHolder.levelImg.setVisibility(View.VISIBLE);
			}else {
				viewHolder.levelImg.setVisibility(View.GONE);	
			}
		}
		
		// Both place lines are shown with a label prefix on every row.
		viewHolder.addressText.setText("现在"+contactsBean.getLocalPlaceName());
		viewHolder.penetrationText.setText("籍贯"+contactsBean.getNativeCityName());
		String commonTown = contactsBean.getCommonTown();
		String commonFriendCount = contactsBean.getCommonFriendCount();
		// A home-town match takes priority over the friend count, and commonTown must be non-null
		// here. Example: commonTown "0" with commonFriendCount "3" shows an underlined blue "3"
		// followed by the shared-friends label. A count of "0" or null hides the line instead.
		if (commonTown.equals("1")) {//是同乡
			viewHolder.detailText.setVisibility(View.VISIBLE);
			viewHolder.detailText.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
			viewHolder.detailText.setText("您与Ta是同乡");
		}else {
			if (Utils.isNull(commonFriendCount)||commonFriendCount.equals("0")) {//共同好友为0或 commonFriendCount为null  隐藏该控件
				viewHolder.detailText.setVisibility(View.GONE);
			}else {
					viewHolder.detailText.setVisibility(View.VISIBLE);
					// Html.fromHtml turns the u tag into an underline span, so the count reads
					// like a link.
					viewHolder.detailText.setText(Html.fromHtml("<u>" + commonFriendCount + "个共同好友"+"</u>"));
					viewHolder.detailText.setTextColor(mContext.getResources().getColor(R.color.default_blue_color));
			}
		}
		
		// The detail line gets its tag and listener even while hidden, so once it is shown a click
		// resolves to the current position.
		viewHolder.headImg.setTag(position);
		viewHolder.headImg.setOnClickListener(mOnClickListener);
		viewHolder.detailText.setTag(position);
		viewHolder.detailText.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	/**
	 * Child views looked up once per inflated row in getView and then reused on every later bind.
	 */
	protected class ViewHolder {
		private ImageView headImg;
		private ImageView levelImg;
		private TextView nameText;
		private TextView ageText;
		private TextView penetrationText;
		private TextView addressText;
		
		private TextView detailText;
		
	}
}
