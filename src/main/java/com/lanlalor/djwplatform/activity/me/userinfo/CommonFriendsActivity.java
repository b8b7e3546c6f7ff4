/*
 * Shows a member list with the search bar hidden and the right title button given a background of
 * 0. The list is backed by MemberListAdapter over mapList. initView reads mapList.size() for the
 * title, so mapList must exist before initView runs. The count is written into the title once and
 * does not follow later changes to the list.
 */
package com.lanlalor.djwplatform.activity.me.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.message.MemberListAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.TeamMenberInfoBean;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;

/**
 * 类描述：好友
 */
public class CommonFriendsActivity extends BaseActivity {

	private RelativeLayout search_rl;
	private ListView member_list;
	private TitleView my_titleview;
	private MemberListAdapter memberListAdapter;
	private ArrayList<TeamMenberInfoBean> mapList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_list_layout);
		// Must be created before initView, which builds the title from its size.
		mapList = new ArrayList<>();
		initView();
		// The null and 0 arguments are passed to MemberListAdapter as they stand.
		memberListAdapter = new MemberListAdapter(this, mapList, null, 0);
		member_list.setAdapter(memberListAdapter);
		memberListAdapter.notifyDataSetChanged();
	}

	private void initView() {
		search_rl = (RelativeLayout) findViewById(R.id.search_rl);
		my_titleview = (TitleView) findViewById(R.id.my_titleview);
		member_list = (ListView) findViewById(R.id.member_list);

		search_rl.setVisibility(View.GONE);
		my_titleview.setRightBtnBg(0);
		// With the list just created empty, the title shows a count of 0.
		my_titleview.setTitleText("成员(" + mapList.size() + ")");
	}

}
