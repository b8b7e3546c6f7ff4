/*
 * Binds a list of string maps to rows that show a company icon, name and address. getView reuses
 * each recycled row's holder and fills it from the map at that position, reading the keys "icon",
 * "companyName" and "companyAddress". The icon is loaded through the shared ImageLoader with the
 * options built once in initLoadImage.
 */
package com.lanlalor.djwplatform.adapter.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlalor.djwplatform.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyAdatper extends BaseAdapter {

	private DisplayImageOptions options;

	private ArrayList<HashMap<String,String>> mapsList;

	/**
	 * The caller's list is stored by reference, so rows reflect later changes to it once the
	 * adapter is redrawn; initLoadImage must run here because getView reads options.
	 */
	public CompanyAdatper(ArrayList<HashMap<String,String>> mapsList) {
		this.mapsList = mapsList;
		initLoadImage();
	}

	@Override public int getCount() {
		// A null list is treated as empty, so the view shows zero rows instead of failing.
		return mapsList == null ? 0 : mapsList.size();
	}

	@Override public Object getItem(int position) {
		return mapsList.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		// A new row is inflated only when none is offered for reuse; its holder rides in the view
		// tag so later calls skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.company_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> bean = mapsList.get(position);

		// When the map at this position is null, binding is skipped and a reused row keeps
		// whatever the previous row put there.
		if(bean != null){
			ImageLoader.getInstance().displayImage(bean.get("icon"), mHolder.itemImg, options);
			mHolder.nameText.setText(bean.get("companyName"));
			mHolder.addressText.setText(bean.get("companyAddress"));
		}

		return convertView;
	}

	public class ViewHolder {

		public final ImageView itemImg;
		public final TextView nameText;
		public final TextView addressText;
		public final View root;

		public ViewHolder(View root) {
			this.itemImg = (ImageView)root.findViewById(R.id.itemImg);
			this.nameText = (TextView)root.findViewById(R.id.nameText);
			this.addressText = (TextView)root.findViewById(R.id.addressText);
			this.root = root;
		}

	}

	public void initLoadImage(){
		// The same placeholder covers the loading, empty-URI and failure cases; images are cached
		// only in memory and fade in over 500 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.icon_gy_image)
				.showImageForEmptyUri(R.mipmap.icon_gy_image)
				.showImageOnFail(R.mipmap.icon_gy_image)
				.cacheOnDisk(false)
				.cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500, true, true, true))
				.build();
	}


}
