/*
 * Shows the signed-in user's own bid applications as a paged, pull-to-refresh list, with side
 * drawers for filtering by recruit type and work type. onCreate starts a refresh, which requests
 * page 1. onAfterUIRun adds each result to recruitList and advances current_page. After the first
 * successful list load it chains two more requests, base work types and then the sub types of the
 * first base type, to fill the filter drawers. Scrolling to the bottom requests the next page
 * until a short page sets isBottom, and the filter listeners write bidType, parentId and
 * workTypeId, which the next list request sends.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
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
import com.lanlalor.djwplatform.activity.common.JobFilterFragment;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.activity.home.findwork.FindTeamActivity;
import com.lanlalor.djwplatform.adapter.project.MyWorkAdatper;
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
 * 项目管理--我的招工或者接工
 * 
 */

public class MyWorkActivity extends BaseFragmentActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Action mark for the bid-application list request; loadData and onAfterUIRun compare against
	 * it to tell this request apart from the two work-type requests.
	 */
	public static final String ACTION_MYBIDSAPPLY = "ACTION_MYBIDSAPPLY";

	private String ACTION_GET_WORK_TYPE = "get_work_type";
	private String ACTION_GET_BASE_WORK_TYPE = "get_base_work_type";

	private String parentId = "";// 基本工种id

	private String workTypeId = "";// 筛选工种id

	private String bidType = "";// 招工类型id

	/**
	 * isBottom stops scroll paging once a page came back short.
	 */
	private boolean isBottom = false;
	/**
	 * isLoading blocks a second list request while one is in flight; it is cleared on every list
	 * response, and by refresh when there is no network.
	 */
	private boolean isLoading = false;
	/**
	 * Makes the work-type request chain in onAfterUIRun run only once.
	 */
	private boolean isFirst = true;
	/**
	 * 1-based page to request next; reset to 1 on refresh or filter change, and advanced only
	 * after a full page arrives.
	 */
	private int current_page = 1;// 当前加载页面
	private int pageSize = 10;

	TitleView mytitleview;
	ListView workListview;
	SwipeRefreshLayout mSwipeLayout;

	private MyListViewFooter footerView;
	private ArrayList<WokerInfoBean> recruitList;// 招工列表
	private ArrayList<HashMap<String, String>> baseWorkList;// 基本工种列表
	private ArrayList<HashMap<String, String>> workList;// 工种列表
	
	private ArrayList<HashMap<String, String>> filterList;// 筛选列表
	private HashMap<String, String> filterBean;// 筛选列表

	private MyWorkAdatper myWorkAdatper;
	
	private RelativeLayout noContentRl;//无数据
	private TextView refreshText;//刷新当前界面
	
	RecruitTypeFragment recruitTypeFragment;
	JobFilterFragment jobFilterFragment;
	WorkerKindsFragment workerKindsFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_work_layout);

		initView();
		// initListener must run before initFragment, because initFragment hands filterList to the
		// recruit-type drawer.
		initListener();
		initFragment();
		recruitList = new ArrayList<WokerInfoBean>();
		baseWorkList = new ArrayList<HashMap<String, String>>();
		workList = new ArrayList<HashMap<String, String>>();
		myWorkAdatper = new MyWorkAdatper(this, recruitList,
				this);
		workListview.setAdapter(myWorkAdatper);

		// Posted so the spinner is set after the layout is attached; the first page then loads
		// through the same path as a manual pull.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				onRefresh();

			}
		});
	}

	private void initView() {
		mytitleview = ((TitleView) findViewById(R.id.my_titleview));
		workListview = ((ListView) findViewById(R.id.workListview));
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);

		footerView = new MyListViewFooter(this);
		// The footer counts as a list row, so onScrollStateChanged compares against getCount() - 1
		// and onItemClick filters out positions past recruitList.
		workListview.addFooterView(footerView);

		mSwipeLayout.setOnRefreshListener(this);
		workListview.setOnScrollListener(this);
		mytitleview.setLeftBtnClickListener(this);
		mytitleview.setRightBtnClickListener(this);
		workListview.setOnItemClickListener(this);
		refreshText.setOnClickListener(this);

	}

	/**
	 * Wires three drawer fragments: the job filter lives in drawer_layout2, while recruit type and
	 * worker kinds share drawer_layout and are reached from the job filter through
	 * setNextFragment. Picking values in the two sub-drawers only stores ids and updates labels;
	 * the list reloads only when the job filter reports a change.
	 */
	private void initFragment() {

		jobFilterFragment = (JobFilterFragment) getSupportFragmentManager()
				.findFragmentById(R.id.jobFilter_fragment);
		jobFilterFragment.setUp(R.id.jobFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout2));

		jobFilterFragment.setDrawerModel(false);

		recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.recruitFilter_fragment);
		recruitTypeFragment.setUp(R.id.recruitFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		recruitTypeFragment.setData("招工类型", filterList);

		recruitTypeFragment
				.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {

					@Override
					public void onChanger(String name, String id, int type) {
						jobFilterFragment.setKinds(name);
						recruitTypeFragment.closeDrawer();
						bidType = id;
					}
				});

		workerKindsFragment = (WorkerKindsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.kindsFilter_fragment);
		workerKindsFragment.setUp(R.id.kindsFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		workerKindsFragment
				.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {

					@Override
					public void onChanger(String name, String id) {
						parentId = id;
						if (validationToken(ACTION_GET_WORK_TYPE)) {
							loadData(ACTION_GET_WORK_TYPE);
						}
					}
				});
		workerKindsFragment
				.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {

					@Override
					public void onChanger(String name, String id) {
						workTypeId = id;
						jobFilterFragment.setWokerType(name);
						workerKindsFragment.closeDrawer();
					}
				});

		jobFilterFragment.setNextFragment(workerKindsFragment,
				recruitTypeFragment);

		jobFilterFragment
				.setOnFilterChangeListener(new JobFilterFragment.onFilterChangeListener() {

					@Override
					public void onChanger(String name, String id) {
						jobFilterFragment.closeDrawer();
						// Confirming the filter restarts from page 1, so onAfterUIRun clears the
						// old rows before adding the filtered ones.
						current_page = 1;
						if (validationToken(ACTION_MYBIDSAPPLY)) {
							loadData(ACTION_MYBIDSAPPLY);
						}
					}
				});

	}

	/**
	 * Builds the three recruit-type options with ids "", "1" and "2"; "2" is the same bid type
	 * that onItemClick opens with FindTeamActivity.FLAG_TEAM.
	 */
	private void initListener() {
		filterList = new ArrayList<HashMap<String, String>>();
		filterBean = new HashMap<String, String>();
		filterBean.put("id", "");
		filterBean.put("name","不限");
		filterList.add(filterBean);

		filterBean = new HashMap<String, String>();
		filterBean.put("id", "1");
		filterBean.put("name","工人");
		filterList.add(filterBean);

		filterBean = new HashMap<String, String>();
		filterBean.put("id", "2");
		filterBean.put("name","工班");
		filterList.add(filterBean);
	}

	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		if (mark.equals(ACTION_MYBIDSAPPLY)) {
			if (isLoading)
				return;
			isLoading = true;
			HashMap<String, String> loginParams = new HashMap<String, String>();
			loginParams.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(this));
			loginParams.put("page", "" + current_page);
			loginParams.put("bid_type", "" + bidType);
			loginParams.put("work_type_id", "" + workTypeId);
			loginParams.put("pageSize", "" + pageSize);

			goHttp("http://203.0.113.10:8080/esp/api/v1/bids/query_mybidsapply.do", ACTION_MYBIDSAPPLY, loginParams);
		} 
		else if (mark.equals(ACTION_GET_BASE_WORK_TYPE)) {
			HashMap<String, String> loginParams = new HashMap<String, String>();
			loginParams.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(this));
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getParentworkType.do",
					ACTION_GET_BASE_WORK_TYPE, loginParams);
		}

		else if (mark.equals(ACTION_GET_WORK_TYPE)) {
			HashMap<String, String> loginParams = new HashMap<String, String>();
			loginParams.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(this));
			loginParams.put("parentId", parentId);

			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getworkType.do", ACTION_GET_WORK_TYPE,
					loginParams);

		}

	}

	@Override
	public void onRefresh() {

		if (!NetWorkUtils.isNetworkConnected(this)) {
			isLoading = false;
			notNetWordCommect();
			return;
		}
		current_page = 1;
		setDialogIsShow(false);
		if (validationToken(ACTION_MYBIDSAPPLY)) {
			loadData(ACTION_MYBIDSAPPLY);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
 
		case R.id.refreshText:
			// isLoading is cleared first so that a request still marked in flight cannot block
			// this manual retry.
			isLoading = false;
			mSwipeLayout.setRefreshing(true);
			onRefresh();
			break;

		case R.id.left_rl:
			// Hands result code 20 back to the caller before closing.
			setResult(20);
			this.finish();
			break;

		case R.id.right_rl:
			jobFilterFragment.openDrawer();
			break;

		case R.id.projectDetailRl:
			// The clicked view's tag holds the row index in recruitList; the click opens that
			// row's project detail.
			int position = (Integer) v.getTag();
			Intent intent = new Intent(this, ProjectDetailActivity.class);
			intent.putExtra("id", recruitList.get(position).getProjectId());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// Loads the next page only when scrolling stops with the last row, which is the
			// footer, in view and the previous page was full. loadData itself drops the call if a
			// list request is still running.
			if (!isBottom && view.getLastVisiblePosition() == view.getCount() - 1) {
				// 滑动到了底部
				setDialogIsShow(false);
				footerView.setState(2);
				if (validationToken(ACTION_MYBIDSAPPLY))
					loadData(ACTION_MYBIDSAPPLY);
			}
			break;

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past recruitList.size() belong to the footer, which has no bean.
		if (position >= recruitList.size())
			return;
		Intent intent=new Intent(this, FindTeamActivity.class);
		// Bid type "2" opens the team view and any other value opens the worker view; the bid id
		// goes along as bids_id.
		if(recruitList.get(position).getBidType().equals("2"))
			intent.putExtra("flag", FindTeamActivity.FLAG_TEAM);
		else
			intent.putExtra("flag", FindTeamActivity.FLAG_WOKER);
		intent.putExtra("bids_id", recruitList.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onAfterUIRun(ExchangeBean res) {
		super.onAfterUIRun(res);
		// A failed exchange or an empty body ends here. For the list request, the busy flag and
		// spinner are reset so that paging and refresh keep working.
		if (res.getStatus() < 0
				|| res.getCallBackContent() == null
				|| res.getCallBackContent().equals("")) {
			if (ACTION_MYBIDSAPPLY.equals(res.getAction())) {
				isLoading = false;
				mSwipeLayout.setRefreshing(false);
			}
			return;
		}
		ReturnBean returnbean = DataUtils.parseReturnData(res
				.getCallBackContent());

		if (returnbean.getCode() == 1) {
			if (res.getAction().equals(ACTION_MYBIDSAPPLY)) {
				// Page 1 replaces the rows; parseMyBidsApply appends later pages.
				if (current_page == 1) {
					recruitList.clear();
				}
				DataUtils.parseMyBidsApply(res.getCallBackContent(),
						recruitList);

				mSwipeLayout.setRefreshing(false);
				isLoading = false;
				// A page counts as full when the total reaches current_page * pageSize. Example:
				// page 1 returns 10 rows, 10 >= 10, so the next request asks for page 2; page 2
				// returns 4, 14 >= 20 fails, so isBottom is set and current_page stays 2.
				if (recruitList.size() >= current_page * pageSize) {
					isBottom = false;
					footerView.setState(0);
					current_page++;
				} else {
					isBottom = true;
					footerView.setState(4);
				}
				// current_page is still 1 here only if page 1 was short, so the empty panel shows
				// only when page 1 returned no rows.
				if (current_page == 1 && recruitList.size() == 0) {
					noContentRl.setVisibility(View.VISIBLE);
				} else {
					noContentRl.setVisibility(View.GONE);
				}
				// The work-type chain starts once, after the first successful list load, so the
				// filter data follows the list.
				if(isFirst){
					isFirst = false;
					loadData(ACTION_GET_BASE_WORK_TYPE);
				}
				myWorkAdatper.notifyDataSetChanged();
			} else if (res.getAction().equals(ACTION_GET_BASE_WORK_TYPE)) {
				DataUtils.parseList(baseWorkList, "ParentworkTypelist",
						res.getCallBackContent(), new String[] { "parentId",
								"name", "id" });
				workerKindsFragment.setBaseData(baseWorkList);
				// The first base kind becomes the default parentId, so its sub types load without
				// any user action.
				if (baseWorkList != null && baseWorkList.size()>0) {
					if (validationToken(ACTION_GET_WORK_TYPE)) {
						parentId = baseWorkList.get(0).get("id");
						loadData(ACTION_GET_WORK_TYPE);
					}
				}

			} else if (res.getAction().equals(ACTION_GET_WORK_TYPE)) {
				// Sub types are replaced, not appended, because each reply belongs to one
				// parentId.
				workList.clear();
				DataUtils.parseList(workList, "workTypelist",
						res.getCallBackContent(), new String[] { "parentId",
								"name", "id" });
				workerKindsFragment.setData(workList);

			}
		} else {
			// When the server returns a code other than 1, its message is shown to the user; for
			// the list request the busy state is cleared as well.
			if (ACTION_MYBIDSAPPLY.equals(res.getAction())) {
				isLoading = false;
				mSwipeLayout.setRefreshing(false);
			}
			ToastUtils.showTextToast(MyWorkActivity.this, returnbean.getMsg());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes whichever drawer is open, checking the two sub-drawers before the job
		// filter. It returns without calling super.onKeyDown, so that press only closes the
		// drawer.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (workerKindsFragment != null && workerKindsFragment.isDrawerOpen()) {
				workerKindsFragment.closeDrawer();
				return false;
			}
			if (recruitTypeFragment != null && recruitTypeFragment.isDrawerOpen()) {
				recruitTypeFragment.closeDrawer();
				return false;
			}
			if (jobFilterFragment != null && jobFilterFragment.isDrawerOpen()) {
				jobFilterFragment.closeDrawer();
				return false;
			} 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void notNetWordCommect() {
    	super.notNetWordCommect();
    	mSwipeLayout.setRefreshing(false);
    	noContentRl.setVisibility(View.GONE);
        if(recruitList.size() > 0){
        	noNetworkRl.setVisibility(View.GONE);
		}
    }

}
