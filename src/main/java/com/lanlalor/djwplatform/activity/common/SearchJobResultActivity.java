/*
 * Shows paged bid search results for a keyword passed in the Intent, and opens a worker or team
 * detail screen for a tapped row. onCreate builds the adapter over the shared wokerList and starts
 * onRefresh after layout, which resets to page 1. Stopping a scroll at the end of the list asks
 * for the next page unless isBottom is set. Every request goes through loadData, which isLoading
 * guards. Each reply lands in onAfterUIRun, which clears the list on page 1, appends the new items
 * and uses the total count to either advance current_page or set isBottom.
 */
package com.lanlalor.djwplatform.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
import com.lanlalor.djwplatform.activity.home.findwork.FindTeamActivity;
import com.lanlalor.djwplatform.adapter.home.FindJobAdatper;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.bean.WokerInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索工作结果列表页面
 */
public class SearchJobResultActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private String TAG = "FindJobActivity";
	private String ACTION_QUERYBIDS = "querybids";
	private TitleView mTitleView;
	private TitleView searchTitleview;
	private EditText searchEdit;
	private ArrayList<WokerInfoBean> wokerList;
	private ListView findJob_list;
	private SwipeRefreshLayout mSwipeLayout;
	private FindJobAdatper findJobAdatper;
	private MyListViewFooter footerView;
	/**
	 * Next page to request; onAfterUIRun advances it only after a full page arrives, and onRefresh
	 * resets it to 1.
	 */
	private int current_page = 1;
	private int pageSize = 20;
	/**
	 * Set once a reply shows there are no further pages; it blocks scroll-triggered loads until a
	 * full page arrives again.
	 */
	private boolean isBottom = false;
	/**
	 * Set when a request is sent and cleared when any querybids reply arrives, so at most one page
	 * request is in flight.
	 */
	private boolean isLoading = false;
	private String search_key = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_job_layout);

		initView();
		initListener();
		wokerList = new ArrayList<WokerInfoBean>();
		findJobAdatper = new FindJobAdatper(this, imgClickListener, wokerList);
		findJob_list.setAdapter(findJobAdatper);
		// Posted to the view's queue so the spinner and the first load start once the layout is
		// attached.
		mSwipeLayout.post(new Runnable() {

			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				SearchJobResultActivity.this.onRefresh();
			}
		});
	}

	private void initView() {
		// This extra becomes the search_key for every page request and is also shown in the search
		// box; the box's text is not read again later.
		search_key = getIntent().getStringExtra("keyword");
		mTitleView = (TitleView) findViewById(R.id.my_titleview);
		searchTitleview = (TitleView) findViewById(R.id.search_titleview);
		findJob_list = (ListView) findViewById(R.id.findJob_list);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		mSwipeLayout.setOnRefreshListener(this);
		searchEdit = searchTitleview.getSearchEdit();
		searchEdit.setText(search_key);
		mTitleView.setVisibility(View.GONE);
		searchTitleview.setVisibility(View.VISIBLE);
		footerView = new MyListViewFooter(this);
		findJob_list.addFooterView(footerView);

	}

	private void initListener() {
		searchTitleview.setLeftBtnClickListener(new mOnClickListener());
		searchTitleview.setRightBtnClickListener(new mOnClickListener());
		findJob_list.setOnItemClickListener(this);
		findJob_list.setOnScrollListener(this);
	}

	/*
	 * loadData接口 加载方法
	 */
	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// Requests for another mark, or made while one is in flight, are dropped rather than
		// queued.
		if (mark.equals(ACTION_QUERYBIDS) && !isLoading) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token",
					UserInfoBean.getInstance().getAccess_token(this));
			map.put("search_key", search_key);
			map.put("page", current_page + "");
			map.put("pageSize", pageSize + "");
			isLoading = true;
			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/querybids.do",
					ACTION_QUERYBIDS, map);
		}
	}

	private class mOnClickListener implements View.OnClickListener {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_rl:
				SearchJobResultActivity.this.finish();
				break;
			case R.id.right_rl:
				intent = new Intent(SearchJobResultActivity.this,
						SearchActivity.class);
				// Opens a new search screen instead of searching here; this activity keeps its
				// original keyword.
				intent.putExtra("flag", SearchActivity.ACTION_SEARCH_PROJECT);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	}

	/*
	 * 列表item的click
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Footer rows report id -1 through the list's wrapping adapter, so tapping the loading
		// footer does nothing.
		if (id == -1) {
		} else {
			Intent intent = new Intent(SearchJobResultActivity.this,
					FindTeamActivity.class);
			// A bid type of "1" opens the worker view; any other value opens the team view.
			if (wokerList.get(position).getBidType().equals("1")) {
				intent.putExtra("flag", FindTeamActivity.FLAG_WOKER);
			} else {
				intent.putExtra("flag", FindTeamActivity.FLAG_TEAM);
			}
			intent.putExtra("bids_id", wokerList.get(position).getId());
			intent.putExtra("isPlatformPro", wokerList.get(position).getIsPlatformPro());
			intent.putExtra("isCert", wokerList.get(position).getIsCert());
			startActivity(intent);
		}
	}

	/*
	 * 下拉加载监听
	 */
	@Override
	public void onRefresh() {
		current_page = 1;
		setDialogIsShow(false);
		if (validationToken(ACTION_QUERYBIDS)) {
			loadData(ACTION_QUERYBIDS);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The last visible position equals count - 1 only when the footer, the final row, is
			// on screen, so this fires when scrolling stops at the end.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& !isBottom) {
				footerView.setState(2);
				if (validationToken(ACTION_QUERYBIDS)) {
					loadData(ACTION_QUERYBIDS);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/*
	 * 图片显示点击事件
	 */
	private View.OnClickListener imgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked image has to carry two Integer tags: tag_first is the photo's index
			// within the row and tag_second is the row's position in wokerList.
			int index = (Integer) v.getTag(R.id.tag_first); // 获取数据
			int position = (Integer) v.getTag(R.id.tag_second);
			WokerInfoBean wokerInfoBean = wokerList.get(position);
			ArrayList<String> photoList = wokerInfoBean.getPhotoUrls();
			Intent intent = new Intent(SearchJobResultActivity.this,
					ImageActivity.class);
			intent.putStringArrayListExtra("list", photoList);
			intent.putExtra("position", index);
			startActivity(intent);
		}
	};

	/*
	 * 加载成功的回调
	 */
	@Override
	public void onAfterUIRun(ExchangeBean e) {
		super.onAfterUIRun(e);
		if (ACTION_QUERYBIDS.equals(e.getAction())) {
			// Cleared for every reply to this action, including failures and empty bodies, so a
			// failed request does not block later loads.
			isLoading = false;
			mSwipeLayout.setRefreshing(false);
		}
		if (e.getStatus() < 0 || e.getCallBackContent() == null
				|| e.getCallBackContent().equals("")) {
			return;
		}
		ReturnBean b = DataUtils.parseReturnData(e.getCallBackContent());
		if (b.getCode() == 1) {
			if (e.getAction().equals(ACTION_QUERYBIDS)) {
				// Page 1 replaces the list, whether from the first load or a pull-to-refresh;
				// later pages append to it.
				if (current_page == 1) { // 第一页进来的话清空，下拉刷新
					wokerList.clear();
				}
				isLoading = false;
				mSwipeLayout.setRefreshing(false);
				ArrayList<WokerInfoBean> mList = DataUtils
						.parseQuerybids(e.getCallBackContent());
				if (mList != null && mList.size() > 0) {
					for (WokerInfoBean wokerInfoBean : mList) {
						wokerList.add(wokerInfoBean);
					}
					// Example with pageSize 20: page 1 brings 20 items, and 20 is not below 1*20,
					// so current_page becomes 2. Page 2 brings 7, and 27 is below 2*20, so
					// isBottom is set and scroll loads stop.
					if (wokerList.size() < current_page * pageSize) {
						isBottom = true;
						footerView.setState(4);
					} else {
						current_page++;
						isBottom = false;
						footerView.setState(0);
					}
				} else {
					// An empty page also marks the bottom, so further scrolling sends no request.
					isBottom = true;
					footerView.setState(4);
				}
				// The adapter holds this same wokerList instance, so notifying it is enough for
				// the ListView to redraw the new rows.
				findJobAdatper.notifyDataSetChanged();
			}
		} else {
			ToastUtils.showTextToast(SearchJobResultActivity.this, b.getMsg());
		}
	}

}
