/*
 * Shows a list screen built from the find_team layout, with a header row whose respon_work_text is
 * made visible. The list adapter and a worker popup each get their own mOnClickListener instance,
 * and both route clicks by view id. An options_text click opens the popup anchored to the title
 * bar, and an aaply_btn click closes it. initView must run before initListener, because the
 * listener is attached to the mTitleView found there.
 */
package com.lanlalor.djwplatform.activity.home.findwork;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.home.MyResponDetaisAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.popupwindow.CommonTeamPopwindow;
import com.lanlalor.djwplatform.popupwindow.CommonWorkerPopwindow;
import com.lanlalor.djwplatform.view.base.TitleView;

public class MyRespondDetailsActivity extends BaseActivity {

	private TitleView mTitleView;
	private TextView respon_work_text;
	private ListView find_team_list;
	private MyResponDetaisAdatper findTeamAdatper;
	private CommonWorkerPopwindow workerPopwindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_team_layout);
		initView();
		initListener();
		// The adapter's options_text clicks use workerPopwindow, which is only assigned a few
		// lines further down; both are set within onCreate, so the popup exists before any click
		// can arrive.
		findTeamAdatper = new MyResponDetaisAdatper(MyRespondDetailsActivity.this,new mOnClickListener());
		find_team_list.setAdapter(findTeamAdatper);
		findTeamAdatper.notifyDataSetChanged();
		workerPopwindow = new CommonWorkerPopwindow(MyRespondDetailsActivity.this,new mOnClickListener(), CommonTeamPopwindow.APPLY_FLAG);
		
	}
	/**
	 * Routes by view id only, so a click from an adapter row and a click from the popup share one
	 * switch; ids not listed are ignored.
	 */
	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.options_text:
				// Shown at offset 0,0 with no gravity in the window that holds the title view.
				workerPopwindow.showAtLocation(mTitleView, Gravity.NO_GRAVITY, 0, 0);
				break;
			case R.id.aaply_btn:
				workerPopwindow.dismiss();
				break;
			}
		}
	}
	
	

	/**
	 * 初始化View
	 */
	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.my_titleview);
		find_team_list = (ListView) findViewById(R.id.find_team_list);
		mTitleView.setRightBtnBg(R.mipmap.icon_bu_search);
		// The header is inflated without a parent and added here, before onCreate calls
		// setAdapter; older Android versions require addHeaderView to come before setAdapter.
		View headView = LayoutInflater.from(MyRespondDetailsActivity.this).inflate(R.layout.find_team_head_layout, null);
		respon_work_text = (TextView) headView.findViewById(R.id.respon_work_text);
		respon_work_text.setVisibility(View.VISIBLE);
		find_team_list.addHeaderView(headView);
	}

	private void initListener() {
		mTitleView.setLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
