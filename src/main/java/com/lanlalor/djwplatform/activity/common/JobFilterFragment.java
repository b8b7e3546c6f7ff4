/*
 * Holds the job filter panel shown as a drawer. setUp must run before opening, closing or changing
 * the lock mode, because it supplies the DrawerLayout and the container view. The drawer starts
 * locked closed, and setDrawerModel(true) unlocks it. Rows in the panel open the follow-on
 * fragments given through setNextFragment. Confirming reports the trimmed kind and distance texts
 * to the registered listener.
 */
package com.lanlalor.djwplatform.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

public class JobFilterFragment extends Fragment {

	/**
	 * Null until setUp; isDrawerOpen, closeDrawer and openDrawer check for null, but
	 * setDrawerModel does not.
	 */
	private DrawerLayout mDrawerLayout;
	/**
	 * The view found by the id passed to setUp; it is the drawer that each open, close and
	 * isDrawerOpen call acts on.
	 */
	private View mFragmentContainerView;
	private onFilterChangeListener mOnFilterChangeListener;
	private RelativeLayout recruit_rl, kinds_rl;
	private TextView kinds_text, distance_text, complete_ok, close_filter_text;
	private RecruitTypeFragment recruitTypeFragment;
	private WorkerKindsFragment workerKindsFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_job_filter_layout, null);

		recruit_rl = (RelativeLayout) view.findViewById(R.id.recruit_rl);
		kinds_rl = (RelativeLayout) view.findViewById(R.id.kinds_rl);
		kinds_text = (TextView) view.findViewById(R.id.kinds_text);
		distance_text = (TextView) view.findViewById(R.id.distance_text);

		complete_ok = (TextView) view.findViewById(R.id.complete_ok);
		close_filter_text = (TextView) view.findViewById(R.id.close_filter_text);

		close_filter_text.setOnClickListener(mOnClickListener);
		kinds_rl.setOnClickListener(mOnClickListener);
		recruit_rl.setOnClickListener(mOnClickListener);
		complete_ok.setOnClickListener(mOnClickListener);
		return view;
	}

	public boolean isDrawerOpen() {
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

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setScrimColor(getResources().getColor(R.color.transparent30b));
		// A drawer locked closed cannot be swiped open, but openDrawer can still open it from
		// code.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerLayout.setFocusableInTouchMode(false);
	}

	/**
	 * Calling this before setUp throws, because mDrawerLayout is still null.
	 */
	public void setDrawerModel(boolean isOpen) {
		if (isOpen) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	public void setOnFilterChangeListener(onFilterChangeListener mOnScreenChangeListener) {
		this.mOnFilterChangeListener = mOnScreenChangeListener;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close_filter_text: {
				closeDrawer();
				break;
			}
			case R.id.complete_ok: {
				// Without a listener, confirming does nothing, and it never closes the drawer
				// itself.
				if (mOnFilterChangeListener != null) {
					mOnFilterChangeListener.onChanger(kinds_text.getText().toString().trim(), distance_text.getText()
							.toString().trim());
				}
				break;
			}
			case R.id.recruit_rl: {
				// recruitTypeFragment is set only by the two-argument setNextFragment; the
				// one-argument form hides recruit_rl, so this click cannot happen in that setup.
				recruitTypeFragment.openDrawer();
				break;
			}
			case R.id.kinds_rl: {
				workerKindsFragment.openDrawer();
				break;
			}
			}
		}
	};

	public interface onFilterChangeListener {
		public void onChanger(String kinds, String distance);
	}

	/**
	 * Despite its name, this sets the distance text that onChanger later reports.
	 */
	public void setWokerType(String distane) {
		distance_text.setText(distane);
	}

	public void setKinds(String kinds) {
		kinds_text.setText(kinds);
	}

	public void setNextFragment(WorkerKindsFragment workerKindsFragment, RecruitTypeFragment recruitTypeFragment) {
		this.workerKindsFragment = workerKindsFragment;
		this.recruitTypeFragment = recruitTypeFragment;
	}
	/**
	 * Touches recruit_rl, so it must be called after onCreateView has run.
	 */
	public void setNextFragment(WorkerKindsFragment workerKindsFragment) {
		recruit_rl.setVisibility(View.GONE);
		this.workerKindsFragment = workerKindsFragment;
	}
}
