/*
 * Shows the grade logs for one project as a paged list, with pull-to-refresh and load-more when
 * scrolling reaches the end. The project id comes from the intent's "id" extra. onRefresh sets
 * page 1, and an idle scroll at the last row asks for the next page; both go through loadData,
 * which sends the token, page, project id and page size with goHttp. onAfterUIRun turns each
 * returned map into a CommentBean appended to commentList, which the adapter shares, and advances
 * current_page after a full page. Tapping a head image opens HisInfoActivity for that row's
 * member.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.project.AllReviewAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.CommentBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查看所有项目评论
 */
public class AllReviewActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	TitleView mytitleview;
	ListView allReviewListview;
	private SwipeRefreshLayout mSwipeLayout;
	private MyListViewFooter footerView;
	/**
	 * Set once a page leaves fewer rows than current_page * pageSize; while true, scrolling to the
	 * end sends no request.
	 */
	private boolean isBottom = false;
	private boolean isLoading = false; // 是否正在加载
	/**
	 * 1-based number of the next page; it is incremented only after a full page arrives.
	 */
	private int current_page = 1;
	private int pageSize = 10;
	private AllReviewAdapter allReviewAdapter;
	private String id;
	/**
	 * The adapter holds this same list, so it is filled in place and the adapter is told through
	 * notifyDataSetChanged.
	 */
	private ArrayList<CommentBean> commentList;
	private RelativeLayout noContentRl;
	private TextView refreshText;

	/**
	 * Tags the request in goHttp and selects the branch in onAfterUIRun.
	 */
	public static final String ACTON_QUERY_GRADELOGS = "ACTON_QUERY_GRADELOGS";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_review_layout);
		initView();
		id = getIntent().getStringExtra("id");
		commentList = new ArrayList<>();
		allReviewAdapter = new AllReviewAdapter(commentList, this);
		allReviewListview.setAdapter(allReviewAdapter);
		// Posted so the spinner starts once the layout is attached; the first load then runs
		// exactly like a pull-to-refresh.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				onRefresh();
			}
		});

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		allReviewListview = (ListView) findViewById(R.id.allReviewListview);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);
		// Added before setAdapter is called in onCreate, which older Android versions require for
		// ListView footers.
		footerView = new MyListViewFooter(this);
		allReviewListview.addFooterView(footerView);

		mytitleview.setLeftBtnClickListener(this);
		mSwipeLayout.setOnRefreshListener(this);
		allReviewListview.setOnScrollListener(this);
		refreshText.setOnClickListener(this);
	}

	@Override
	public void loadData(String action) {
		super.loadData(action);
		// While a query is running, further calls do nothing, so at most one page request is
		// pending.
		if (action.equals(ACTON_QUERY_GRADELOGS) && !isLoading) {
			isLoading = true;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			map.put("page", current_page + "");
			map.put("project_id", id);
			map.put("pageSize", pageSize + "");
			goHttp("http://203.0.113.1:8080/esp/api/v1/project/query_gradelogs.do", ACTON_QUERY_GRADELOGS, map);
		}
	}

	@Override
	public void onRefresh() {
		// With no network nothing is sent, and isLoading is cleared so the next refresh is not
		// blocked.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			isLoading = false;
			notNetWordCommect();
		} else {
			// current_page is set to 1 before validationToken is checked and before loadData looks
			// at isLoading, so it changes even when no request is sent.
			current_page = 1;
			setDialogIsShow(false);
			if (validationToken(ACTON_QUERY_GRADELOGS)) {
				loadData(ACTON_QUERY_GRADELOGS);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshText:
			// 重新刷新
			isLoading = false;
			// isLoading was cleared above, so the guard in loadData lets this retry through.
			mSwipeLayout.setRefreshing(true);
			onRefresh();
			break;
		case R.id.headImg:
			// The view's tag must be an Integer index into commentList for the row that was
			// tapped.
			int position = (Integer) v.getTag();
			Intent i = new Intent(this, HisInfoActivity.class);
			i.putExtra("memberId", commentList.get(position).getMemberId());
			i.putExtra("isRecruit", "1");
			startActivity(i);
			break;
		case R.id.left_rl:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_FLING:

			break;
		case SCROLL_STATE_IDLE:
			if (!isBottom
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				setDialogIsShow(false);
				// Footer state 2 is set here, just before a next-page request.
				footerView.setState(2);
				if (validationToken(ACTON_QUERY_GRADELOGS)) {
					loadData(ACTON_QUERY_GRADELOGS);
				}
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:

			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onAfterUIRun(ExchangeBean result) {
		super.onAfterUIRun(result);
		// 数据返回成功
		if (result.getStatus() >= 0 && result.getCallBackContent() != null
				&& !result.getCallBackContent().equals("")) {
			ReturnBean bean = DataUtils
					.parseReturnData(result.getCallBackContent());
			if (bean.getCode() == 1) {
				if (result.getAction().equals(ACTON_QUERY_GRADELOGS)) {
					// Page 1 replaces the list; later pages append to it.
					if (current_page == 1) {
						commentList.clear();
					}
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					// parseList is given the projectGradeLogs key and the field names to read; the
					// loop below reads each map by those same names.
					DataUtils.parseList(list, "projectGradeLogs",
							result.getCallBackContent(),
							new String[] { "memberId", "isCert","createTime","detail","isVip", "realName", "headImgUrl","confirmStatus" });
					for (int i = 0; i < list.size(); i++) {
						CommentBean commentBean = new CommentBean();
						commentBean.setRealName(list.get(i).get("realName"));
						commentBean.setIsCert(list.get(i).get("isCert"));
						commentBean.setHeadImgUrl(list.get(i).get("headImgUrl"));
						commentBean.setCreateTime(list.get(i).get("createTime"));
						commentBean.setConfirmStatus(list.get(i).get("confirmStatus"));
						commentBean.setIsVip(list.get(i).get("isVip"));
						// ApproveTime takes the createTime value, because the field list asks for
						// no separate approval time.
						commentBean.setApproveTime(list.get(i).get("createTime"));
						commentBean.setDetail(list.get(i).get("detail"));
						commentBean.setMemberId(list.get(i).get("memberId"));

						commentList.add(commentBean);
					}
					isLoading = false;
					// With pageSize 10, after three full pages 30 >= 30, so current_page becomes
					// 4; if page 4 returns no rows, 30 < 40 sets isBottom and footer state 4.
					if (commentList.size() >= current_page * pageSize) {
						isBottom = false;
						footerView.setState(0);
						current_page++;
					} else {
						isBottom = true;
						footerView.setState(4);
					}
					// An empty first page gives 0 >= 10 false above, so current_page stays 1 and
					// the empty view is shown.
					if (current_page == 1 && commentList.size() == 0) {
						noContentRl.setVisibility(View.VISIBLE);
					} else {
						noContentRl.setVisibility(View.GONE);
					}
					mSwipeLayout.setRefreshing(false);
					allReviewAdapter.notifyDataSetChanged();
				}
			}else {
				// Any code other than 1 shows the returned message as a toast and leaves the list
				// unchanged.
				ToastUtils.showTextToast(this, bean.getMsg());
			}
		}
		// Runs after the content is handled, for every result of this action including failures,
		// so the spinner stops and isLoading is cleared even when the code was not 1.
		if (ACTON_QUERY_GRADELOGS.equals(result.getAction())) {
			isLoading = false;
			mSwipeLayout.setRefreshing(false);
		}

	}

	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		mSwipeLayout.setRefreshing(false);
		noContentRl.setVisibility(View.GONE);
		// noNetworkRl is hidden only when comments are already listed, so they stay visible; with
		// an empty list its visibility is not changed here.
		if (commentList.size() > 0) {
			noNetworkRl.setVisibility(View.GONE);
		}
	}
}
