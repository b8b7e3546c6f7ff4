/*
 * Shows a titled list of filter choices inside a drawer of a DrawerLayout and reports the chosen
 * entry to a listener. The host lets onCreateView build the views, calls setUp with the fragment's
 * container id and the DrawerLayout, and then supplies entries through setData. Each entry is a
 * map that is read by its "name" and "id" keys. Tapping a row passes that name, id and position to
 * the onScreenChangeListener, and the close text shuts the drawer. setUp locks the drawer closed,
 * so it opens only through openDrawer unless setDrawerModel(true) unlocks it.
 */
package com.lanlalor.djwplatform.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecruitTypeFragment extends Fragment {
	private String TAG = "RecruitTypeFragment";
	private TextView title_text;
	private ListView filter_list;
	private CommonFilterAdapter filterAdapter;

	private TextView recruit_close_text;
	private DrawerLayout mDrawerLayout;
	private ArrayList<HashMap<String, String>> filterList;
	private onScreenChangeListener mOnScreenChangeListener;
	private View mFragmentContainerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recruit_type_filter_layout, null);
		title_text = (TextView) view.findViewById(R.id.title_text);
		filter_list = (ListView) view.findViewById(R.id.filter_list);
		recruit_close_text = (TextView) view.findViewById(R.id.recruit_close_text);
		filterAdapter = new CommonFilterAdapter();
		filter_list.setAdapter(filterAdapter);
		recruit_close_text.setOnClickListener(new mOnClickListener());
		filter_list.setOnItemClickListener(new mOnItemClickListener());
		return view;
	}

	/**
	 * This needs onCreateView to have run, because it writes to title_text and filterAdapter. The
	 * caller's list is stored by reference, so later changes the caller makes to it appear after
	 * the next notifyDataSetChanged.
	 */
	public void setData(String name, ArrayList<HashMap<String, String>> list) {
		title_text.setText(name);
		this.filterList = list;
		filterAdapter.notifyDataSetChanged();
	}

	public class CommonFilterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows zero rows, which is the case before the first setData.
			return (filterList == null) ? 0 : filterList.size();
		}

		@Override
		public Object getItem(int position) {
			return filterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder = null;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.woker_kinds_filter_item, null);
				mHolder = new Holder(convertView);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			// Rows are recycled, so the background is set on every bind and not only when the row
			// is first inflated.
			mHolder.name_text.setBackgroundResource(R.drawable.bg_white_gray);
			HashMap<String, String> obj = filterList.get(position);
			if (obj != null) {
				mHolder.name_text.setText(obj.get("name"));
			}
			return convertView;
		}

		private class Holder {
			private TextView name_text;

			public Holder(View convertView) {
				name_text = (TextView) convertView.findViewById(R.id.name_text);

			}
		}
	}

	/**
	 * filter_list has no header, so position is a direct index into filterList. The listener is
	 * optional, and clicks are dropped when none is set.
	 */
	private class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mOnScreenChangeListener != null) {
				mOnScreenChangeListener.onChanger(filterList.get(position).get("name"),
						filterList.get(position).get("id"), position);
			}
		}

	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recruit_close_text:
				closeDrawer();
				break;

			default:
				break;
			}

		}
	}

	public boolean isDrawerOpen() {
		// This check and the open and close methods report false or do nothing until setUp has
		// supplied the DrawerLayout.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	public void openDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}
	}

	/**
	 * fragmentId must be the id of the view in the activity layout that holds this fragment,
	 * because DrawerLayout opens and closes drawers by that view. LOCK_MODE_LOCKED_CLOSED stops
	 * the user from swiping the drawer open, but openDrawer still opens it from code.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setScrimColor(getResources().getColor(R.color.transparent30b));

		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerLayout.setFocusableInTouchMode(false);
	}

	/**
	 * This clears the close text's label so only the given drawable shows, and it needs
	 * onCreateView to have run.
	 */
	public void setLeftBg(int src) {
		recruit_close_text.setText("");
		recruit_close_text.setBackgroundResource(src);
	}

	public void setOnScreenChangeListener(onScreenChangeListener mOnScreenChangeListener) {
		this.mOnScreenChangeListener = mOnScreenChangeListener;
	}

	public interface onScreenChangeListener {
		public void onChanger(String name, String id, int position);
	}

	/**
	 * Unlike the other drawer methods, this one has no null check, so it may only be called after
	 * setUp. true lets the user swipe the drawer open and closed, and false restores the
	 * locked-closed mode that setUp sets.
	 */
	public void setDrawerModel(boolean isOpen) {
		if (isOpen) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}
}
