/*
 * Backs a member list that switches between a browse mode and a delete mode with checkboxes, and
 * answers letter lookups for an index bar. From each member's trimmed getNiceInitial value the
 * constructor builds three section tables: the start position of each run of equal initials, the
 * letter of each run, and a map from letter to its first start. getView fills name, birth year,
 * places, a friend notice and the avatar, and attaches the checkbox listener only in DELETE_TYPE.
 * It detaches that listener while restoring the checked state from the bean.
 */
package com.lanlalor.djwplatform.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.TeamMenberInfoBean;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.Interface.ILetterIndexer;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MemberListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer,ILetterIndexer {

	private String TAG = "MemberListAdapter";
	private Context mContext;
	private ArrayList<TeamMenberInfoBean> mapList;
	private View.OnClickListener mOnClickListener;
	/**
	 * Ascending row positions where a new run of initials begins; for example, initials
	 * A,A,B,B,B,C give [0,2,5].
	 */
	private int[] mSectionIndices = new int[0];
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	public static String SELECT_TYPE="0";//选择type
	public static String DELETE_TYPE="1";//删除type
	/**
	 * Compared with equals against the two constants; setType switches modes, and rows follow the
	 * new mode only when they are bound again.
	 */
	private String type=SELECT_TYPE;//默认是选择type

	private String[] mSectionLetters = new String[0];
	private ArrayList<Integer> sectionIndices;
	private HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
	private int flag = 0;// 当flag==0时，显示真实名称。不等于0时显示昵称

	public MemberListAdapter(Context context, ArrayList<TeamMenberInfoBean> mapList, View.OnClickListener onClickListener, int flag) {
		this.mContext = context;
		this.mapList = mapList;
		this.mOnClickListener = onClickListener;

		this.flag = flag;

		// The section tables are built only here and only for a non-empty list. Later list changes
		// do not rebuild them, and for a null or empty list the arrays stay empty and hashMap stays
		// empty.
		if(mapList!=null&&mapList.size()>0){
			// Order matters: the letters are read at the positions in mSectionIndices, and the map
			// reads both arrays.
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
			hashMap=getSectionHashMap();
		}

		initLoadImage();
	}

	/**
	 * Set this before rows are bound in DELETE_TYPE; the listener gets the checkbox, whose tag
	 * holds the row position.
	 */
	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	@Override
	public int getCount() {
		return mapList == null ? 0 : mapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = View
					.inflate(parent.getContext(), R.layout.work_message_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.scoreText.setVisibility(View.GONE);

		// Detach first so that changes made while rebinding a recycled row are not reported to the
		// listener against its old position.
		mHolder.choose_check.setOnCheckedChangeListener(null);

		if (type.equals(SELECT_TYPE)){
			mHolder.timeText.setVisibility(View.VISIBLE);
			mHolder.choose_check.setVisibility(View.GONE);

			mHolder.choose_check.setTag(null);
			mHolder.choose_check.setOnCheckedChangeListener(null);
			// In browse mode the hidden box is also disabled and untagged, so it cannot report a
			// position.
			mHolder.choose_check.setEnabled(false);

		}else if (type.equals(DELETE_TYPE)){
			mHolder.choose_check.setEnabled(true);
			mHolder.timeText.setVisibility(View.GONE);
			mHolder.choose_check.setVisibility(View.VISIBLE);

			// The position tag lets the shared listener find which member was toggled.
			mHolder.choose_check.setTag(position);
			mHolder.choose_check.setOnCheckedChangeListener(checkedChangeListener);
		}

		TeamMenberInfoBean friendsBean = mapList.get(position);

		String isFriend=friendsBean.getIsFriend();
		// Only exactly "1" shows the friend notice; any other value clears the text left by a
		// recycled row.
		if (isFriend.equals("1")){
			mHolder.timeText.setText("您与Ta是好友");
		}else{
			mHolder.timeText.setText("");
		}

		// setChecked fires OnCheckedChangeListener, so detaching here keeps restoring the bean's
		// state from being reported as a user toggle.
		mHolder.choose_check.setOnCheckedChangeListener(null);
		if (friendsBean.isCheck()){//选中的checkBox
			mHolder.choose_check.setChecked(true);
		}else{
			mHolder.choose_check.setChecked(false);
		}
		// Reattached only in delete mode, after the checked state is in place.
		if (type.equals(DELETE_TYPE)){
			mHolder.choose_check.setOnCheckedChangeListener(checkedChangeListener);
		}
		if (friendsBean != null) {
            if (flag == 0) {
                mHolder.nameText.setText(friendsBean.getRealName());
            } else {
                mHolder.nameText.setText(friendsBean.getNickName());
            }
            mHolder.ageText.setText(friendsBean.getBirthYear());

            // Empty places clear the field instead of leaving it, so a recycled row never keeps
            // the previous member's text.
            if (Utils.isNull(friendsBean.getNativePlaceName())){
            	mHolder.penetrationText.setText("");
            }else{
            	// The native place gets a "籍贯" prefix, the current place below a "现在" prefix.
            	mHolder.penetrationText.setText("籍贯"+friendsBean.getNativePlaceName());
            }

            if (Utils.isNull(friendsBean.getLocalPlaceName())){
                mHolder.addressText.setText("");
            }else{
                mHolder.addressText.setText("现在"+friendsBean.getLocalPlaceName());
            }

            ImageLoader.getInstance().displayImage(friendsBean.getHeadImageUrl(), mHolder.headImg,options);
        }

		// Avatar clicks report the row position through the tag, in both modes.
		mHolder.headImg.setTag(position);
		mHolder.headImg.setOnClickListener(mOnClickListener);
		return convertView;
	}

	public class ViewHolder {
		public final View root;
		public final ImageView headImg;
		public final ImageView levelImg;
		public final TextView nameText;
		public final ImageView rankImg;
		public final TextView scoreText;

		public final TextView ageText;
		public final TextView penetrationText;
		public final TextView addressText;

		public final TextView timeText;
		public CheckBox choose_check;

		public ViewHolder(View root) {
			this.headImg = (ImageView) root.findViewById(R.id.headImg);
			this.levelImg = (ImageView) root.findViewById(R.id.levelImg);
			this.nameText = (TextView) root.findViewById(R.id.nameText);
			this.rankImg = (ImageView) root.findViewById(R.id.rankImg);
			this.scoreText = (TextView) root.findViewById(R.id.scoreText);

			this.ageText = (TextView) root.findViewById(R.id.ageText);
			this.penetrationText = (TextView) root.findViewById(R.id.penetrationText);
			this.addressText = (TextView) root.findViewById(R.id.addressText);

			this.timeText = (TextView) root.findViewById(R.id.timeText);

			this.choose_check = (CheckBox) root.findViewById(R.id.choose_check);
			this.root = root;
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Needs a non-empty list, which the constructor checks, since it reads index 0. It compares
	 * each initial with the previous one only, so a letter appearing in two separate runs becomes
	 * two sections.
	 */
	private int[] getSectionIndices() {
		sectionIndices = new ArrayList<>();
		String lastFirstChar = getFirstLetter(mapList.get(0));
		sectionIndices.add(0);
		for (int i = 1; i < mapList.size(); i++) {
			TeamMenberInfoBean friendsBean2 = mapList.get(i);
			if (!getFirstLetter(friendsBean2).equals(lastFirstChar)) {
				lastFirstChar = getFirstLetter(friendsBean2);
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
	 * One letter per section, taken from each run's first row; for starts [0,2,5] this gives
	 * [A,B,C].
	 */
	private String[] getSectionLetters() {
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = getFirstLetter(mapList.get(mSectionIndices[i]));
		}
		return letters;
	}

	/**
	 * If a letter has more than one run, only its first start is kept; the example above gives
	 * {A:0, B:2, C:5}.
	 */
	private HashMap<String, Integer> getSectionHashMap() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (!map.containsKey(mSectionLetters[i])) {
				map.put(mSectionLetters[i], mSectionIndices[i]);
			}
		}
		return map;
	}

	/**
	 * Trimming makes "A " and "A" count as the same initial.
	 */
	private String getFirstLetter(TeamMenberInfoBean teamMenberInfoBean) {
		return teamMenberInfoBean.getNiceInitial().trim();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		return null;
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	/**
	 * Out-of-range sections clamp to the nearest end: with starts [0,2,5], section 7 gives 5 and
	 * section -1 gives 0; with no sections the result is 0.
	 */
	@Override
	public int getPositionForSection(int section) {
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

	/**
	 * Returns the section just before the first start beyond position: with [0,2,5], position 3
	 * stops at 5 and returns 1, and position 6 passes all and returns 2.
	 */
	@Override
	public int getSectionForPosition(int position) {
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

	/**
	 * Lookup by letter for the index bar; gives -1 when the letter has no section, which includes
	 * every letter when the list was empty at construction.
	 */
	@Override
	public int getPositionForSection(String nameStr) {
		if (hashMap != null && hashMap.containsKey(nameStr)) {
			return hashMap.get(nameStr);
		}
		return -1;
	}



	private DisplayImageOptions options;
	//圆形处理图片
	public void initLoadImage(){
		// Disk cache on and memory cache off; RGB_565 halves per-pixel memory, EXACTLY decodes to
		// the view size, and 180 rounds the avatar.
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
}
