/*
 * Drives a list screen that shows work postings in one of two modes, chosen by the "type" intent
 * extra: a keyword search of bids, or a recommended list. onRefresh, the idle-scroll handler and
 * the filter drawer callbacks all reset or advance a shared page counter and call loadData.
 * loadData builds the request from the current filter fields and calls goHttp. onAfterUIRun
 * receives each response by its action key, fills the list and sets the end-of-list state. The
 * first successful list response starts a second chain that loads provinces and base work types,
 * and each of those then fetches the sub-level of its first entry.
 */
package com.lanlalor.djwplatform.activity.home.findwork;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.lanlalor.djwplatform.activity.common.JobFilterFragment;
import com.lanlalor.djwplatform.activity.common.RecruitTypeFragment;
import com.lanlalor.djwplatform.activity.common.SearchActivity;
import com.lanlalor.djwplatform.activity.common.WorkerKindsFragment;
import com.lanlalor.djwplatform.activity.common.image.ImageActivity;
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
 * 找活干页面
 */
public class FindJobActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    private String TAG = "FindJobActivity";
    private TitleView mTitleView;
    private ListView findJob_list;
    private FindJobAdatper findJobAdatper;
    private JobFilterFragment jobFilterFragment;
    private RecruitTypeFragment recruitTypeFragment;
    private WorkerKindsFragment workerKindsFragment;
    private WorkerKindsFragment areaFragment;
    /**
     * Holds the "type" intent extra and is compared with ACTION_MAIN everywhere. Any value other
     * than ACTION_MAIN selects the recommended-list request.
     */
    private String type = "ACTION_MAIN";
    private LinearLayout area_ll;
    private LinearLayout filter_ll;
    private TextView address_text;
    public static final String ACTION_MAIN = "ACTION_MAIN";
    public static final String ACTION_MORE = "ACTION_MORE";
    /**
     * True until the first successful list response. That response clears it and triggers the
     * one-time province and work-type loads.
     */
    private boolean isFirst = true;
    private String ACTION_QUERYBIDS = "querybids";
    private String ACTION_RECOMMEND_LIST = "ACTION_RECOMMEND_LIST";
    private RelativeLayout noContentRl;
    private TextView refreshText;
    /**
     * The page number for the next list request. It is reset to 1 on refresh and on filter change,
     * and it only advances after a full page arrives.
     */
    private int current_page = 1;
    private int pageSize = 20;
    //底部刷新的控件
    private MyListViewFooter footerView;
    //控制是否自动加载下一页的标示符
    private boolean isBottom = false;
    //控制是否正在加载中的标示符
    private boolean isLoading = false;
    //工人
    private int bid_people = 1;
    //工班
    private int bid_team = 2;
    /**
     * Empty means no filter. Otherwise it holds "1" or "2", copied from bid_people or bid_team,
     * and it is sent as bid_type only when non-empty.
     */
    private String bid_type = "";
    private SwipeRefreshLayout mSwipeLayout;
    private String ACTION_LOAD_ALLPROVINCES = "ACTION_LOAD_ALLPROVINCES";
    private String ACTION_LOAD_SUBAREAS = "ACTION_LOAD_SUBAREAS";
    /**
     * mList receives the parsed provinces before they are appended to provinceList. cityList is
     * cleared and refilled on every sub-area response. filterList feeds the recruit-type drawer.
     */
    private ArrayList<HashMap<String, String>> mList, provinceList, cityList, filterList;
    private HashMap<String, String> filterBean;
    /**
     * Area id sent as area_id when sub-areas are loaded. It is set from the area drawer's base
     * callback or from the first province.
     */
    private String nativeId = "";
    /**
     * Sent as city_id once non-empty. It is set only when a leaf is picked in the area drawer.
     */
    private String cityId = "";
    private String ACTION_GET_WORK_TYPE = "get_work_type";
    private String ACTION_GET_BASE_WORK_TYPE = "get_base_work_type";
    /**
     * Sent as parentId for ACTION_GET_WORK_TYPE. It is set from the work-kinds base callback or
     * from the first base work type.
     */
    private String parentId = "";
    /**
     * Sent as work_type_id once non-empty. It is set when a work type is picked in the kinds
     * drawer.
     */
    private String workTypeId = "";

    /**
     * The rows shown by the list. They are passed to the adapter at creation, changed in place by
     * the response handler, and followed by notifyDataSetChanged.
     */
    private ArrayList<WokerInfoBean> wokerList;
    //大类的基础数据
    private ArrayList<HashMap<String, String>> baseWorkList, workList;
    /**
     * Comes from the optional "keyword" extra. It is sent on every querybids request, even when
     * empty, and never on the recommended request.
     */
    private String search_key = "";

    /**
     * Views, listeners and fragments are set up before the lists and adapter are created. The list
     * fields are built here, so they exist before any response arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_job_layout);
        initView();
        initListener();
        initFragment();
        DJWApplication.sharedpre_info.getString("city", "");
        address_text.setText("全国");
        provinceList = new ArrayList<HashMap<String, String>>();
        mList = new ArrayList<HashMap<String, String>>();
        cityList = new ArrayList<HashMap<String, String>>();
        wokerList = new ArrayList<WokerInfoBean>();
        workList = new ArrayList<HashMap<String, String>>();
        baseWorkList = new ArrayList<HashMap<String, String>>();
        // The same wokerList instance is indexed by onItemClick and imgClickListener. For that
        // reason the code only clears and appends to it and never reassigns it.
        findJobAdatper = new FindJobAdatper(this, imgClickListener, wokerList);
        findJob_list.setAdapter(findJobAdatper);
        //初始化数据
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting the call queues it after the pending layout pass, so the spinner is
                // shown on an attached view. onRefresh then issues the first page request.
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // If the extra is absent, the key becomes an empty string rather than null, so it can
        // always be put in the request map.
        search_key = getIntent().hasExtra("keyword") ? getIntent().getStringExtra("keyword") : "";
        mTitleView = (TitleView) findViewById(R.id.my_titleview);
        findJob_list = (ListView) findViewById(R.id.findJob_list);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        //下拉刷新
        mSwipeLayout.setOnRefreshListener(this);
        // The filter bar is a list header, so adapter positions are shifted by one. onItemClick
        // subtracts 1 for that reason.
        View headView = LayoutInflater.from(this).inflate(R.layout.filter_title_layout, null);
        address_text = (TextView) headView.findViewById(R.id.address_text);
        area_ll = (LinearLayout) headView.findViewById(R.id.area_ll);
        filter_ll = (LinearLayout) headView.findViewById(R.id.filter_ll);
        findJob_list.addHeaderView(headView);
        //初始化底部刷新的footview,注意顺序
        footerView = new MyListViewFooter(this);
        // The footer follows every data row. The idle-scroll check therefore fires when this
        // footer, the last item, becomes visible.
        findJob_list.addFooterView(footerView);
        // getStringExtra returns null when the extra is missing. The equals call on the next line
        // relies on the caller always supplying "type".
        type = getIntent().getStringExtra("type");
        if (type.equals(ACTION_MAIN)) {
            mTitleView.setTitleText("找活干");
            mTitleView.setRightBtnClickListener(new mOnClickListener());
        } else {
            mTitleView.setTitleText("推荐岗位");
            mTitleView.setRightBtnBg(0);
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        mTitleView.setLeftBtnClickListener(new mOnClickListener());
        area_ll.setOnClickListener(new mOnClickListener());
        filter_ll.setOnClickListener(new mOnClickListener());
        refreshText.setOnClickListener(new mOnClickListener());
        findJob_list.setOnItemClickListener(this);
        findJob_list.setOnScrollListener(this);
        /** 招工类型 **/
        filterList = new ArrayList<HashMap<String, String>>();
        // Three choices for the recruit-type drawer: no limit with an empty id, then ids "1" and
        // "2". These ids match the bid_people and bid_team values.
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
     * 初始化筛选控件
     */
    private void initFragment() {
        /** 岗位筛选 **/
        jobFilterFragment = (JobFilterFragment) getSupportFragmentManager()
                .findFragmentById(R.id.jobFilter_fragment);
        // The job filter and area drawers share drawer_layout2. The recruit-type and work-kinds
        // drawers share drawer_layout.
        jobFilterFragment.setUp(R.id.jobFilter_fragment,
                (DrawerLayout) findViewById(R.id.drawer_layout2));
        jobFilterFragment.setDrawerModel(false);
        jobFilterFragment.setOnFilterChangeListener(new JobFilterFragment.onFilterChangeListener() {
            @Override
            public void onChanger(String id, String name) {
                // The callback's id is compared with the two label strings and mapped to bid_type
                // "1" or "2". Any other value clears the filter.
                if (id.equals("工人")) {
                    bid_type = bid_people + "";
                } else if (id.equals("工班")) {
                    bid_type = bid_team + "";
                } else {
                    bid_type = "";
                }
                jobFilterFragment.closeDrawer();
                // The page counter is reset so the response handler clears the old rows before it
                // adds the filtered first page. In main mode, the load runs only if
                // validationToken returns true.
                current_page = 1;
                if (type.equals(ACTION_MAIN)) {
                    if (validationToken(ACTION_QUERYBIDS)) {
                        loadData(ACTION_QUERYBIDS);
                    }
                } else {
                    loadData(ACTION_RECOMMEND_LIST);
                }

            }
        });

        /** 招工类型筛选 **/
        recruitTypeFragment = (RecruitTypeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.recruitFilter_fragment);
        recruitTypeFragment.setUp(R.id.recruitFilter_fragment,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        recruitTypeFragment.setData("招工类型", filterList);
        recruitTypeFragment.setOnScreenChangeListener(new RecruitTypeFragment.onScreenChangeListener() {
            @Override
            public void onChanger(String id, String kinds, int currentPosition) {
                // Picking a recruit type only passes the id on to the job filter drawer. No
                // request is made until that drawer reports a change.
                jobFilterFragment.setKinds(id);
                recruitTypeFragment.closeDrawer();
            }
        });
        /** 工种类s **/
        workerKindsFragment = (WorkerKindsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.kindsFilter_fragment);
        workerKindsFragment.setUp(R.id.kindsFilter_fragment,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        workerKindsFragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
            @Override
            public void onChanger(String id, String name) {
                // The callback's second argument is what is sent as parentId. The kinds drawer
                // then requests the matching sub-list.
                parentId = name;
                loadData(ACTION_GET_WORK_TYPE);
            }
        });
        workerKindsFragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
            @Override
            public void onChanger(String id, String name) {
                // The second argument becomes work_type_id. The first argument goes to the job
                // filter drawer, and the list is not reloaded here.
                workTypeId = name;
                jobFilterFragment.setWokerType(id);
                workerKindsFragment.closeDrawer();
            }
        });
        // Links the job filter drawer to the two drawers it opens for its own fields.
        jobFilterFragment.setNextFragment(workerKindsFragment, recruitTypeFragment);
        /** 地域筛选 **/
        areaFragment = (WorkerKindsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.areaFilter_fragment);
        // The area drawer reuses WorkerKindsFragment in the same two-level way: its base list is
        // the provinces and its detail list is the sub-areas.
        areaFragment.setUp(R.id.areaFilter_fragment,
                (DrawerLayout) findViewById(R.id.drawer_layout2));
        areaFragment.setDrawerModel(false);
        areaFragment.setOnBaseChangeListener(new WorkerKindsFragment.onBaseChangeListener() {
            @Override
            public void onChanger(String id, String name) {
                // Choosing a province stores the callback's second argument as area_id and loads
                // that province's sub-areas.
                nativeId = name;
                loadData(ACTION_LOAD_SUBAREAS);
            }
        });
        areaFragment.setOnFilterChangeListener(new WorkerKindsFragment.onFilterChangeListener() {
            @Override
            public void onChanger(String id, String name) {
                // The second argument is used as city_id and the first is shown in the header. The
                // list then reloads from page 1 before the drawer closes.
                cityId = name;
                address_text.setText(id);
                current_page = 1;
                if (type.equals(ACTION_MAIN)) {
                    if (validationToken(ACTION_QUERYBIDS)) {
                        loadData(ACTION_QUERYBIDS);
                    }
                } else {
                    loadData(ACTION_RECOMMEND_LIST);
                }
                areaFragment.closeDrawer();
            }
        });
    }

    /**
     * Each action key maps to one request, built from the current field values and sent through
     * goHttp under the same key. The reply comes back to onAfterUIRun under that key. An unknown
     * key does nothing beyond super.loadData.
     */
    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_QUERYBIDS)) {
            // While a list request is in flight, further list requests are dropped. This keeps
            // scroll, refresh and filter triggers from fetching the same page twice.
            if (isLoading) {
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            // Unlike the recommended request, this one carries the access token and the search
            // key.
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            if (!TextUtils.isEmpty(bid_type))
                map.put("bid_type", bid_type + "");
            if (!TextUtils.isEmpty(workTypeId))
                map.put("work_type_id", workTypeId);
            if (!TextUtils.isEmpty(cityId))
                map.put("city_id", cityId);
            map.put("search_key", search_key);
            map.put("page", current_page + "");
            map.put("pageSize", "" + pageSize);
            // Set just before sending. onAfterUIRun clears it on success, and resetListLoading
            // clears it on any failure of a list action.
            isLoading = true;
            goHttp("http://203.0.113.10:8080/esp/api/v1/bids/querybids.do", ACTION_QUERYBIDS, map);
        } else if (mark.equals(ACTION_RECOMMEND_LIST)) {
            if (isLoading) {
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            if (!TextUtils.isEmpty(bid_type))
                map.put("bid_type", bid_type);
            if (!TextUtils.isEmpty(workTypeId))
                map.put("work_type_id", workTypeId);
            if (!TextUtils.isEmpty(cityId))
                map.put("city_id", cityId);
            map.put("page", current_page + "");
            map.put("pageSize", "" + pageSize);
            isLoading = true;
            goHttp("http://203.0.113.10:8080/esp/api/v1/project/recommend_list.do", ACTION_RECOMMEND_LIST, map);
        } else if (mark.equals(ACTION_LOAD_ALLPROVINCES)) {
            // The province request is sent with an empty parameter map.
            HashMap<String, String> map = new HashMap<String, String>();
            goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_allprovinces.do", ACTION_LOAD_ALLPROVINCES, map);

        } else if (mark.equals(ACTION_LOAD_SUBAREAS)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // Uses whatever nativeId holds at call time. The first time, that is the id of the
            // first province.
            map.put("area_id", nativeId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/common/load_subareas.do", ACTION_LOAD_SUBAREAS, map);
        } else if (mark.equals(ACTION_GET_BASE_WORK_TYPE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getParentworkType.do", ACTION_GET_BASE_WORK_TYPE, map);
        } else if (mark.equals(ACTION_GET_WORK_TYPE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // Uses whatever parentId holds at call time. The first time, that is the id of the
            // first base work type.
            map.put("parentId", parentId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getworkType.do", ACTION_GET_WORK_TYPE, map);
        }
    }

    /**
     * Maps a tapped row to its bean and opens the detail screen with the bean's id, platform and
     * certificate flags.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        // Position 0 is the header and position size+1 is the footer. Only positions 1 to size are
        // rows: with 3 rows, taps on 1, 2 or 3 map to indices 0, 1 and 2.
        if (position > 0 && position <= wokerList.size()) {
            position -= 1;
            Intent intent = new Intent(this, FindTeamActivity.class);
            // A bid type of "1" opens the detail screen in worker mode. Any other value opens it
            // in team mode.
            if (wokerList.get(position).getBidType()
                    .equals("1")) {
                intent.putExtra("flag", FindTeamActivity.FLAG_WOKER);
            } else {
                intent.putExtra("flag", FindTeamActivity.FLAG_TEAM);
            }
            intent.putExtra("bids_id",
                    wokerList.get(position).getId());
            intent.putExtra("isPlatformPro",
                    wokerList.get(position).getIsPlatformPro());
            intent.putExtra("isCert",
                    wokerList.get(position).getIsCert());
            startActivity(intent);
        }
    }

    /**
     * With no connection it clears the loading flag and shows the offline state instead of
     * sending. Otherwise it requests page 1, and the old rows are replaced when that response
     * arrives.
     */
    @Override
    public void onRefresh() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            isLoading = false;
            notNetWordCommect();
        } else {
            // The progress dialog is turned off, so the swipe spinner is the only indicator during
            // a refresh.
            current_page = 1;
            setDialogIsShow(false);
            if (type.equals(ACTION_MAIN)) {
                if (validationToken(ACTION_QUERYBIDS)) {
                    loadData(ACTION_QUERYBIDS);
                }
            } else {
                loadData(ACTION_RECOMMEND_LIST);
            }
        }
    }

    /**
     * Loads the next page once scrolling stops with the footer as the last visible item. isBottom
     * stops this after a short page, and isLoading stops it while a request is pending.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case OnScrollListener.SCROLL_STATE_IDLE:
                if (absListView.getLastVisiblePosition() == (absListView
                        .getCount() - 1) && !isBottom) {
                    // The footer is put into the state used while more rows are loading.
                    // onAfterUIRun later sets 0 for more available or 4 for the end.
                    footerView.setState(2);
                    if (type.equals(ACTION_MAIN)) {
                        if (validationToken(ACTION_QUERYBIDS)) {
                            loadData(ACTION_QUERYBIDS);
                        }
                    } else {
                        loadData(ACTION_RECOMMEND_LIST);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * One handler type serves the title buttons, the two header filters and the offline retry
     * text, and it dispatches on the view id.
     */
    private class mOnClickListener implements View.OnClickListener {
        Intent intent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_rl:
                    finish();
                    break;
                case R.id.right_rl:
                    intent = new Intent(FindJobActivity.this, SearchActivity.class);
                    intent.putExtra("flag", SearchActivity.ACTION_SEARCH_PROJECT);
                    startActivity(intent);
                    break;
                case R.id.area_ll:
                    //区域选择
                    areaFragment.setTitle("区域");
                    areaFragment.openDrawer();
                    break;
                case R.id.filter_ll:
                    jobFilterFragment.openDrawer();
                    break;
                case R.id.refreshText:
                    // Retry repeats the onCreate startup: it shows the spinner, then refreshes
                    // from page 1.
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(true);
                            onRefresh();
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The photo views carry two tags. tag_first is the photo index inside a row and tag_second is
     * the row index in wokerList. The photo URLs and the starting index go to the image viewer.
     */
    private View.OnClickListener imgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast unboxes each tag. A view without these tags would fail here.
            int position1 = Integer.valueOf((int) v
                    .getTag(R.id.tag_first));
            int position2 = Integer.valueOf((int) v
                    .getTag(R.id.tag_second));
            WokerInfoBean wokerInfoBean = wokerList.get(position2);
            ArrayList<String> photoList = wokerInfoBean.getPhotoUrls();
            Intent intent = new Intent(FindJobActivity.this,
                    ImageActivity.class);
            intent.putStringArrayListExtra("list", photoList);
            intent.putExtra("position", position1);
            startActivity(intent);
        }
    };

    /**
     * A first Back press closes the first open drawer, checked in this order: kinds, recruit type,
     * job filter, area. When a drawer closes, false is returned without calling super. When no
     * drawer is open, the key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (workerKindsFragment.isDrawerOpen()) {
                workerKindsFragment.closeDrawer();
                return false;
            } else if (recruitTypeFragment.isDrawerOpen()) {
                recruitTypeFragment.closeDrawer();
                return false;
            } else if (jobFilterFragment.isDrawerOpen()) {
                jobFilterFragment.closeDrawer();
                return false;
            } else if (areaFragment.isDrawerOpen()) {
                areaFragment.closeDrawer();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // A negative status or an empty body only resets list loading for list actions. Other
        // actions are dropped without a message.
        if (exchangeBean.getStatus() < 0) {
            resetListLoading(exchangeBean);
            return;
        }
        if (exchangeBean.getCallBackContent() == null ||
                exchangeBean.getCallBackContent().equals("")) {
            resetListLoading(exchangeBean);
            return;
        }
        ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
        // Code 1 is success. Any other code resets list loading and shows the server message as a
        // toast.
        if (bean.getCode() == 1) {
            if (exchangeBean.getAction().equals(ACTION_QUERYBIDS)) {
                // The rows are cleared only when the response is for page 1, so a refresh or
                // filter change replaces the list and later pages append to it.
                if (current_page == 1) {
                    wokerList.clear();
                }
                isLoading = false;
                mSwipeLayout.setRefreshing(false);

                ArrayList<WokerInfoBean> mList = DataUtils.parseQuerybids(exchangeBean.getCallBackContent());
                if (mList != null && mList.size() > 0) {
                    for (WokerInfoBean wokerInfoBean : mList) {
                        wokerList.add(wokerInfoBean);
                    }
                    // The list is treated as ended when the total falls short of pages times
                    // pageSize. For example, page 1 returns 20 rows: 20 is not below 20, so the
                    // page becomes 2. Page 2 returns 7 rows: 27 is below 40, so isBottom is set.
                    if (wokerList.size() < current_page * pageSize) {
                        isBottom = true;
                        footerView.setState(4);
                    } else {
                        current_page++;
                        isBottom = false;
                        footerView.setState(0);
                    }
                } else {
                    isBottom = true;
                    footerView.setState(4);
                }
                findJobAdatper.notifyDataSetChanged();
                // current_page stays 1 only when page 1 was empty or short, so this shows the
                // empty view when the first page had no rows.
                if (current_page == 1 && wokerList.size() == 0) {
                    noContentRl.setVisibility(View.VISIBLE);
                } else {
                    noContentRl.setVisibility(View.GONE);
                }
                // Runs once, after the first successful list response. It fills the area and
                // work-kind drawers, and each of those then chains to the sub-list of its first
                // entry.
                if (isFirst) {
                    isFirst = false;
                    loadData(ACTION_LOAD_ALLPROVINCES);
                    loadData(ACTION_GET_BASE_WORK_TYPE);
                }
            } else if (exchangeBean.getAction().equals(ACTION_RECOMMEND_LIST)) {
                if (current_page == 1) {
                    wokerList.clear();
                }
                isLoading = false;
                mSwipeLayout.setRefreshing(false);
                // This branch shares the paging rule of the querybids branch. Here
                // notifyDataSetChanged and the empty view are handled separately in the non-empty
                // and empty paths.
                ArrayList<WokerInfoBean> mList = DataUtils.parseRecommendProject(exchangeBean.getCallBackContent());
                if (mList != null && mList.size() > 0) {
                    noContentRl.setVisibility(View.GONE);
                    for (WokerInfoBean wokerInfoBean : mList) {
                        wokerList.add(wokerInfoBean);
                    }
                    if (wokerList.size() < current_page * pageSize) {
                        isBottom = true;
                        footerView.setState(4);
                    } else {
                        current_page++;
                        isBottom = false;
                        footerView.setState(0);
                    }
                    findJobAdatper.notifyDataSetChanged();
                } else {
                    isBottom = true;
                    footerView.setState(4);
                    // This check is inside the empty-result path. The empty view shows only when
                    // page 1 returned nothing and the list is empty.
                    if (current_page == 1 && wokerList.size() == 0) {
                        noContentRl.setVisibility(View.VISIBLE);
                    } else {
                        noContentRl.setVisibility(View.GONE);
                    }
                }
                if (isFirst) {
                    isFirst = false;
                    loadData(ACTION_LOAD_ALLPROVINCES);
                    loadData(ACTION_GET_BASE_WORK_TYPE);
                }
            } else if (exchangeBean.getAction().equals(ACTION_LOAD_ALLPROVINCES)) {
                // Parses the "provinces" array into mList and copies the rows into provinceList.
                // This branch is reached only through the isFirst trigger, so it runs at most
                // once.
                DataUtils.parseList(
                        mList,
                        "provinces",
                        exchangeBean.getCallBackContent(),
                        new String[]{"id", "parentId",
                                "areaName", "areaInitial", "areaSpelling", "areaFullSpelling",
                                "isHot", "levelNo"});
                for (int i = 0; i < mList.size(); i++) {
                    provinceList.add(mList.get(i));
                }
                areaFragment.setBaseData(provinceList);
                // The first province's id becomes nativeId, so the sub-area list is filled before
                // the user opens the area drawer.
                if (provinceList.size() > 0) {
                    nativeId = provinceList.get(0).get("id");
                    loadData(ACTION_LOAD_SUBAREAS);
                }
            } else if (exchangeBean.getAction().equals(ACTION_LOAD_SUBAREAS)) {
                // Cleared first so each province shows only its own sub-areas.
                cityList.clear();
                DataUtils.parseList(
                        cityList,
                        "areas",
                        exchangeBean.getCallBackContent(),
                        new String[]{"id", "parentId",
                                "areaName", "areaInitial", "areaSpelling", "areaFullSpelling",
                                "isHot", "levelNo"});
                areaFragment.setData(cityList);
            } else if (exchangeBean.getAction().equals(ACTION_GET_BASE_WORK_TYPE)) {
                // The base work types are appended, not cleared. The first one's id becomes
                // parentId, and that loads the matching detail list.
                DataUtils.parseList(baseWorkList,
                        "ParentworkTypelist",
                        exchangeBean.getCallBackContent(),
                        new String[]{"parentId", "name", "id"});
                workerKindsFragment.setBaseData(baseWorkList);
                if (baseWorkList != null && baseWorkList.size() > 0) {
                    parentId = baseWorkList.get(0).get("id");
                    loadData(ACTION_GET_WORK_TYPE);
                }
            } else if (exchangeBean.getAction().equals(ACTION_GET_WORK_TYPE)) {
                // Cleared before parsing so the kinds drawer shows only the types under the
                // current parentId.
                workList.clear();
                DataUtils.parseList(workList,
                        "workTypelist",
                        exchangeBean.getCallBackContent(),
                        new String[]{"parentId", "name", "id"});
                workerKindsFragment.setData(workList);
            }
        } else {
            resetListLoading(exchangeBean);
            ToastUtils.showTextToast(this, bean.getMsg());
        }
    }

    /**
     * Only the two list actions set isLoading and the spinner. Province and work-type failures
     * leave both untouched.
     */
    private void resetListLoading(ExchangeBean exchangeBean) {
        if (ACTION_QUERYBIDS.equals(exchangeBean.getAction())
                || ACTION_RECOMMEND_LIST.equals(exchangeBean.getAction())) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * The offline state hides the empty view and stops the spinner. The offline panel shows only
     * when there are no rows, so rows already loaded stay visible.
     */
    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        noContentRl.setVisibility(View.GONE);
        mSwipeLayout.setRefreshing(false);
        if (wokerList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        } else {
            noNetworkRl.setVisibility(View.VISIBLE);
        }
    }
}
