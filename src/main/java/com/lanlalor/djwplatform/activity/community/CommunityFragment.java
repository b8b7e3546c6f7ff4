/*
 * Hosts two tabs, HotFragment and CircleFragment, in a ViewPager driven by two radio buttons, with
 * a title area sized for the status bar. A swipe checks the matching button through
 * onPageSelected, and a checked button moves the pager through onCheckedChanged. For this to work,
 * button indexes and page indexes must keep the same order. When this fragment becomes visible, it
 * passes the visible hint on to the current tab so that tab loads its data.
 */
package com.lanlalor.djwplatform.activity.community;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.common.MainFragmentPagerAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;

import java.util.ArrayList;

public class CommunityFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private RelativeLayout title_rl;

	private RadioButton[] rbtns;
	private ViewPager viewpager;

	// 视图的集合
	private ArrayList<Fragment> fragmentList;
	private boolean isFirstInto = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = (View) inflater.inflate(R.layout.community_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		title_rl = (RelativeLayout) view.findViewById(R.id.title_rl);
		// From API 19 the title height is the status bar height plus the 150 dimen; on older
		// versions it is the dimen alone.
		if (Build.VERSION.SDK_INT >= 19) {
			title_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(getActivity())
					+ (int) (getResources().getDimension(R.dimen.layout_dimen_150))));
		} else {
			title_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.layout_dimen_150))));
		}

		rbtns = new RadioButton[2];
		rbtns[0] = (RadioButton) view.findViewById(R.id.hot_rbtn);
		rbtns[1] = (RadioButton) view.findViewById(R.id.circle_rbtn);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		// 添加界面
		fragmentList.add(new HotFragment());
		fragmentList.add(new CircleFragment());

		// 适配器
		viewpager.setAdapter(new MainFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		// 监听
		viewpager.addOnPageChangeListener(this);

		for (int i = 0; i < rbtns.length; i++) {
			rbtns[i].setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() ignores hints that arrive before onViewCreated has built viewpager and
		// fragmentList.
		if (isVisible() && isVisibleToUser) {
			
			fragmentList.get(viewpager.getCurrentItem()).setUserVisibleHint(true);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		rbtns[position].setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check moves the pager; the matching uncheck of the other button is ignored.
		if (buttonView.getId() == R.id.hot_rbtn) {
			if (isChecked) {
				viewpager.setCurrentItem(0);
			}
		} else if (buttonView.getId() == R.id.circle_rbtn) {
			if (isChecked) {
				viewpager.setCurrentItem(1);
			}
		}
	}
}
