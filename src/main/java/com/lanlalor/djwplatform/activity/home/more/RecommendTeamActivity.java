/*
 * Shows a paged list of recommended teams with area, worker-type and job filter drawers. Every
 * request goes out through loadData and goHttp with an action string, and every response comes
 * back to onAfterUIRun tagged with that string. The first successful team page starts the province
 * and parent work-type loads. Those loads then chain into sub-area and sub-type loads that fill
 * the drawer fragments. Drawer choices store cityId, workTypeId, parentId or nativeId and reload
 * from page 1. Paging state (current_page, isBottom, isLoading) and friendList are shared by the
 * refresh, scroll, filter and response paths.
 */
package com.lanlalor.djwplatform.activity.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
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
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.JobFilterFragment;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.activity.me.RealNameAuthActivity;
import com.lanlalor.djwplatform.activity.me.RealNameAuthSubActivity;
import com.lanlalor.djwplatform.activity.me.myteam.HisTeamActivity;
import com.lanlalor.djwplatform.activity.me.myteam.MyTeamActivity;
import com.lanlalor.djwplatform.adapter.project.WorkMessageAdapter;
import com.lanlalor.djwplatform.base.BaseFragmentActivity;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.IdentifiedPopWindow;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐牛匠班组
 *
 */
public class RecommendTeamActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
	/**
	 * Used both as the loadData key and as the goHttp tag that onAfterUIRun matches responses
	 * against.
	 */
	public final static String ACTION_GETRECOMMENDTEAM="ACTION_GETRECOMMENDTEAM";
	private TitleView mTitleView;
	private ListView findJob_list;
	private WorkMessageAdapter workMessageAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	private LinearLayout area_ll,filter_ll;
	private TextView address_text,refreshText;
	private JobFilterFragment jobFilterFragment;
	private WorkerKindsFragment workerKindsFragment;
	private WorkerKindsFragment areaFragment;
	private String ACTION_LOAD_ALLPROVINCES = "ACTION_LOAD_ALLPROVINCES";
	private String ACTION_LOAD_SUBAREAS = "ACTION_LOAD_SUBAREAS";
	/**
	 * Scratch list for parsing provinces before they are copied into provinceList.
	 */
	private ArrayList<HashMap<String, String>> mList;
	private ArrayList<HashMap<String, String>> provinceList;
	private ArrayList<HashMap<String, String>> cityList;
	private ArrayList<HashMap<String, String>> workList;//子工种集合
	private ArrayList<HashMap<String, String>> baseWorkList;//父工种集合
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private ArrayList<FriendBean> friendList;
	/**
	 * Id of the selected province, sent as area_id when loading its sub areas.
	 */
	private String nativeId = "";
	/**
	 * cityId, parentId and workTypeId start empty and are sent as they are until a drawer
	 * selection sets them.
	 */
	private String cityId = "",ACTION_GET_WORK_TYPE = "get_work_type",ACTION_GET_BASE_WORK_TYPE = "get_base_work_type",parentId="";
	private String workTypeId = "";
	/**
	 * isBottom stops scroll paging once a short page arrives; isLoading drops new team requests
	 * while one is pending.
	 */
	private boolean isBottom=false, isLoading=false;
	/**
	 * Next page to request; it only advances after a full page is received.
	 */
	private int current_page=1;
	private RelativeLayout noContentRl;
	private MyListViewFooter footerView;
	/**
	 * Makes the province and work-type loads run only after the first successful team page.
	 */
	private boolean isFirst = true;
	private int pageSize=10;
	private IdentifiedPopWindow identifiedPopWindow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_team_layout);
		initView();
		initFragment();
		address_text.setText("全国");
		provinceList = new ArrayList<HashMap<String, String>>();
		cityList = new ArrayList<HashMap<String, String>>();
		friendList = new ArrayList<>();
		mList=new ArrayList<HashMap<String,String>>();
		workList=new ArrayList<HashMap<String,String>>();
		baseWorkList=new ArrayList<HashMap<String,String>>();

		// The adapter shares friendList and sends head image clicks to mOnClickListener, whose
		// headImg case reads the row position from the view tag.
		workMessageAdapter = new WorkMessageAdapter("3",friendList,new mOnClickListener());
		findJob_list.setAdapter(workMessageAdapter);
		// Posting waits until the layout is attached, so the refresh spinner is visible before the
		// first load starts.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				onRefresh();
			}
		});
	}    

	private void initView() {
		area_ll=(LinearLayout) findViewById(R.id.area_ll);
		filter_ll=(LinearLayout) findViewById(R.id.filter_ll);
		mTitleView=(TitleView) findViewById(R.id.my_titleview);
		findJob_list=(ListView) findViewById(R.id.findJob_list);
		address_text=(TextView) findViewById(R.id.address_text);
		mSwipeLayout=(SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		noContentRl=(RelativeLayout) findViewById(R.id.noContentRl);
		noNetworkRl=(RelativeLayout) findViewById(R.id.noNetworkRl);
		refreshText=(TextView) findViewById(R.id.refreshText);
		footerView = new MyListViewFooter(this);
		// The footer is added before the adapter is set. It counts as an extra row, which the
		// scroll check and onItemClick depend on.
		findJob_list.addFooterView(footerView);
		mTitleView.setLeftBtnClickListener(new mOnClickListener());
		area_ll.setOnClickListener(new mOnClickListener());
		filter_ll.setOnClickListener(new mOnClickListener());
		findJob_list.setOnItemClickListener(this);
		mSwipeLayout.setOnRefreshListener(this);
		findJob_list.setOnScrollListener(this);
		refreshText.setOnClickListener(new mOnClickListener());
		//popwindow
		identifiedPopWindow = new IdentifiedPopWindow(RecommendTeamActivity.this, new mOnClickListener());
	}
	
	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		//筛选
		jobFilterFragment = (JobFilterFragment) getSupportFragmentManager()
                .findFragmentById(R.id.jobFilter_fragment);
        // jobFilterFragment and areaFragment share drawer_layout2, while workerKindsFragment uses
        // drawer_layout.
        jobFilterFragment.setUp(
                R.id.jobFilter_fragment,
                (DrawerLayout) findViewById(R.id.drawer_layout2));
        jobFilterFragment.setDrawerModel(false);
        
        //工种
        workerKindsFragment = (WorkerKindsFragment) getSupportFragmentManager()
        .findFragmentById(R.id.kindsFilter_fragment);
	    workerKindsFragment.setUp(
	            R.id.kindsFilter_fragment,
	            (DrawerLayout) findViewById(R.id.drawer_layout));
	    // Choosing a parent work type stores its id and fetches its child types into the same
	    // drawer.
	    workerKindsFragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
			@Override
			public void onChanger(String typeName,String id) {
				parentId=id;
				loadData(ACTION_GET_WORK_TYPE);
			}
		});
	    // Choosing a child type only records workTypeId and shows it on the job filter; the list
	    // reloads when the job filter is confirmed.
	    workerKindsFragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
			@Override
			public void onChanger(String typeName,String id) {
				workTypeId = id;
				jobFilterFragment.setWokerType(typeName);
				workerKindsFragment.closeDrawer();
			}
		});
	    jobFilterFragment.setNextFragment(workerKindsFragment);
	    
	    //地区
	    areaFragment = (WorkerKindsFragment) getSupportFragmentManager()
        .findFragmentById(R.id.areaFilter_fragment);
	    areaFragment.setUp(
	            R.id.areaFilter_fragment,
	            (DrawerLayout) findViewById(R.id.drawer_layout2));
	    areaFragment.setDrawerModel(false);
	    // Choosing a province stores its id and fetches its cities.
	    areaFragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
			@Override
			public void onChanger(String typeName,String id) {
				nativeId = id;
				loadData(ACTION_LOAD_SUBAREAS);
			}
		});
	    
	    // The money range is not used here; confirming resets to page 1 and reloads with the
	    // current cityId and workTypeId.
	    jobFilterFragment.setOnFilterChangeListener(new JobFilterFragment.onFilterChangeListener() {
			@Override
			public void onChanger(String startMoney, String endMoney) {
				jobFilterFragment.closeDrawer();
				current_page=1;
				loadData(ACTION_GETRECOMMENDTEAM);
			}
		});
	    
	    // Choosing a city shows its name in the bar and reloads from page 1.
	    areaFragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
			@Override
			public void onChanger(String typeName, String id) {
				cityId = id;
				address_text.setText(typeName);
				areaFragment.closeDrawer();
				current_page=1;
				loadData(ACTION_GETRECOMMENDTEAM);
			}
		});
	}

	@Override
	public void loadData(String action) {
		super.loadData(action);
		// Only team requests are guarded by isLoading. A call made while one is pending is
		// dropped, including one made just after current_page was reset.
		if (action.equals(ACTION_GETRECOMMENDTEAM)) {
			if (!isLoading) {
				isLoading=true;
				HashMap<String, String> map = new HashMap<String, String>();
				// current_page is sent as it stands; it was already advanced after the last full
				// page, so scroll loads need no increment here.
				map.put("page", current_page+"");
				map.put("pageSize", pageSize+"");
				map.put("CityId", cityId+"");
				map.put("typeId", workTypeId+"");
				map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
				goHttp("http://203.0.113.10:8080/esp/api/v1/member/getRecommendTeam.do", "ACTION_GETRECOMMENDTEAM", map);
			}
		}else if(action.equals(ACTION_GET_BASE_WORK_TYPE)){
			HashMap<String, String> map = new HashMap<String, String>();
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getParentworkType.do", ACTION_GET_BASE_WORK_TYPE, map);
		}else if(action.equals(ACTION_GET_WORK_TYPE)){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("parentId", parentId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/member/getworkType.do", ACTION_GET_WORK_TYPE, map);
		}else if (action.equals(ACTION_LOAD_ALLPROVINCES)) { 
			HashMap<String, String> map = new HashMap<String, String>();
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_allprovinces.do", ACTION_LOAD_ALLPROVINCES, map);
		}else if (action.equals(ACTION_LOAD_SUBAREAS)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("area_id", nativeId);
			goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_subareas.do", ACTION_LOAD_SUBAREAS, map);
		}
	}
	
	@Override
	public void onRefresh() {
		// With no connection, isLoading is cleared so a later retry is not blocked, and the
		// no-network state is shown instead of a request.
		if (!NetWorkUtils.isNetworkConnected(this)){
			isLoading=false;
			notNetWordCommect();
		} else {
			setDialogIsShow(false);
			// Resetting to page 1 makes the response replace friendList instead of appending to
			// it.
			current_page = 1;
			loadData(ACTION_GETRECOMMENDTEAM);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (!isBottom&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
				setDialogIsShow(false);
				footerView.setState(2);
				loadData(ACTION_GETRECOMMENDTEAM);
		}
		break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) {
		if (isLogin()) {
			// The footer row reports id -1 and is ignored.
			if (id==-1) {
				return;
			}
			if (isLogin()) {
				// Only confirm status "1" opens a team screen. Any other status shows the popup,
				// with content "1" for status "3" and "2" otherwise.
				if (UserInfoBean.getInstance().getConfirm_status(this).equals("1")) {
					// id is used as the friendList index, so the adapter's item id must equal the
					// row position.
					if (friendList.get((int)id).getIsMe().equals("1")) {
						Intent intent = new Intent(this, MyTeamActivity.class);  
						startActivity(intent);
					}else {
						Intent intent = new Intent(this, HisTeamActivity.class);  
						intent.putExtra("memberId", friendList.get((int)id).getMemberId());
						startActivity(intent);
					}
				} else {
					if (UserInfoBean.getInstance().getConfirm_status(this).equals("3")) {
						identifiedPopWindow.setContent("1");
					}else {
						identifiedPopWindow.setContent("2");
					}
					identifiedPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			}
		}
	}
	
	
	/**
	 * One stateless class serves the title, the drawer bars, the retry text, row head images and
	 * the popup confirm button, so creating several instances is harmless.
	 */
	private class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_rl:
					RecommendTeamActivity.this.finish();
					break;
				case R.id.area_ll:
					areaFragment.setTitle("区域");
					areaFragment.openDrawer();
					break;
				case R.id.filter_ll:
					jobFilterFragment.openDrawer();
					break;
				// Clearing isLoading lets a retry go out even if an earlier request never
				// returned.
				case R.id.refreshText:
					isLoading=false;
					mSwipeLayout.setRefreshing(true);
					onRefresh();
					break;
				case R.id.headImg:
					// The adapter must tag the head image with an Integer row position, or this
					// cast fails.
					int positon = (int) v.getTag();
					if (isLogin()) {
						if (UserInfoBean.getInstance().getConfirm_status(RecommendTeamActivity.this).equals("1")) {
							if (friendList.get(positon).getIsMe().equals("1")) {
								Intent intent = new Intent(RecommendTeamActivity.this, MyTeamActivity.class);  
								startActivity(intent);
							}else {
								Intent intent = new Intent(RecommendTeamActivity.this, HisTeamActivity.class);  
								intent.putExtra("memberId", friendList.get(positon).getMemberId());
								// Unlike a row click, this path also passes the isFriend flag.
								intent.putExtra("isFriend", friendList.get(positon).getIsFriend());
								startActivity(intent);
							}
						} else {
							if (UserInfoBean.getInstance().getConfirm_status(RecommendTeamActivity.this).equals("3")) {
								identifiedPopWindow.setContent("1");
							}else {
								identifiedPopWindow.setContent("2");
							}
							identifiedPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						}
					}
					break;
				// The popup is dismissed, then confirm status picks the screen: "2" opens
				// RealNameAuthActivity with type "1", "3" opens RealNameAuthSubActivity, and any
				// other status opens RealNameAuthActivity with type "2".
				case R.id.confirm_text:
					identifiedPopWindow.dismiss();
					//跳转实名认证
					if (UserInfoBean.getInstance().getConfirm_status(RecommendTeamActivity.this).equals("2")) {
						Intent intent2 = new Intent(RecommendTeamActivity.this, RealNameAuthActivity.class);
						intent2.putExtra("type", "1");
						startActivity(intent2);
					}else if (UserInfoBean.getInstance().getConfirm_status(RecommendTeamActivity.this).equals("3")) {
						Intent intent3 = new Intent(RecommendTeamActivity.this, RealNameAuthSubActivity.class);
						startActivity(intent3);
					}else {
						Intent intent = new Intent(RecommendTeamActivity.this, RealNameAuthActivity.class);
						intent.putExtra("type", "2");
						startActivity(intent);
					}
					break;
	
				default:
					break;
			}
		}
	}
	
	// back键关闭drawer
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the first open drawer in the order worker kinds, job filter, area. It skips
		// super for that press, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (workerKindsFragment.isDrawerOpen()) {
				workerKindsFragment.closeDrawer();
				return false;
			} else if (jobFilterFragment.isDrawerOpen()) {
				jobFilterFragment.closeDrawer();
				return false;
			} else if (areaFragment.isDrawerOpen()) {
				areaFragment.closeDrawer();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// The spinner and isLoading are reset before any status check, so a failed team request
		// does not block refresh or paging.
		if (ACTION_GETRECOMMENDTEAM.equals(exchangeBean.getAction())) {
			mSwipeLayout.setRefreshing(false);
			isLoading=false;
		}
		// A negative status or an empty body ends handling here without a toast.
		if (exchangeBean.getStatus()<0||exchangeBean.getCallBackContent()==null||exchangeBean.getCallBackContent().equals("")) {
			return;
		}
		ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
		// Any code other than 1 shows the server message and changes no list.
		if (returnBean.getCode()==1) {
			if (exchangeBean.getAction().equals(ACTION_GETRECOMMENDTEAM)) {
				// Page 1 replaces the list and later pages append to it.
				if (current_page == 1) {
					friendList.clear();
				}
				ArrayList<HashMap<String, String>> mList = new ArrayList<>();
				DataUtils.parseList(mList, "memberTeams",  
						exchangeBean.getCallBackContent(), new String[] { "id","isVip","age",
							"nativeCity","localPlace","memberName","memberUrl","memberId","sex","isfriend","nicname","isMy" });
				for (int i = 0; i < mList.size(); i++) {
					FriendBean bean = new FriendBean();
					bean.setId(mList.get(i).get("id"));
					bean.setRealName(mList.get(i).get("nicname"));
					bean.setHeadImgUrl(mList.get(i).get("memberUrl"));
					bean.setConfirmStatus(mList.get(i).get("confirmStatus"));
					bean.setAge(mList.get(i).get("age"));
					bean.setMemWorkSkillIcon(mList.get(i).get("memWorkSkillIcon"));
					bean.setLocalPlaceName(mList.get(i).get("localPlace"));
					bean.setMemberId(mList.get(i).get("memberId"));
					bean.setNativeCityName(mList.get(i).get("nativeCity"));
					bean.setIsVip(mList.get(i).get("isVip"));
					bean.setSex(mList.get(i).get("sex"));
					bean.setIsFriend(mList.get(i).get("isfriend"));
					bean.setIsMe(mList.get(i).get("isMy"));
					friendList.add(bean);
				}
				
				mSwipeLayout.setRefreshing(false);
                isLoading=false;
				// 加载更多后关闭加载圈
				if (friendList.size()>=current_page*pageSize) {
					isBottom=false;
					footerView.setState(0);
					current_page++;
				} else {
					isBottom=true;
					footerView.setState(4);
				}
				
				// An empty first page fails the full-page test, so current_page stays 1 and the
				// empty view is shown.
				if (current_page == 1 && friendList.size() == 0) {
					noContentRl.setVisibility(View.VISIBLE);
				} else {
					noContentRl.setVisibility(View.GONE);
				}
				
				workMessageAdapter.notifyDataSetChanged();
				
				// On the first successful page, provinces and parent work types are requested
				// once.
				if (isFirst) {
					isFirst = false;
					loadData(ACTION_LOAD_ALLPROVINCES);
					loadData(ACTION_GET_BASE_WORK_TYPE);
				}
			} else if (exchangeBean.getAction().equals(ACTION_LOAD_ALLPROVINCES)) {
				mList.clear();
				provinceList.clear();
				DataUtils.parseList(mList, "provinces", exchangeBean.getCallBackContent(),
						new String[] { "id", "parentId", "areaName", "areaInitial", "areaSpelling",
								"areaFullSpelling", "isHot","levelNo" });
				for (int i = 0; i < mList.size(); i++) {
					provinceList.add(mList.get(i));
				}
				areaFragment.setBaseData(provinceList);
				
				// The first province is preselected so its cities are loaded before the area
				// drawer opens.
				if (provinceList.size() > 0) {
					nativeId = provinceList.get(0).get("id");
					loadData(ACTION_LOAD_SUBAREAS);
				}
			} else if (exchangeBean.getAction().equals(ACTION_LOAD_SUBAREAS)) {
				cityList.clear();
				DataUtils.parseList(cityList, "areas", exchangeBean.getCallBackContent(),
						new String[] { "id", "parentId", "areaName", "areaInitial", "areaSpelling",
								"areaFullSpelling", "isHot","levelNo" });
				areaFragment.setData(cityList);
			}else if (exchangeBean.getAction().equals(ACTION_GET_BASE_WORK_TYPE)) {
				DataUtils.parseList(baseWorkList, "ParentworkTypelist", exchangeBean.getCallBackContent(),
						new String[] { "parentId", "name", "id" });
				workerKindsFragment.setBaseData(baseWorkList);
				// The first parent type is preselected and its child types are loaded, then the
				// province list is requested.
				if (baseWorkList!=null&&baseWorkList.size()>0) {
					parentId=baseWorkList.get(0).get("id");
					loadData(ACTION_GET_WORK_TYPE);
				}
				loadData(ACTION_LOAD_ALLPROVINCES);
			}else if(exchangeBean.getAction().equals(ACTION_GET_WORK_TYPE)){
				// The child list is rebuilt for the newly chosen parent and handed to the drawer.
				workList.clear();
				DataUtils.parseList(workList, "workTypelist", 
						exchangeBean.getCallBackContent(), new String[] { "parentId","name","id" });
				workerKindsFragment.setData(workList);
			}
		} else {
			ToastUtils.showTextToast(this, returnBean.getMsg());
		}
	}
	
	@Override
	public void notNetWordCommect() {
		super.notNetWordCommect();
		// Offline, the spinner stops and the empty view is hidden; the no-network panel is hidden
		// when rows exist so they stay visible.
		mSwipeLayout.setRefreshing(false);
		noContentRl.setVisibility(View.GONE);
		if (friendList.size()>0) {
			noNetworkRl.setVisibility(View.GONE);
		}
	}
}
