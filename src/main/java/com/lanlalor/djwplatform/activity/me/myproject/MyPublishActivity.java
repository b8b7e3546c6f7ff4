/*
 * Shows the signed-in user's published bids as a paged list, with pull-to-refresh, load-more on
 * scroll, and side-drawer filters for recruit type, work type and area. Every network call goes
 * through loadData, which picks the endpoint by action name and passes it to goHttp. Results come
 * back by action in onAfterUIRun, which fills the list and the filter drawers. The first
 * successful bid load requests the provinces and parent work types, and each of those then
 * requests the child entries of its first item. Paging state (current_page, isLoading, isBottom)
 * and the staleBids counter are shared by refresh, filter changes and scrolling, so any restart of
 * the list must go through restartBids.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.common.JobFilterFragment;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.activity.home.findteam.FindMyTeamActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.FindWorkersActivity;
import com.lanlalor.djwplatform.adapter.project.MyPublishAdatper;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.bean.WokerInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.PublishPopWindow;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click, item-click, refresh and scroll listener. The popup window is also built
 * with this activity as its click listener, so the popup's buttons land in onClick too.
 */
public class MyPublishActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private MyPublishAdatper myPublishAdatper;
	SwipeRefreshLayout mSwipeLayout;
	ListView findJoblist;
	/**
	 * Scratch map reused while initListener builds the three recruit-type options; filterList is
	 * what the recruit-type drawer shows.
	 */
	private HashMap<String, String> filterBean;
	private ArrayList<HashMap<String, String>> filterList;
	DrawerLayout drawerlayout;
	LinearLayout area_ll, filter_ll;
	JobFilterFragment jobFilterFragment;
	WorkerKindsFragment workerKindsFragment, areaFragment;
	RecruitTypeFragment recruitTypeFragment;
	private ArrayList<HashMap<String, String>> workList;
	private ArrayList<HashMap<String, String>> baseWorkList;
	private String ACTION_GET_WORK_TYPE = "get_work_type";
	private String ACTION_GET_BASE_WORK_TYPE = "get_base_work_type";
	private String ACTION_LOAD_ALLPROVINCES = "ACTION_LOAD_ALLPROVINCES";
	private String ACTION_LOAD_SUBAREAS = "ACTION_LOAD_SUBAREAS";
	public static final String ACTION_MY_BIDS = "ACTION_MY_BIDS";
	/**
	 * mList receives the raw province parse and is then copied into provinceList; cityList holds
	 * the sub-areas of the province in nativeId.
	 */
	private ArrayList<HashMap<String, String>> mList, provinceList, cityList;
	/**
	 * Backing list of the adapter. It is changed in place and the adapter is notified; it is never
	 * replaced.
	 */
	private ArrayList<WokerInfoBean> recruitList;
	TitleView mytitleview;
	TextView address_text;
	/**
	 * nativeId is the province whose sub-areas are requested; cityId is the chosen area sent as
	 * the city filter, and stays empty until an area is picked.
	 */
	private String nativeId = "", cityId = "";
	private String parentId = "";
	private MyListViewFooter footerView;
	/**
	 * isBottom stops scroll loading after a short page; isLoading lets only one bid request run at
	 * a time; isFirst makes the filter data load once, after the first bid response.
	 */
	private boolean isBottom = false, isLoading = false, isFirst = true;
	/**
	 * current_page is the next page to request. It starts at 1 and advances only when a full page
	 * arrives.
	 */
	private int current_page = 1, pageSize = 10, position = 0;
	private RelativeLayout noContentRl;
	private TextView refreshText;
	private PublishPopWindow publishPopWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_publish_layout);
		initView();
		// initListener must run before initFragment, because initFragment passes filterList to the
		// recruit-type drawer.
		initListener();
		initFragment();
		DJWApplication.sharedpre_info.getString("city", "");
		address_text.setText("全国");
		baseWorkList = new ArrayList<HashMap<String, String>>();
		workList = new ArrayList<HashMap<String, String>>();
		mList = new ArrayList<HashMap<String, String>>();
		recruitList = new ArrayList<WokerInfoBean>();
		provinceList = new ArrayList<HashMap<String, String>>();
		cityList = new ArrayList<HashMap<String, String>>();
		myPublishAdatper = new MyPublishAdatper(this, recruitList);
		findJoblist.setAdapter(myPublishAdatper);

		// Posted to the layout so the spinner is set once the view is attached; the first refresh
		// then loads page 1 of the bids.
		mSwipeLayout.post(new Runnable() {

			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				onRefresh();
			}
		});

	}

	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		findJoblist = (ListView) findViewById(R.id.findJob_list);
		drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		area_ll = (LinearLayout) findViewById(R.id.area_ll);
		filter_ll = (LinearLayout) findViewById(R.id.filter_ll);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		address_text = (TextView) findViewById(R.id.address_text);

		noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText = (TextView) findViewById(R.id.refreshText);
		// The footer counts as a list row, so getCount includes it; onScrollStateChanged and
		// onItemClick rely on that extra last position.
		footerView = new MyListViewFooter(this);
		findJoblist.addFooterView(footerView);

		filter_ll.setOnClickListener(this);
		area_ll.setOnClickListener(this);
		mytitleview.setLeftBtnClickListener(this);
		mytitleview.setRightBtnClickListener(this);
		publishPopWindow = new PublishPopWindow(this, this);
		findJoblist.setOnItemClickListener(this);
		mSwipeLayout.setOnRefreshListener(this);
		refreshText.setOnClickListener(this);
		findJoblist.setOnScrollListener(this);
	}

	/**
	 * The job-filter and area drawers sit in drawer_layout2, and the recruit-type and work-kind
	 * drawers sit in drawer_layout. The job-filter drawer is given the other two as its next
	 * fragments and shows their choices as its labels.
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
					public void onChanger(String textContent, String id,
							int position) {
						jobFilterFragment.setKinds(textContent);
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
					// Picking a parent work type requests its child types, which onAfterUIRun puts
					// into the same drawer.
					public void onChanger(String textContent, String id) {
						parentId = id;
						if (validationToken(ACTION_GET_WORK_TYPE)) {
							loadData(ACTION_GET_WORK_TYPE);
						}
					}
				});
		workerKindsFragment
				.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {

					// Picking a child work type stores workTypeId and labels the job-filter
					// drawer. Like bidType, it only takes effect on the next bid load.
					@Override
					public void onChanger(String textContent, String id) {
						workTypeId = id;
						jobFilterFragment.setWokerType(textContent);
						workerKindsFragment.closeDrawer();
					}
				});
		jobFilterFragment.setNextFragment(workerKindsFragment,
				recruitTypeFragment);
		areaFragment = (WorkerKindsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.areaFilter_fragment);
		areaFragment.setUp(R.id.areaFilter_fragment,
				(DrawerLayout) findViewById(R.id.drawer_layout2));
		areaFragment.setDrawerModel(false);
		// Picking a province requests its sub-areas for the area drawer.
		areaFragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
			public void onChanger(String textContent, String id) {
				nativeId = id;
				if (validationToken(ACTION_LOAD_SUBAREAS)) {
					loadData(ACTION_LOAD_SUBAREAS);
				}
			}
		});
		// Confirming the job filter restarts paging at page 1 and reloads with whatever bidType
		// and workTypeId are set.
		jobFilterFragment.setOnFilterChangeListener(new JobFilterFragment.onFilterChangeListener() {

			@Override
			public void onChanger(String textContent, String id) {
				jobFilterFragment.closeDrawer();
				restartBids();
				if (validationToken(ACTION_MY_BIDS)) {
					loadData(ACTION_MY_BIDS);
				}
			}
		});
		// Choosing an area sets the city filter and the header label, then reloads from page 1.
		areaFragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
			public void onChanger(String textContent, String id) {
				cityId = id;
				address_text.setText(textContent);
				areaFragment.closeDrawer();
				restartBids();
				if (validationToken(ACTION_MY_BIDS)) {
					loadData(ACTION_MY_BIDS);
				}
			}
		});

	}

	/**
	 * Builds the fixed recruit-type options: an empty id for the unrestricted choice, then ids 1
	 * and 2. The empty id is sent as an empty bid_type parameter.
	 */
	private void initListener() {
		filterList = new ArrayList<HashMap<String, String>>();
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

	// 加载网络数据
	@Override
	public void loadData(String action) {
		super.loadData(action);
		// Bid requests are skipped while one is in flight. The other actions have no such guard,
		// so their requests can overlap.
		if (action.equals(ACTION_MY_BIDS)) {
			if (!isLoading) {
				isLoading = true;
				HashMap<String, String> paramenterMap = new HashMap<String, String>();
				paramenterMap.put("access_token", UserInfoBean.getInstance()
						.getAccess_token(this));
				// Page and filter fields are read at send time, so callers must update them, for
				// example through restartBids, before calling.
				paramenterMap.put("page", current_page + "");
				paramenterMap.put("bid_type", bidType + "");
				paramenterMap.put("city_id", cityId + "");
				paramenterMap.put("work_type_id", workTypeId + "");
				paramenterMap.put("pageSize", pageSize + "");
				goHttp("http://203.0.113.10:8080/esp/api/v1/bids/my_bids.do",
						ACTION_MY_BIDS, paramenterMap);
			}
		} else if (action.equals(ACTION_GET_BASE_WORK_TYPE)) {
			HashMap<String, String> paramenterMap = new HashMap<String, String>();
			paramenterMap.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(this));
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getParentworkType.do",
					ACTION_GET_BASE_WORK_TYPE, paramenterMap);
		} else if (action.equals(ACTION_GET_WORK_TYPE)) {
			HashMap<String, String> paramenterMap = new HashMap<String, String>();
			paramenterMap.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(this));
			paramenterMap.put("parentId", parentId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getworkType.do",
					ACTION_GET_WORK_TYPE, paramenterMap);
		} else if (action.equals(ACTION_LOAD_ALLPROVINCES)) {
			// The province list is requested without an access token.
			HashMap<String, String> paramenterMap = new HashMap<String, String>();
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_allprovinces.do",
					ACTION_LOAD_ALLPROVINCES, paramenterMap);
		} else if (action.equals(ACTION_LOAD_SUBAREAS)) {
			HashMap<String, String> paramenterMap = new HashMap<String, String>();
			paramenterMap.put("access_token", UserInfoBean.getInstance()
					.getAccess_token(this));
			paramenterMap.put("area_id", nativeId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_subareas.do",
					ACTION_LOAD_SUBAREAS, paramenterMap);
		}
	}

	@Override
	public void onRefresh() {
		// Without a network nothing is sent; clearing isLoading lets the next refresh try again.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			isLoading = false;
			notNetWordCommect();
		} else {
			// Restarts paging before loading, so the request is for page 1 and any response still
			// pending is discarded.
			restartBids();
			setDialogIsShow(false);
			if (validationToken(ACTION_MY_BIDS)) {
				loadData(ACTION_MY_BIDS);
			}
		}
	}

	/**
	 * Filter values sent with each bid request. They are sent as empty strings until a drawer sets
	 * them.
	 */
	private String bidType = "", workTypeId = "";

	// responses of bid requests still pending when the list restarts at page 1
	private int staleBids = 0;

	/**
	 * Resets paging to page 1, so the next response replaces the list. If a request is in flight,
	 * its response is counted as stale and isLoading is cleared so a new request can start at
	 * once. onAfterUIRun then drops one bid response for each stale count. Example: a page 3 load
	 * is pending when the user pulls to refresh. staleBids becomes 1, page 1 is requested, and the
	 * first bid response to arrive is ignored.
	 */
	private void restartBids() {
		if (isLoading) {
			staleBids++;
			isLoading = false;
		}
		current_page = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshText:
			// isLoading is cleared first so loadData does not skip the reload request.
			isLoading = false;
			mSwipeLayout.setRefreshing(true);
			onRefresh();
			break;
		case R.id.addText:
			publishPopWindow.dismiss();
			Intent intent = new Intent(this, AddProjectActivity.class);
			intent.putExtra("flag", "3");
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.left_rl:
			// Returns to MainActivity with flag "3", clearing the activities above it.
			Intent back_intent = new Intent(this, MainActivity.class);
			back_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			back_intent.putExtra("flag", "3");
			startActivity(back_intent);
			break;
		case R.id.right_rl:
			publishPopWindow.showAsDropDown(mytitleview);
			break;
		case R.id.filter_ll:

			jobFilterFragment.openDrawer();
			break;
		case R.id.area_ll:// 区县
			areaFragment.setTitle("区域");
			areaFragment.openDrawer();
			break;
		case R.id.findWorkersText:
			publishPopWindow.dismiss();
			Intent findworkers = new Intent(this, FindWorkersActivity.class);
			startActivity(findworkers);
			break;
		case R.id.findGroupText:
			publishPopWindow.dismiss();
			Intent findTeam = new Intent(this, FindMyTeamActivity.class);
			startActivity(findTeam);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful add from AddProjectActivity closes this screen with result code 20 for the
		// caller.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(20);
				finish();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Loads the next page once scrolling stops with the last row, the footer, visible and more
	 * pages still expected. Repeated triggers are absorbed by the isLoading check in loadData.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			if (!isBottom) {
				// Example: 10 bids plus the footer give a getCount of 11, so the check fires when
				// position 10 is visible.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					setDialogIsShow(false);
					// 2: loading
					footerView.setState(2);
					if (validationToken(ACTION_MY_BIDS)) {
						loadData(ACTION_MY_BIDS);
					}
				}
			}
			break;
		}
	}

	/**
	 * Back first closes an open drawer, checked in this order: work kinds, recruit type, job
	 * filter, area. Only when none is open does it open MainActivity with flag "3".
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (workerKindsFragment != null
					&& workerKindsFragment.isDrawerOpen()) {
				workerKindsFragment.closeDrawer();
			} else if (recruitTypeFragment != null
					&& recruitTypeFragment.isDrawerOpen()) {
				recruitTypeFragment.closeDrawer();
			} else if (jobFilterFragment != null
					&& jobFilterFragment.isDrawerOpen()) {
				jobFilterFragment.closeDrawer();
			} else if (areaFragment != null && areaFragment.isDrawerOpen()) {
				areaFragment.closeDrawer();
			}
			else {
				Intent back_intent = new Intent(this, MainActivity.class);
				back_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				back_intent.putExtra("flag", "3");
				startActivity(back_intent);
				return super.onKeyDown(keyCode, event);
			}
			// Returning false after closing a drawer skips the superclass handling, so the
			// activity stays open.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * position equals the index into recruitList because the list has no header views.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the footer view has no entry in the list
		if (position >= recruitList.size()) {
			return;
		}
		Intent intent = new Intent(this, RecruitDetailActivity.class);
		intent.putExtra("id", recruitList.get(position).getId());
		startActivity(intent);

	}

	/**
	 * Handles every response by its action. For bid responses, staleBids is checked first, so a
	 * discarded response neither clears isLoading nor touches the list.
	 */
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (ACTION_MY_BIDS.equals(exchangeBean.getAction())) {
			if (staleBids > 0) {
				staleBids--;
				return;
			}
			isLoading = false;
			mSwipeLayout.setRefreshing(false);
		}
		// Only a non-negative status with a non-empty body is parsed. A body whose code is not 1
		// shows its message as a toast.
		if (exchangeBean.getStatus() >= 0) {
			if (exchangeBean.getCallBackContent() != null
					&& !exchangeBean.getCallBackContent().equals("")) {
				ReturnBean returnBean = DataUtils
						.parseReturnData(exchangeBean.getCallBackContent());
				if (returnBean.getCode() == 1) {
					if (exchangeBean.getAction().equals(ACTION_MY_BIDS)) {
						// Page 1 replaces the list; later pages append to it.
						if (current_page == 1) {
							recruitList.clear();
						}
						ArrayList<WokerInfoBean> list = new ArrayList<WokerInfoBean>();
						DataUtils.parseMyBids(exchangeBean.getCallBackContent(),
								list);
						for (int i = 0; i < list.size(); i++) {
							recruitList.add(list.get(i));
						}
						mSwipeLayout.setRefreshing(false);
						isLoading = false;
						// A full page means more may follow. Example: on page 2 with pageSize 10,
						// 20 items in total gives 20 >= 20, so the footer resets and the next
						// request is for page 3. With 17 items, isBottom is set and the
						// no-more-data footer shows.
						if (recruitList.size() >= current_page * pageSize) {
							isBottom = false;
							// 0: normal
							footerView.setState(0);
							current_page++;
						} else {
							isBottom = true;
							// 4: no more data
							footerView.setState(4);
						}
						// current_page has already advanced on a full page, so this is true only
						// when page 1 came back empty.
						if (current_page == 1 && recruitList.size() == 0) {
							noContentRl.setVisibility(View.VISIBLE);
						} else {
							noContentRl.setVisibility(View.GONE);
						}
						myPublishAdatper.notifyDataSetChanged();
						// The filter data loads once, after the first successful bid response.
						if (isFirst) {
							isFirst = false;
							loadData(ACTION_LOAD_ALLPROVINCES);
							loadData(ACTION_GET_BASE_WORK_TYPE);
						}
					} else if (exchangeBean.getAction().equals(
							ACTION_LOAD_ALLPROVINCES)) {
						mList.clear();
						provinceList.clear();
						DataUtils
								.parseList(
										mList,
										"provinces",
										exchangeBean.getCallBackContent(),
										new String[] { "id", "parentId",
												"areaName", "areaInitial",
												"areaSpelling",
												"areaFullSpelling", "isHot",
												"levelNo" });
						for (int i = 0; i < mList.size(); i++) {
							provinceList.add(mList.get(i));
						}
						areaFragment.setBaseData(provinceList);
						// The first province is selected by default and its sub-areas are
						// requested, so the area drawer has entries before the user picks one.
						if (provinceList.size() > 0) {
							nativeId = provinceList.get(0).get("id");
							if (validationToken(ACTION_LOAD_SUBAREAS)) {
								loadData(ACTION_LOAD_SUBAREAS);
							}
						}
					} else if (exchangeBean.getAction().equals(
							ACTION_LOAD_SUBAREAS)) {
						cityList.clear();
						DataUtils
								.parseList(
										cityList,
										"areas",
										exchangeBean.getCallBackContent(),
										new String[] { "id", "parentId",
												"areaName", "areaInitial",
												"areaSpelling",
												"areaFullSpelling", "isHot",
												"levelNo" });
						areaFragment.setData(cityList);
					} else if (exchangeBean.getAction().equals(
							ACTION_GET_BASE_WORK_TYPE)) {
						DataUtils.parseList(baseWorkList,
								"ParentworkTypelist",
								exchangeBean.getCallBackContent(),
								new String[] { "parentId", "name", "id" });
						workerKindsFragment.setBaseData(baseWorkList);
						// The first parent type's id becomes parentId and its child types are
						// requested. parentId is set only when the token check passes.
						if (baseWorkList != null && baseWorkList.size() > 0) {
							if (validationToken(ACTION_GET_WORK_TYPE)) {
								parentId = baseWorkList.get(0).get("id");
								loadData(ACTION_GET_WORK_TYPE);
							}
						}
					} else if (exchangeBean.getAction().equals(
							ACTION_GET_WORK_TYPE)) {
						// Cleared first so the children of each parent replace the previous ones.
						workList.clear();
						DataUtils.parseList(workList, "workTypelist",
								exchangeBean.getCallBackContent(),
								new String[] { "parentId", "name", "id" });
						workerKindsFragment.setData(workList);
					}
				} else {
					ToastUtils.showTextToast(MyPublishActivity.this,
							returnBean.getMsg());
				}
			}
		}

	}

	/**
	 * Stops the spinner and hides the empty panel. The no-network panel is hidden only when bids
	 * are already shown, so existing data stays visible.
	 */
	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		mSwipeLayout.setRefreshing(false);
		noContentRl.setVisibility(View.GONE);
		if (recruitList.size() > 0) {
			noNetworkRl.setVisibility(View.GONE);
		}
	}
}
