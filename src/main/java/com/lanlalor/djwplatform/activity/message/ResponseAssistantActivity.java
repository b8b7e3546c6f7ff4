/*
 * Shows a paged list of response push messages (module BID_APPLY) with pull-to-refresh and
 * load-more on scroll. onRefresh resets to page one and calls loadData, which sends a request
 * tagged "bid_apply" and sets isLoading. The reply reaches onAfterUIRun, which matches that tag,
 * clears isLoading, appends the parsed rows to mapList and decides whether more pages remain.
 * Clicks on a row open FindTeamActivity for that row's bid. Clicks on the user area or head image
 * open the member's profile, with the row index read from the clicked view's tag.
 */
package com.lanlalor.djwplatform.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.home.findwork.FindTeamActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.ResponseAssistantAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 响应助手
 *
 */
public class ResponseAssistantActivity extends BaseActivity implements
		android.view.View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView responseListview;
	private MyListViewFooter footerView;
	private TitleView myTitleview;
	private ResponseAssistantAdatper mySignedAdatper;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Rows shared by the adapter and the click handlers, each keyed by fields such as bidTypeName,
	 * bidId and memberId.
	 */
	private ArrayList<HashMap<String, String>> mapList;
	private RelativeLayout noContentRl;
	private TextView refreshText;

	/**
	 * Used both as the request mark and as the action matched in onAfterUIRun.
	 */
	private String ACTON_BID_APPLY = "bid_apply";
	// 是否正在加载
	private boolean isLoading = false;
	// 当前页数
	private int current_page = 1;

	// ListView是否到底
	private boolean isEnd = false;
	private int position = 0;
	/**
	 * Rows per page, also used to detect the last page after each reply.
	 */
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_response_assistant);
		initView();
		mapList = new ArrayList<HashMap<String, String>>();
		// The activity is passed as the adapter's click listener, so taps on views inside rows
		// reach onClick.
		mySignedAdatper = new ResponseAssistantAdatper(this, mapList, this);
		responseListview.setAdapter(mySignedAdatper);

		myTitleview.setLeftBtnClickListener(this);

		// 程序首次显示时进行下拉刷新
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				onRefresh();
			}
		});

	}

	private void initView() {
		myTitleview = (TitleView) findViewById(R.id.my_titleview);
		responseListview = (ListView) findViewById(R.id.response_listview);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);

		mSwipeLayout.setOnRefreshListener(this);
		footerView = new MyListViewFooter(this);
		// The footer is an extra list row, so getCount exceeds mapList.size() by one; onItemClick
		// and the scroll check rely on this.
		responseListview.addFooterView(footerView);

		responseListview.setOnScrollListener(this);

		// 列表项点击事件
		responseListview.setOnItemClickListener(this);
		refreshText.setOnClickListener(this);

	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// A call made while a request is outstanding is dropped, so scrolling repeatedly to the
		// bottom sends only one request.
		if (mark.equals(ACTON_BID_APPLY) && !isLoading) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			map.put("module", "BID_APPLY");
			map.put("content_type", "");// 气泡内容类型
			map.put("page", current_page + "");
			map.put("pageSize", pageSize + "");
			goHttp("http://203.0.113.10:8080/esp/api/v1/push/push_list.do", ACTON_BID_APPLY, map);
			// Set only after the request is issued; onAfterUIRun clears it when the reply arrives.
			isLoading = true;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_rl:
			finish();
			break;
		case R.id.refreshText:
			// Cleared first so the manual retry is not blocked by a request that never reported
			// back.
			isLoading = false;
			mSwipeLayout.setRefreshing(true);
			onRefresh();
			break;
		case R.id.statueText:
		case R.id.statueRl:
			position = (Integer) v.getTag();
			intent = new Intent(this, FindTeamActivity.class);
			// "工班" selects FLAG_TEAM, and any other type name selects FLAG_WOKER; the bid id is
			// passed as bids_id.
			if (mapList.get(position).get("bidTypeName").equals("工班")) {
				intent.putExtra("flag", FindTeamActivity.FLAG_TEAM);
			} else {
				intent.putExtra("flag", FindTeamActivity.FLAG_WOKER);
			}
			intent.putExtra("bids_id", mapList.get(position).get("bidId"));
			startActivity(intent);
			break;
		// Both the user area and the head image open the same profile screen for the row's
		// memberId.
		case R.id.user_info_rl:
			position = (Integer) v.getTag();
			intent = new Intent(this, HisInfoActivity.class);
			intent.putExtra("memberId", mapList.get(position).get("memberId"));
			intent.putExtra("isRecruit", "2");
			startActivity(intent);
			break;
		case R.id.headImg:
			position = (Integer) v.getTag();
			intent = new Intent(this, HisInfoActivity.class);
			intent.putExtra("memberId", mapList.get(position).get("memberId"));
			intent.putExtra("isRecruit", "2");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores the footer row, whose position equals mapList.size().
		if (position >= mapList.size()) {
			return;
		}
		Intent intent = new Intent(this, FindTeamActivity.class);
		if (mapList.get(position).get("bidTypeName").equals("工班")) {
			intent.putExtra("flag", FindTeamActivity.FLAG_TEAM);
		} else {
			intent.putExtra("flag", FindTeamActivity.FLAG_WOKER);
		}
		intent.putExtra("bids_id", mapList.get(position).get("bidId"));
		startActivity(intent);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// When offline, no request is sent and the no-network handling runs instead.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			isLoading = false;
			notNetWordCommect();
		} else {
			isEnd = false;
			// Page one makes onAfterUIRun clear mapList before adding rows, so a refresh replaces
			// the list.
			current_page = 1;
			setDialogIsShow(false);
			if (validationToken(ACTON_BID_APPLY)) {
				loadData(ACTON_BID_APPLY);
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& !isEnd) {
				setDialogIsShow(false);
				footerView.setState(2);
				// 加载更多
				if (validationToken(ACTON_BID_APPLY)) {
					loadData(ACTON_BID_APPLY);
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		if (ACTON_BID_APPLY.equals(bean.getAction())) {
			isLoading = false;
			mSwipeLayout.setRefreshing(false); // 设置是否来刷新
			// The footer is reset for every reply to this action; a successful reply may then set
			// it again below.
			footerView.setState(0);
		}
		// Empty bodies and negative statuses skip parsing and leave the list unchanged.
		if (bean.getStatus() >= 0 && bean.getCallBackContent() != null
				&& !bean.getCallBackContent().equals("")) {
			ReturnBean returnBean = DataUtils.parseReturnData(bean
					.getCallBackContent());
			if (returnBean.getCode() == 1) {
				if (bean.getAction().equals(ACTON_BID_APPLY)) {

					if (current_page == 1) {
						mapList.clear();
					}
					isLoading = false;
					mSwipeLayout.setRefreshing(false); // 设置是否来刷新
					ArrayList<HashMap<String, String>> mList = DataUtils
							.parseRecruit(bean.getCallBackContent());
					for (int i = 0; i < mList.size(); i++) {
						mapList.add(mList.get(i));
					}
					// With pageSize 10, a first page of 10 rows moves current_page to 2. A second
					// page of 3 rows gives 13, which is below 20, so isEnd blocks further loads.
					if (mapList.size() < current_page * pageSize) {
						isEnd = true;
						footerView.setState(4);
					} else {
						current_page++;
						isEnd = false;
						footerView.setState(0);
					}

					// Only a short first page can leave current_page at 1, so no rows means the
					// no-content panel is shown.
					if (current_page == 1 && mapList.size() == 0) {
						noContentRl.setVisibility(View.VISIBLE);
					} else {
						noContentRl.setVisibility(View.GONE);
					}
					mySignedAdatper.notifyDataSetChanged();
				}
			} else {
				// A server code other than 1 shows the server's message as a toast.
				ToastUtils.showTextToast(this, returnBean.getMsg());
			}
		}
	}

	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		mSwipeLayout.setRefreshing(false); // 设置是否来刷新
		noContentRl.setVisibility(View.GONE);
		// The no-network panel is hidden only when rows are already listed.
		if (mapList.size() > 0) {
			noNetworkRl.setVisibility(View.GONE);
		}
	}
}
