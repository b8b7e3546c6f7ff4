/*
 * Shows a sorted contacts list in a sticky-header list with a letter index, in one of two modes
 * set through setType. SELECT_TYPE hides the checkboxes, while DELETE_TYPE shows them and reports
 * toggles to the listener given to setCheckedChangeListener. Section start positions, letters and
 * a letter-to-position map are scanned from the list when it is built and again in
 * notifyDataSetChanged. An empty or null list resets them to empty before the base notification.
 * Rows are grouped under headers keyed by the first character of the upper-cased sort letter, and
 * a first-row organizer gets a label.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.Interface.ILetterIndexer;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer, ILetterIndexer {

	private LayoutInflater mInflater;
	private ArrayList< ContactsBean> contactList;
	private int[] mSectionIndices = new int[0];
	private String[] mSectionLetters = new String[0];
	private DisplayImageOptions options;
	private View.OnClickListener mOnClickListener;

	/**
	 * The modes are plain strings compared with equals in getView, so any other value hides the
	 * checkboxes like select mode.
	 */
	public static String SELECT_TYPE = "0";// 选择类型
	public static String DELETE_TYPE = "1";// 删除类型
	private String type = SELECT_TYPE;
	private String isMaster="2";//联系人群主状态
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private ArrayList<Integer> sectionIndices;
	private HashMap<String, Integer> hashMap = new HashMap<String, Integer>();

	public ContactAdapter(ArrayList< ContactsBean> list, Context context,View.OnClickListener mOnClickListener) {
		contactList = list;
		this.mOnClickListener=mOnClickListener;
		mInflater = LayoutInflater.from(context);
		initLoadImage();
		// Sections are built only for a non-empty list. Otherwise mSectionIndices stays empty.
		if (contactList != null && contactList.size() > 0) {
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
			hashMap = getSectionHashMap();
		}
	}

	/**
	 * This listener is attached to checkboxes only in DELETE_TYPE, so it must be set before delete
	 * mode is shown.
	 */
	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	/**
	 * Requires a non-empty list. A new section starts at each change of upper-cased sort letter:
	 * a, A, b give starts [0, 2].
	 */
	private int[] getSectionIndices() {
		sectionIndices = new ArrayList<Integer>();
		String lastFirstChar = getFirstLetter(contactList.get(0));
		sectionIndices.add(0);
		for (int i = 1; i < contactList.size(); i++) {
			ContactsBean userInfo = contactList.get(i);
			if (!getFirstLetter(userInfo).equals(lastFirstChar)) {
				lastFirstChar = getFirstLetter(userInfo);
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	/**
	 * Reads the letter at each start recorded in mSectionIndices, so that array must be built
	 * first.
	 */
	private String[] getSectionLetters() {
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = (String) getFirstLetter(contactList
					.get(mSectionIndices[i]));
		}
		return letters;
	}

	/**
	 * If a letter starts two sections, only its earliest start is kept.
	 */
	private HashMap<String, Integer> getSectionHashMap() {
		HashMap<String, Integer> mHashMap = new HashMap<String, Integer>();
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (!mHashMap.containsKey(mSectionLetters[i])) {
				mHashMap.put(mSectionLetters[i], mSectionIndices[i]);
			}
		}
		return mHashMap;
	}

	@Override
	public int getCount() {
		return contactList == null ? 0 : contactList.size();
	}

	@Override
	public ContactsBean getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.contact_item, parent,
					false);
			holder.choose_check= (CheckBox) convertView.findViewById(R.id.choose_check);
			holder.userHeadImg 		   = (ImageView) convertView.findViewById(R.id.user_head_img);
			holder.userNameText 	   = (TextView) convertView.findViewById(R.id.user_name_text);
			holder.userSignatureText   = (TextView) convertView.findViewById(R.id.user_signature_text);
			holder.is_organizer_text=(TextView) convertView.findViewById(R.id.is_organizer_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is detached first, so setChecked on a recycled checkbox cannot fire the
		// callback with the previous row's tag.
		holder.choose_check.setOnCheckedChangeListener(null);
		ContactsBean bean=getItem(position);
		if(type.equals(SELECT_TYPE)){
			holder.choose_check.setVisibility(View.GONE);
			holder.choose_check.setTag(null);
			holder.choose_check.setOnCheckedChangeListener(null);
		}else if(type.equals(DELETE_TYPE)){
			// In delete mode the first row hides its checkbox when that contact's isMaster is "1",
			// so the organizer at the top cannot be ticked. Every other row shows its checkbox
			// with its own checked state.
			if(position==0){ //添加或删除联系人  position=0 时，
				if("1".equals(bean.getIsMaster())){	//该联系人为群主，则隐藏checkbox
					holder.choose_check.setVisibility(View.GONE);
				}else{
					holder.choose_check.setVisibility(View.VISIBLE);
					holder.choose_check.setChecked(bean.isCheck());
				}
			}else{
				holder.choose_check.setVisibility(View.VISIBLE);
				holder.choose_check.setChecked(bean.isCheck());
			}
			// The shared listener finds the toggled contact through this position tag.
			holder.choose_check.setTag(position);
			holder.choose_check.setOnCheckedChangeListener(checkedChangeListener);
		}else{
			holder.choose_check.setVisibility(View.GONE);
			holder.choose_check.setTag(null);
			holder.choose_check.setOnCheckedChangeListener(null);
		}

		// The organizer label appears only when isMaster is "1" and the row is at position 0.
		// Every other value, and every other position, hides it.
		if(TextUtils.isEmpty(bean.getIsMaster())){
			holder.is_organizer_text.setVisibility(View.GONE);
		}else if(bean.getIsMaster().equals("1")){
			if(position==0){//"1"表示，群主显示“群主”，“0”表示不显示
				holder.is_organizer_text.setVisibility(View.VISIBLE);
			}else{
				holder.is_organizer_text.setVisibility(View.GONE);
			}
		}else if(bean.getIsMaster().equals("2")){
			holder.is_organizer_text.setVisibility(View.GONE);
		}else{
			holder.is_organizer_text.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(bean.getContactsHeadUrl(), holder.userHeadImg, options);
		holder.userNameText.setText(bean.getContactsName());
		// A fallback signature is shown whenever Utils.isNull accepts the note.
		if(Utils.isNull(bean.getContactsNote())){
			holder.userSignatureText.setText("这家伙很懒，什么都没留下......");
		}else{
			holder.userSignatureText.setText(bean.getContactsNote());
		}
		holder.userHeadImg.setTag(position);
		holder.userHeadImg.setOnClickListener(mOnClickListener);
		return convertView;
	}

	protected class ViewHolder {
		private ImageView userHeadImg;
		private TextView userNameText;
		private TextView userSignatureText;
		private TextView is_organizer_text;
		private CheckBox choose_check;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.contacts_list_item_head,
					parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The raw sort letter "0" hides the header text. Any other value shows the trimmed,
		// upper-cased letter.
		if (contactList.get(position).getSortLetter().equals("0")) {
			holder.text.setVisibility(View.GONE);
		} else {
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(getFirstLetter(contactList.get(position)));
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the character code of the first character of the upper-cased letter, so
		// "b" gives 'B', which is 66. A letter that StringUtil.isNull accepts gives 0. Rows that
		// share a first character share one header.
		return StringUtil.isNull(getFirstLetter(contactList.get(position))) ? 0
				: (getFirstLetter(contactList.get(position))).subSequence(0, 1)
						.charAt(0);
	}

	class HeaderViewHolder {
		TextView text;
	}

	@Override
	public int getPositionForSection(int section) {
		// mSectionIndices is empty after notifyDataSetChanged on an empty list.
		if (mSectionIndices.length == 0) {
			return 0;
		}
		// Out-of-range sections are clamped: with starts [0, 2], section 9 becomes section 1 and
		// returns 2.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// With starts [0, 2], position 1 gives section 0. Position 5 passes every start and gives
		// the last section, 1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	@Override
	public int getPositionForSection(String section) {
		// hashMap is null after notifyDataSetChanged on an empty list, so the null check is needed
		// before the lookup.
		if (hashMap != null && hashMap.containsKey(section)) {
			return hashMap.get(section);
		}
		return -1;
	}

	private String getFirstLetter(ContactsBean contactsBean) {
		// Upper-casing makes "a" and "A" fall into the same section and the same header.
		return contactsBean.getSortLetter().trim().toUpperCase();
	}

	@Override
	public void notifyDataSetChanged() {
		// The sections are rebuilt before super.notifyDataSetChanged so that the list, when it
		// reads the data again, sees section data that matches the current contacts.
		if (contactList != null && contactList.size() > 0) {
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
			hashMap = getSectionHashMap();
		}else{
			// The empty arrays keep getPositionForSection and getSectionForPosition from reading
			// sections that belong to the old list.
			mSectionIndices = new int[0];
			mSectionLetters = new String[0];
			hashMap = null;
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Changing the type takes effect on the next bind of the rows.
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * 设置联系人群主状态
	 */

	public void setIsMaster(String status) {
		isMaster=status;
	}

	/**
	 * Avatar options show the default head image while loading, for an empty URI and on failure.
	 * Images are cached on disk only and drawn with rounded corners of radius 180.
	 */
	public void initLoadImage(){
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading( R.mipmap.head_default) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.head_default)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.head_default)  //设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中      
				.bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型  
				.imageScaleType(ImageScaleType.EXACTLY)  
				.cacheInMemory(false) //设置下载的图片是否缓存在内存中  
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）  
				.displayer(new RoundedBitmapDisplayer(180)) //是否设置为圆角，弧度为多少  
				.build();//构建完成  
	}


}
