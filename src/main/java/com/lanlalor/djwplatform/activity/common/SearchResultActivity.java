/*
 * Shows paged article search results for a keyword, lets the user start a new search from the
 * title bar button or the Enter key, and opens an article's detail screen on tap. onCreate sends
 * the first request for the keyword from the Intent. Pull-to-refresh and new searches reset to
 * page 1, and scrolling to the end asks for the next page. loadData allows only one request at a
 * time through isLoading, so a search started during a request sets pendingSearch instead.
 * onAfterUIRun then drops the older reply and sends the new search. Otherwise it turns each
 * article map into a CollectionBean in collectList and works out from the list size whether more
 * pages remain.
 */
package com.lanlalor.djwplatform.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.home.more.LibraryDetailActivity;
import com.lanlalor.djwplatform.adapter.home.LibraryAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.CollectionBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * title:搜索结果页
 */
public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnKeyListener {

	private String TAG = "SearchResultActivity";

	private String ACTION_SEARCH_ARTICLES = "search_articles";

	private TitleView titleView;

	private EditText searchEdit;

	private ListView keyword_list;

	private LibraryAdapter libraryAdapter;

	private SwipeRefreshLayout mSwipeLayout;

	private ArrayList<CollectionBean> collectList;

	/**
	 * Next page to request; it is advanced only after a full page of 10 arrives and reset to 1 by
	 * each new search or refresh.
	 */
	private int current_page = 1;

	private String keyword = "";

	private MyListViewFooter footerView;

	/**
	 * Set once a reply shows no further pages; it stops scroll-triggered loads.
	 */
	private boolean isBottom = false;

	/**
	 * True from the moment a request is sent until any reply to this action arrives; while it is
	 * true, loadData sends nothing.
	 */
	private boolean isLoading = false;

	/**
	 * Records that a new search was asked for during a running request. The blocked loadData call
	 * cannot send it, so onAfterUIRun resends it using the keyword already stored.
	 */
	private boolean pendingSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_all_layout);
		initView();
		collectList = new ArrayList<CollectionBean>();
		libraryAdapter = new LibraryAdapter(collectList);
		keyword_list.setAdapter(libraryAdapter);
		// The first page is requested directly, without the validationToken check that refresh
		// uses.
		loadData(ACTION_SEARCH_ARTICLES);

	}

	/*
	 * 初始化视图
	 */
	private void initView() {
		keyword = getIntent().getStringExtra("keyword");
		titleView = (TitleView) findViewById(R.id.my_titleview);
		keyword_list = (ListView) findViewById(R.id.keyword_list);
		footerView = new MyListViewFooter(this);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		keyword_list.addFooterView(footerView);
		searchEdit = titleView.getSearchEdit();
		searchEdit.setText(keyword);
		// Puts the cursor after the prefilled keyword.
		searchEdit.setSelection(keyword.length());
		mSwipeLayout.setOnRefreshListener(this);
		keyword_list.setOnScrollListener(this);
		keyword_list.setOnItemClickListener(this);
		searchEdit.setOnKeyListener(this);
		titleView.setLeftBtnClickListener(this);
		titleView.setRightBtnClickListener(this);
		titleView.setSearchClickListener(this);
	}

	/**
	 * loadData接口 加载方法
	 */
	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// While a request is in flight this returns without sending anything; callers that need
		// the request to go out later set pendingSearch first.
		if (mark.equals(ACTION_SEARCH_ARTICLES) && !isLoading) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(this));
			map.put("key", keyword);
			map.put("page", current_page + "");
			// This page size of 10 must match the 10 used in onAfterUIRun to detect the last page.
			map.put("pageSize", "10");
			goHttp("http://203.0.113.10:8080/esp/api/v1/wiki/search_articles.do",
					ACTION_SEARCH_ARTICLES, map);
			isLoading = true;
		}
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rl://返回键
			finish();
			break;
		case R.id.right_rl://搜索键
			current_page=1;
			keyword=searchEdit.getText().toString().trim();
			if(StringUtil.isNull(keyword)){
				ToastUtils.showTextToast(this, "请输入关键字");
			}else{
				// If a request is running, the loadData call below does nothing; the flag makes
				// the reply handler send this search once that request ends.
				if (isLoading) {
					pendingSearch = true;
				}
				loadData(ACTION_SEARCH_ARTICLES);
			}
			break;

		}
	}

	/*
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// 点击的是列表底部的footer
		if (position >= collectList.size()) {
			return;
		}
		// collectList indexes line up with list positions because the list has no header rows,
		// only the footer that the check above filters out.
		Intent intent = new Intent(this, LibraryDetailActivity.class);
		intent.putExtra("articleId", collectList.get(position).getArticleId());
		intent.putExtra("isCollection", collectList.get(position)
				.getIsCollection());
		startActivity(intent);
	}

	/*
	 * 刷新监听
	 */
	@Override
	public void onRefresh() {
		// Unlike the other callers, the page is reset only when validationToken passes.
		if (validationToken(ACTION_SEARCH_ARTICLES)) {
			current_page = 1;
			loadData(ACTION_SEARCH_ARTICLES);
		}
	}

	/*
	 * 滑动监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The last visible position equals count - 1 only when the footer row is on screen,
			// that is, when scrolling stops at the end.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& !isBottom) {
				setDialogIsShow(false);
				footerView.setState(2);
				loadData(ACTION_SEARCH_ARTICLES);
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

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isStop = false;
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			String search_key = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(search_key)) {
				ToastUtils.showTextToast(SearchResultActivity.this, "请输入搜索关键字");
			} else {
				// 隱藏輸入法
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				// These are the same steps as the search button: store the keyword, reset to page
				// 1, and defer the search if a request is still running.
				keyword = search_key;
				current_page = 1;
				if (isLoading) {
					pendingSearch = true;
				}
				loadData(ACTION_SEARCH_ARTICLES);
			}
			isStop = true;
		}

		return isStop;
	}

	/**
	 * 数据解析
	 */
	@Override
	public void onAfterUIRun(ExchangeBean e) {
		super.onAfterUIRun(e);
		// Runs for every reply to this action, whether it succeeded or not, so isLoading cannot
		// stay set after a failed request.
		if (ACTION_SEARCH_ARTICLES.equals(e.getAction())) {
			isLoading = false;
			mSwipeLayout.setRefreshing(false);
			// A search queued during this request takes priority: this reply is dropped without
			// touching the list, and page 1 of the new keyword is requested.
			if (pendingSearch) {
				pendingSearch = false;
				current_page = 1;
				loadData(ACTION_SEARCH_ARTICLES);
				return;
			}
		}
		if (e.getStatus() < 0 || e.getCallBackContent() == null
				|| e.getCallBackContent().equals("")) {
			return;
		}
		ReturnBean b = DataUtils.parseReturnData(e.getCallBackContent());
		if (b.getCode() == 1) {
			if (e.getAction().equals(ACTION_SEARCH_ARTICLES)) {
				isLoading = false;
				mSwipeLayout.setRefreshing(false);
				// Page 1 replaces the list; later pages append to it.
				if (current_page == 1) {
					collectList.clear();
				}
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				// Each article object is read into a map under these keys, but only seven of them
				// are copied into the bean below.
				DataUtils.parseList(list, "articles", e.getCallBackContent(),
						new String[] { "isCollection", "collectSum","pubTime","id",
								"content", "icon", "createTime", "articleTitle",
								"summarysummary", "articleFrom",
								"articleAuthor", "articleStatus",
								"isRecommend" });
				for (int i = 0; i < list.size(); i++) {
					CollectionBean collectionBean = new CollectionBean();
					collectionBean.setArticleId(list.get(i).get("id"));
					collectionBean
							.setCreateTime(list.get(i).get("createTime"));
					collectionBean.setTitle(list.get(i).get("articleTitle"));
					collectionBean.setIcon(list.get(i).get("icon"));
					collectionBean.setArticleFrom(list.get(i)
							.get("articleFrom"));
					collectionBean.setContent(list.get(i).get("content"));
					collectionBean.setIsCollection(list.get(i).get("isCollection"));
					collectList.add(collectionBean);
				}
				if (collectList != null && collectList.size() > 0) {
					// Example: page 1 brings 10 articles, and 10 is not below 1*10, so
					// current_page becomes 2. Page 2 brings 3, and 13 is below 2*10, so isBottom
					// is set and scroll loads stop.
					if (collectList.size() < current_page * 10) {
						isBottom = true;
						footerView.setState(4);
					} else {
						current_page++;
						isBottom = false;
						footerView.setState(0);
					}
				} else {
					// This branch is reached only when the whole list is empty, which means page 1
					// returned nothing. An empty later page ends paging through the size check
					// above instead.
					isBottom = true;
					footerView.setState(4);
					ToastUtils.showTextToast(SearchResultActivity.this,
							"暂无搜索结果");
				}

				libraryAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showTextToast(SearchResultActivity.this, "暂无搜索结果");
			}
		} else {
			ToastUtils.showTextToast(SearchResultActivity.this, b.getMsg());
		}
	}

}
