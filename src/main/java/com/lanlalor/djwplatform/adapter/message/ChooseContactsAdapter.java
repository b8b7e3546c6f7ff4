/*
 * Feeds a contacts list into a sticky-header list with a letter index, showing each contact's
 * name, note, round avatar and a checkbox. When built, or when setData is called, it scans the
 * list once and records where each sort letter begins. It stores those start positions in
 * mSectionIndices, the letters in mSectionLetters and a letter-to-position map in hashMap, and
 * every section lookup answers only from these three. A new section starts wherever the sort
 * letter changes, so the list must already be grouped by letter. setData has to be called after
 * the list changes, or the index falls out of step with the rows.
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
import com.lanlalor.djwplatform.view.base.Interface.ILetterIndexer;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChooseContactsAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer, ILetterIndexer {

	private String TAG = "ChooseContactsAdapter";
	private Context mContext;
	private ArrayList<ContactsBean> contactsList;
	/**
	 * These start as empty arrays rather than null, so the section lookups work on a null or empty
	 * list.
	 */
	private int[] mSectionIndices = new int[0];
	private String[] mSectionLetters = new String[0];
	private DisplayImageOptions options;
	private View.OnClickListener mOnClickListener;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private String type;
	private ArrayList<Integer> sectionIndices;
	/**
	 * Maps a section letter to the position where its section starts, and backs
	 * getPositionForSection(String).
	 */
	private HashMap<String, Integer> hashMap = new HashMap<String, Integer>();

	public ChooseContactsAdapter(
			Context context,
			ArrayList<ContactsBean> contactsList,
			CompoundButton.OnCheckedChangeListener checkedChangeListener,
			View.OnClickListener mOnClickListener) {
		mContext = context;
		this.contactsList = contactsList;
		this.checkedChangeListener = checkedChangeListener;
		this.mOnClickListener = mOnClickListener;
		// For a null or empty list the section arrays stay empty.
		if (contactsList != null && contactsList.size() > 0) {
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
			hashMap = getSectionHashMap();
		}
		initLoadImage();
	}

	/**
	 * Requires a non-empty list, because it reads element 0. Example: sort letters A, A, B, C, C
	 * give starts [0, 2, 3], and the first entry is always 0.
	 */
	private int[] getSectionIndices() {
		sectionIndices = new ArrayList<Integer>();
		String lastFirstChar = getFirstLetter(contactsList.get(0));
		sectionIndices.add(0);
		for (int i = 1; i < contactsList.size(); i++) {
			ContactsBean userInfo = contactsList.get(i);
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
	 * Reads the letter at each section start, so starts [0, 2, 3] over A, A, B, C, C give ["A",
	 * "B", "C"]. It must run after mSectionIndices has been set.
	 */
	private String[] getSectionLetters() {
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = (String) getFirstLetter(contactsList
					.get(mSectionIndices[i]));
		}
		return letters;
	}

	/**
	 * If the list is not fully grouped and a letter starts two sections, only its first start is
	 * kept: for A, B, A the letter A maps to 0.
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
		return contactsList == null ? 0 : contactsList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.choose_contacts_item,
					null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		ContactsBean bean = contactsList.get(position);
		mHolder.captain_name_text.setText(bean.getContactsName());
		String note = bean.getContactsNote();
		// The literal string "null" is treated like a missing note and replaced by the placeholder
		// text.
		if (TextUtils.isEmpty(note) || note.equals("null")) {
			mHolder.note_text.setText("这个人很懒，什么都没留下......");
		} else {
			mHolder.note_text.setText(note);
		}
		ImageLoader.getInstance().displayImage(bean.getContactsHeadUrl(),
				mHolder.user_head_img, options);
		String confirmStatus = bean.getConfirmStatus();

		// The listener is detached before setChecked, so restoring this row's state on a recycled
		// checkbox does not fire the callback with the previous row's position tag.
		mHolder.choose_check.setOnCheckedChangeListener(null);

		// With no type set, or any type other than "1", the checkbox gets the selectable
		// background and this contact's checked state only when confirmStatus is "1". Type "1"
		// enables it for every contact.
		if (StringUtil.isNull(type)) {
			if (confirmStatus.equals("1")) {
				mHolder.choose_check
						.setBackgroundResource(R.drawable.check_tick_select);
				mHolder.choose_check.setChecked(bean.isCheck());
			} else {
				mHolder.choose_check.setBackgroundResource(R.mipmap.input_check_no);
			}
		} else {
			if (type.equals("1")) {
				mHolder.choose_check
						.setBackgroundResource(R.drawable.check_tick_select);
				mHolder.choose_check.setChecked(bean.isCheck());
			} else {
				if (confirmStatus.equals("1")) {
					mHolder.choose_check
							.setBackgroundResource(R.drawable.check_tick_select);
					mHolder.choose_check.setChecked(bean.isCheck());
				} else {
					mHolder.choose_check.setBackgroundResource(R.mipmap.input_check_no);
				}
			}
		}
		// 选择该字段的索引
		mHolder.user_head_img.setTag(position);
		mHolder.user_head_img.setOnClickListener(mOnClickListener);
		// The shared listeners get the row from this tag, because one listener instance serves
		// every row.
		mHolder.choose_check.setTag(position);
		mHolder.choose_check.setOnCheckedChangeListener(checkedChangeListener);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public long getHeaderId(int position) {
		// Every row reports header id 0, so all rows fall into a single header group.
		return 0;
	}

	class Holder {
		public Holder(View view) {
			note_text = (TextView) view.findViewById(R.id.note_text);
			user_head_img = (ImageView) view.findViewById(R.id.user_head_img);
			captain_name_text = (TextView) view
					.findViewById(R.id.captain_name_text);
			choose_check = (CheckBox) view.findViewById(R.id.choose_check);
		}

		private TextView note_text;
		private ImageView user_head_img;
		private TextView captain_name_text;
		private CheckBox choose_check;
	}

	/**
	 * The sort letter is trimmed but not upper-cased, so "a" and "A" form separate sections here.
	 */
	private String getFirstLetter(ContactsBean contactsBean) {
		return contactsBean.getSortLetter().trim();
	}

	@Override
	public int getPositionForSection(int section) {
		// The section number is clamped into range. With three sections, a request for section 5
		// becomes section 2 and returns position 3 for starts [0, 2, 3].
		if (mSectionIndices.length == 0) {
			return 0;
		}
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// This returns the section just before the first start that lies past the position. With
		// starts [0, 2, 3], position 1 gives 0 and position 4 falls through to 2.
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
		if (hashMap != null && hashMap.containsKey(section)) {
			return hashMap.get(section);
		}
		return -1;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Rebuilds the three section structures from the current list. It should be called after the
	 * list contents change.
	 */
	public void setData() {
		if (contactsList != null && contactsList.size() > 0) {
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
			hashMap = getSectionHashMap();
		}
	}

	/**
	 * Avatar options show the default head image while loading, for an empty URI and on failure.
	 * Images are cached on disk but not in memory, and drawn with rounded corners of radius 180.
	 */
	public void initLoadImage() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.head_default)
				.showImageForEmptyUri(R.mipmap.head_default)
				.showImageOnFail(R.mipmap.head_default)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(false)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180)).build();
	}

}
