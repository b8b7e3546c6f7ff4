/*
 * Lists a user's skills, one string map per skills_item row, showing the work name, level name, an
 * optional level icon, a review note and a delete button. The constructor's type flag and each
 * record's "skillLvName" and "status" decide what shows. For "高级" and "专家" levels the status
 * drives the note and the delete button; for other levels the type flag alone decides the delete
 * button. Delete clicks go to the listener given through setmOnClickListener, with the row
 * position in the view's tag.
 */
package com.lanlalor.djwplatform.adapter.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 技能项
 * 
 * 
 */
public class SkillsAdatper extends BaseAdapter {

	/**
	 * "1" shows the note column and lets lower-level skills show delete; any other value hides
	 * both. The constructor always replaces this default.
	 */
	private String type = "1";
	private ArrayList<HashMap<String, String>> mapList;
	private DisplayImageOptions options;
    private View.OnClickListener mOnClickListener;

	public SkillsAdatper(String type, ArrayList<HashMap<String, String>> mapList) {
		this.type = type;
		this.mapList = mapList;
		initLoadImage();
	}

	@Override
	public int getCount() {
		if (mapList == null) {
			return 0;
		}
		return mapList.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (view == null) {
			// The adapter keeps no Context, so inflation uses the parent's.
			view = View.inflate(parent.getContext(), R.layout.skills_item, null);
			mHolder = new ViewHolder(view);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		HashMap<String, String> hashMap = mapList.get(position);
		if (hashMap != null) {
			mHolder.work_type_text.setText(hashMap.get("workName"));
			String skillLvName = hashMap.get("skillLvName");
			mHolder.levelText.setText(skillLvName);
			// The note's visibility depends only on type, so for advanced levels its text may be
			// set while it is hidden.
			if(type.equals("1")){
				mHolder.checkText.setVisibility(View.VISIBLE);
			}else{
				mHolder.checkText.setVisibility(View.GONE);
			}
			String status=hashMap.get("status");
			// Trace for an advanced level: status "2" shows delete and "审核未通过"; status "1" hides
			// delete and clears the note; any other status hides delete and shows "正在审核中...".
			// Status "2" shows delete whatever the type.
			if(skillLvName.equals("高级") || skillLvName.equals("专家") ){

				if(status.equals("2")){
					mHolder.delText.setVisibility(View.VISIBLE);
				}else{
					mHolder.delText.setVisibility(View.GONE);
				}
				if(status.equals("1")){
					mHolder.checkText.setText("");
				}else if(status.equals("2")){
					mHolder.checkText.setText("审核未通过");
				}else{
					mHolder.checkText.setText("正在审核中...");
				}
			}else{
				// Lower levels clear the note, so a recycled row does not keep stale text.
				mHolder.checkText.setText("");
				if(type.equals("1")){
					mHolder.delText.setVisibility(View.VISIBLE);
				}else{
					mHolder.delText.setVisibility(View.GONE);
				}
			}

			// INVISIBLE, unlike GONE, keeps the icon's space, so the row layout does not shift
			// when Utils.isNull reports no icon.
			if (Utils.isNull(hashMap.get("icon"))) {
				mHolder.levelImg.setVisibility(View.INVISIBLE);
			}else{
				mHolder.levelImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(hashMap.get("icon"), mHolder.levelImg, options);
			}
			// The position is re-tagged on every bind because rows are recycled. The listener is
			// read at bind time, so setmOnClickListener must be called before the rows are bound.
			mHolder.delText.setTag(position);
			mHolder.delText.setOnClickListener(mOnClickListener);
		}
		return view;
	}

    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

	/**
	 * The grade_a image shows while loading, for an empty URI and on failure. Images are cached in
	 * memory only and fade in over 500 ms whether they come from network, disk or memory.
	 */
	public void initLoadImage() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.grade_a) 
				.showImageForEmptyUri(R.mipmap.grade_a) 
				.showImageOnFail(R.mipmap.grade_a) 
				.cacheOnDisk(false) 
				.cacheInMemory(true) 
				.considerExifParams(true) 
				.displayer(new FadeInBitmapDisplayer(500, true, true, true)) 
				.build(); 
	}

	/**
	 * Caches the row's child views, looked up once at inflate time.
	 */
	public class ViewHolder {
		public final View root;
		public final TextView checkText;
		public final ImageView levelImg;
		public final TextView levelText;
		public TextView work_type_text;
		public final TextView delText;

		public ViewHolder(View root) {
			checkText = (TextView) root.findViewById(R.id.checkText);
			levelImg = (ImageView) root.findViewById(R.id.levelImg);
			levelText = (TextView) root.findViewById(R.id.levelText);
			work_type_text = (TextView) root.findViewById(R.id.work_type_text);
			delText = (TextView) root.findViewById(R.id.delText);
			this.root = root;
		}
	}
}
