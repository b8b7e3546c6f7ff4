/*
 * Shows the signed contracts as a paged, pull-to-refresh list with three filter drawers. onCreate
 * starts a refresh, loadData sends one of three requests keyed by a mark string, and onAfterUIRun
 * routes each response by that mark. The first good contract page triggers the parent work types,
 * and the first of those triggers its child types for the work-type drawer. isLoading,
 * refreshPending, isBottom and current_page are shared by the refresh, scroll and response code,
 * so a reload has to go through onRefresh or reset current_page first.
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
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.JobFilterFragment;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.project.MySignedAdatper;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已签约合同列表
 */
public class MySignedActivity extends BaseFragmentActivity implements
		View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	TitleView mytitleview;

	ListView signedListview;
	//刷新界面
	private SwipeRefreshLayout mSwipeLayout;
	//没有内容
	private RelativeLayout noContentRl;

	/**
	 * Footer row added to the list; its state is set to 2 while the next page loads, 0 when more
	 * pages may exist and 4 when the end is reached.
	 */
	private MyListViewFooter footerView;
	private TextView refreshText;
	private MySignedAdatper mySignedAdatper;
	//filtrate listData
	private ArrayList<HashMap<String, String>> filterList,mList,workList,baseWorkList;
	private HashMap<String, String> filterBean;

	private JobFilterFragment jobFilterFragment;

	private RecruitTypeFragment recruitTypeFragment;

	/**
	 * These mark strings tag each request and are matched in onAfterUIRun to pick the parser for
	 * the response.
	 */
	private String ACTION_UPDATE_TEAM = "update_team",ACTION_GET_WORK_TYPE = "get_work_type",ACTION_GET_BASE_WORK_TYPE = "get_base_work_type";
	private WorkerKindsFragment workerKindsFragment;

	/**
	 * Filter values sent with the contract request: bidType comes from the recruit drawer and
	 * workTypeId from the work-type drawer; parentId picks which child work types to fetch.
	 */
	private String parentId = "",workTypeId = "",bidType = "";
	private String ACTON_MY_SIGNEDS = "ACTON_MY_SIGNEDS";

	/**
	 * isBottom stops scroll paging after a short page, isLoading stops duplicate contract
	 * requests, and isFirst lets the work-type lookups run only after the first successful
	 * contract load.
	 */
	private boolean isBottom = false,isLoading = false,isFirst = true;
	/**
	 * Set when a refresh is asked for during a contract load, so onAfterUIRun can run it once that
	 * load finishes.
	 */
	private boolean refreshPending = false;
	private int current_page = 1,pageSize = 10;
	private int position = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_signed_layout);
		initView();
		initListener();
		// initListener must run before initFragment, because the recruit drawer is handed
		// filterList, which initListener creates.
		initFragment();
		mList = new ArrayList<HashMap<String,String>>();
		workList = new ArrayList<HashMap<String,String>>();
		baseWorkList = new ArrayList<HashMap<String,String>>();
		mySignedAdatper = new MySignedAdatper(MySignedActivity.this, mList);
		mySignedAdatper.setmOnClickListener(this);
		signedListview.setAdapter(mySignedAdatper);
		// Posting to the swipe layout runs the first load after the view is laid out, so the
		// refresh spinner shows.
		mSwipeLayout.post(new Runnable(){
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				onRefresh();
			}});
	}
	
	private void initView(){
		mytitleview = (TitleView)findViewById(R.id.my_titleview);
		signedListview = (ListView)findViewById(R.id.signedListview);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		noContentRl = (RelativeLayout)findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout)findViewById(R.id.noNetworkRl);
		refreshText = (TextView)findViewById(R.id.refreshText);
		footerView = new MyListViewFooter(MySignedActivity.this);
		// The footer counts as a list row, so view counts and click positions include it.
		signedListview.addFooterView(footerView);
		mytitleview.setLeftBtnClickListener(this);
		mytitleview.setRightBtnClickListener(this);
		mSwipeLayout.setOnRefreshListener(this);
		signedListview.setOnScrollListener(this);
		signedListview.setOnItemClickListener(this);
		refreshText.setOnClickListener(this);
	}

	private void initFragment() {
		// 筛选的Fragment  jobFilter
		jobFilterFragment = (JobFilterFragment) getSupportFragmentManager().findFragmentById(R.id.jobFilter_fragment);
		jobFilterFragment.setUp(R.id.jobFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout2));
		jobFilterFragment.setDrawerModel(false);
		jobFilterFragment.setOnFilterChangeListener(new JobFilterFragment.onFilterChangeListener() {
			
			// Applying the filter starts again at page 1 and reloads with the bidType and
			// workTypeId already set by the other two drawers.
			@Override
			public void onChanger(String kinds, String jobType) {
				jobFilterFragment.closeDrawer();
				current_page = 1;
				if (validationToken(ACTON_MY_SIGNEDS)) {
					loadData(ACTON_MY_SIGNEDS);
				}
			}
		});
		//招工Fragment
		recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.recruitFilter_fragment);
		recruitTypeFragment.setUp(R.id.recruitFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		recruitTypeFragment.setData("招工类型", filterList);
		recruitTypeFragment
				.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {

					@Override
					public void onChanger(String name, String id, int position) {
						bidType = id;
						jobFilterFragment.setKinds(name);
						recruitTypeFragment.closeDrawer();
					}
				});
		// 工种Fragment
		workerKindsFragment = (WorkerKindsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.kindsFilter_fragment);
		workerKindsFragment.setUp(R.id.kindsFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		workerKindsFragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
			
			@Override
			public void onChanger(String name, String id) {
				parentId = id;
				if (validationToken(ACTION_GET_WORK_TYPE)) {
					loadData(ACTION_GET_WORK_TYPE);
				}
			}
		});
		workerKindsFragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
			
			@Override
			public void onChanger(String name, String id) {
				workTypeId = id;
				jobFilterFragment.setWokerType(name);
				workerKindsFragment.closeDrawer();
			}
		});
		jobFilterFragment.setNextFragment(workerKindsFragment,
				recruitTypeFragment);
	}

	/**
	 * Fills filterList with three entries whose "id" values become the bid_type parameter: "" for
	 * 不限, "1" for 工人 and "2" for 工班.
	 */
	private void initListener(){
		filterList = new ArrayList<HashMap<String,String>>();
		filterBean = new HashMap<String, String>();
		filterBean.put("id", "");
		filterBean.put("name", "不限");
		filterList.add(filterBean);
		filterBean = new HashMap<String, String>();
		filterBean.put("id", "1");
		filterBean.put("name", "工人");
		filterList.add(filterBean);
		filterBean = new HashMap<String, String>();
		filterBean.put("id", "2");
		filterBean.put("name", "工班");
		filterList.add(filterBean);
	}
	/**
	 * loadData From http
	 */
	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// Only the contract request checks isLoading, so scroll paging and refresh can't stack
		// requests; the two work-type requests are sent without that check.
		if (mark.equals(ACTON_MY_SIGNEDS)) {
			if (!isLoading) {
				isLoading = true;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
				// current_page is sent as is; onAfterUIRun moves it forward only after a full page
				// arrives.
				map.put("page", current_page+"");
				map.put("bid_type", bidType);
				map.put("work_type_id", workTypeId+"");
				map.put("pageSize", pageSize+"");
				goHttp("http://203.0.113.10:8080/esp/api/v1/bids/my_signeds.do", ACTON_MY_SIGNEDS, map);
			}
		}else if (mark.equals(ACTION_GET_BASE_WORK_TYPE)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getParentworkType.do", ACTION_GET_BASE_WORK_TYPE,
					map);
		}else if (mark.equals(ACTION_GET_WORK_TYPE)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
			map.put("parentId", parentId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getworkType.do", ACTION_GET_WORK_TYPE,
					map);
		}
	}

	@Override
	public void onRefresh() {
		 // Offline, the loading flag is cleared so the next try can start; if a load is running,
		 // the refresh is queued rather than dropped.
		 if (!NetWorkUtils.isNetworkConnected(this)) {
			isLoading = false;
		    notNetWordCommect();
		}else if (isLoading) {
			refreshPending = true;
		}else {
			// A refresh always asks for page 1, which makes onAfterUIRun clear mList before adding
			// the new rows.
			current_page = 1;
			setDialogIsShow(false);
			if (validationToken(ACTON_MY_SIGNEDS)) {
				loadData(ACTON_MY_SIGNEDS);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.left_rl:
			finish();
			break;
		//筛选
		case R.id.right_rl:
			jobFilterFragment.openDrawer();
			break;
		// The retry text clears isLoading first, so a request that never came back can't block
		// this refresh.
		case R.id.refreshText:
			isLoading = false;
			mSwipeLayout.setRefreshing(true);
			onRefresh();
			break;
		case R.id.headImg:
		case R.id.user_info_rl://个人信息
			// The adapter tags each clickable child view with its row index, which is used here to
			// look up the row in mList.
			position = (Integer) v.getTag();
			Intent intent0 = new Intent(MySignedActivity.this,HisInfoActivity.class);
			intent0.putExtra("memberId", mList.get(position).get("memberId"));
			intent0.putExtra("isRecruit", "1");
			startActivity(intent0);
			break;
		case R.id.statueText:
			position = (Integer) v.getTag();
			// Acts only when isEnd is "1" and isGrade is "2"; isDemand then picks which evaluation
			// screen opens, using request code 2 or 1.
			if (mList.get(position).get("isEnd").equals("1") && mList.get(position).get("isGrade").equals("2")) {
				if (mList.get(position).get("isDemand").equals("1")) {
					Intent intent1 = new Intent(MySignedActivity.this,HisEvaluationActivity.class);
					intent1.putExtra("contractId", mList.get(position).get("id"));
					intent1.putExtra("memberId", mList.get(position).get("memberId"));
					startActivityForResult(intent1, 2);
				}else {
					Intent intent2 = new Intent(MySignedActivity.this,ProjectEvaluationActivity.class);
					intent2.putExtra("contractId", mList.get(position).get("id"));
					startActivityForResult(intent2,1);
				}
			}
			break;
		case R.id.projectRl://查询工程详细信息
			position = (Integer) v.getTag();
			Intent proIntent = new Intent(MySignedActivity.this,ProjectDetailActivity.class);
			proIntent.putExtra("id",mList.get(position).get("projectId"));
			startActivity(proIntent);
			break;
		case R.id.statueRl:
			position = (Integer) v.getTag();
			// 条目的招工类型，不影响列表筛选条件
			String itemBidType = mList.get(position).get("bidType");
			LogUtil.e("", "bidType===="+itemBidType);
			Intent intent = new Intent(MySignedActivity.this,AlreadySignedActivity.class);
			if ("1".equals(itemBidType)) {//工人
				intent.putExtra("type", "ACTION_WORKER");
			}else {
				intent.putExtra("type", "ACTION_GROUP");
			}
			intent.putExtra("isDemand", mList.get(position).get("isDemand"));
			intent.putExtra("contractId", mList.get(position).get("id"));
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击底部加载视图时不处理
		if (position >= mList.size()) {
			return;
		}
		Intent intent = new Intent(MySignedActivity.this,AlreadySignedActivity.class);
		String itemBidType = mList.get(position).get("bidType");
		LogUtil.e("", "bidType===="+itemBidType);
		if ("1".equals(itemBidType)) {//工人
			intent.putExtra("type", "ACTION_WORKER");
		}else {
			intent.putExtra("type", "ACTION_GROUP");
		}
		intent.putExtra("isDemand", mList.get(position).get("isDemand"));
		intent.putExtra("contractId", mList.get(position).get("id"));
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		switch (scrollState) {
		// 是当屏幕停止滚动时
		case SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (!isBottom && view.getLastVisiblePosition() == (view.getCount() - 1)) {
				setDialogIsShow(false);
				footerView.setState(2);
				// 加载更多
				if (validationToken(ACTON_MY_SIGNEDS)) {
					loadData(ACTON_MY_SIGNEDS);
				}
			}
			break;
		default:
			break;
		}
	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen started for a result that returns RESULT_OK, whatever its request code,
		// reloads the list from page 1.
		if (resultCode == RESULT_OK) {
			onRefresh();
		}
	}
	/**
	 * 解析返回的json数据
	 */
	@Override
	public void onAfterUIRun(ExchangeBean result) {
		super.onAfterUIRun(result);
		if (ACTON_MY_SIGNEDS.equals(result.getAction())) {
			// Cleared before any status check, so a failed or empty response still lets later
			// loads run.
			isLoading = false;
			mSwipeLayout.setRefreshing(false);
		}
		if(result.getStatus() >= 0){
			if(result.getCallBackContent() != null&&!result.getCallBackContent().equals("")){
				ReturnBean reg = DataUtils.parseReturnData(result.getCallBackContent());
				if(reg.getCode() == 1){
					if (result.getAction().equals(ACTON_MY_SIGNEDS)) {
						// If page 1 was requested this is a refresh, so the old rows are dropped
						// before the new ones are added.
						if (current_page == 1) {//下拉刷新
							mList.clear();
						}
						ArrayList<HashMap<String, String>> myContractsList = new ArrayList<HashMap<String,String>>();
						DataUtils.parseList(myContractsList,"contracts", result.getCallBackContent(),
								new String[]{"workTypeName","isGrade","isDemand","isEnd","projectId"
										,"skillLvIcon","age","localPlaceName","nativeCityName",
										"signDesc","statusName","signTime","projectAddress","areaName","cityName"
										,"provinceName","workTypeName","projectName","bidTypeName","bidType",
										"id","isVip","confirmStatus","headImgUrl","realName","memberId"});
						for (int i = 0; i < myContractsList.size(); i++) {
							mList.add(myContractsList.get(i));
						}
						isLoading = false;
						// A full page means more may follow. Example: page 1 returns 10 rows, 10
						// >= 1*10, so current_page becomes 2; page 2 returns 4 more, 14 < 20, so
						// isBottom is set and the footer shows state 4.
						if (mList.size() >= current_page*pageSize) {
							isBottom = false;
							footerView.setState(0);
							current_page++;
						}else {
							isBottom = true;
							footerView.setState(4);
						}
						// An empty result never fills a page, so current_page is still 1 here and
						// the empty view is shown.
						if (current_page == 1 && mList.size() == 0) {
							noContentRl.setVisibility(View.VISIBLE);
						}else {
							noContentRl.setVisibility(View.GONE);
						}
						// The parent work types are fetched only once, after the first successful
						// contract load.
						if (isFirst) {
							isFirst = false;
							loadData(ACTION_GET_BASE_WORK_TYPE);
						}
						mSwipeLayout.setRefreshing(false);
						mySignedAdatper.notifyDataSetChanged();
					}else if (result.getAction().equals(ACTION_GET_BASE_WORK_TYPE)) {
						DataUtils.parseList(baseWorkList, "ParentworkTypelist", result.getCallBackContent(), new String[]{"parentId","name","id"});
						workerKindsFragment.setBaseData(baseWorkList);
						// The first parent type is taken as the default and its child types are
						// requested, so the drawer has entries before the user picks anything.
						if (baseWorkList != null && baseWorkList.size() > 0) {
							if (validationToken(ACTION_GET_WORK_TYPE)) {
								parentId = baseWorkList.get(0).get("id");
								loadData(ACTION_GET_WORK_TYPE);
							}
						}
					}else if (result.getAction().equals(ACTION_GET_WORK_TYPE)) {
						// Cleared first because each parent's child types replace the previous set
						// instead of adding to it.
						workList.clear();
						DataUtils.parseList(workList, "workTypelist", result.getCallBackContent(), new String[]{"parentId","name","id"});
						workerKindsFragment.setData(workList);
					}
				}else {
					ToastUtils.showTextToast(this,reg.getMsg());
				}
			}
		}
		// A refresh queued during the load runs after the response, whether that load worked or
		// failed.
		if (ACTON_MY_SIGNEDS.equals(result.getAction()) && refreshPending) {
			refreshPending = false;
			mSwipeLayout.setRefreshing(true);
			onRefresh();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( (keyCode == KeyEvent.KEYCODE_BACK)
		&&(event.getRepeatCount()==0)) {
			// Back closes the topmost open drawer first: work type, then recruit type, then the
			// main filter; it goes to the default handling only when none is open.
			if (workerKindsFragment.isDrawerOpen()) {
				workerKindsFragment.closeDrawer();
			} else if (recruitTypeFragment.isDrawerOpen()) {
				recruitTypeFragment.closeDrawer();
			} else if (jobFilterFragment.isDrawerOpen()) {
				jobFilterFragment.closeDrawer();
			}else {
				return super.onKeyDown(keyCode, event);
			}
			// Returning without calling super keeps Back from finishing the activity after it
			// closes a drawer.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		mSwipeLayout.setRefreshing(false);
		noContentRl.setVisibility(View.GONE);
		// Rows already loaded stay visible, so the no-network layout is hidden in that case.
		if (mList.size()>0) {
			noNetworkRl.setVisibility(View.GONE);
		}
	}
	
}
