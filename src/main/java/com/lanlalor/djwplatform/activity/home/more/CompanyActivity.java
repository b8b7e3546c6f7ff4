/*
 * Shows a paged list of companies fetched from a remote API, with pull-to-refresh, load-more on
 * scroll, and a tap that opens the company's detail screen. onCreate starts the first refresh, and
 * onRefresh or the scroll listener call loadData. The response comes back in onAfterUIRun, which
 * fills the shared mapList that backs the adapter. The fields current_page, isLoading and isBottom
 * hold the paging state. isLoading lets only one request run at a time, and isBottom stops further
 * load-more once a short page arrives.
 */
package com.lanlalor.djwplatform.activity.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.home.CompanyAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, OnGetGeoCoderResultListener {

    TitleView mytitleview;
    ListView companyListview;
    private SwipeRefreshLayout mSwipeLayout;
    private RelativeLayout noContentRl;
    private TextView refreshText;

    private ArrayList<HashMap<String, String>> mapList;
    private CompanyAdatper companyAdatper;
    private String ACTION_GET_COMPANYLIST = "get_companylist";
    /**
     * 1-based number of the next page to request; reset to 1 by onRefresh and advanced only after
     * a full page arrives.
     */
    private int current_page = 1;
    private boolean isBottom = false;
    private boolean isLoading = false;
    private MyListViewFooter footerView;
    private int pageSize = 10;

    private GeoCoder mSearch = null; // 搜索模块

    private double latitude = 0;//纬度
    private double longitude = 0;//经度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_layout);
        initView();
        // The adapter keeps this list instance, so later mutations only need notifyDataSetChanged
        // to show.
        mapList = new ArrayList<HashMap<String, String>>();
        companyAdatper = new CompanyAdatper(mapList);
        companyListview.setAdapter(companyAdatper);

        // 初始化GeoCoder模块获取地址信息或通过地址信息获取坐标
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        // Posted so the spinner is set after the layout is attached, then the first page is loaded
        // as if the user pulled to refresh.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        super.onDestroy();
    }

    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        companyListview = (ListView) findViewById(R.id.companyListview);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);

        footerView = new MyListViewFooter(this);
        // Added inside initView, which runs before setAdapter in onCreate; older Android versions
        // require footers to be added before an adapter is set.
        companyListview.addFooterView(footerView);

        mytitleview.setLeftBtnClickListener(this);
        companyListview.setOnItemClickListener(this);
        companyListview.setOnScrollListener(this);
        refreshText.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            // Clearing isLoading here means a later retry is not blocked by loadData's guard.
            isLoading = false;
            notNetWordCommect();
        } else {
            // A refresh always restarts from page 1; onAfterUIRun then clears the old rows.
            current_page = 1;
            setDialogIsShow(false);
            loadData(ACTION_GET_COMPANYLIST);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refreshText:
                // Resets the guard in case an earlier request never returned, so this manual retry
                // can reach loadData.
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.left_rl:
                finish();
                break;
        }
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        // Drops the call while a request is in flight, which also absorbs repeated scroll-stop
        // triggers.
        if (mark.equals(ACTION_GET_COMPANYLIST) && !isLoading) {
            isLoading = true;
            HashMap<String, String> map = new HashMap<String, String>();
            // Coordinates stay 0 unless onGetGeoCodeResult has stored a location.
            map.put("longitude", longitude + "");
            map.put("latitude", latitude + "");
            map.put("page", current_page + "");
            map.put("pageSize", pageSize + "");
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getCompanyList.do", ACTION_GET_COMPANYLIST, map);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row reports id -1 through the ListView's header/footer wrapper, so taps on it
        // are ignored; with no header views, position indexes mapList directly.
        if (id != -1 && mapList.size() > 0) {
            Intent intent = new Intent(this, CompanyDetailActivity.class);
            intent.putExtra("companyId", mapList.get(position).get("id"));
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // getCount includes the footer, so this fires when the footer row is visible after
                // scrolling stops.
                if (!isBottom && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    setDialogIsShow(false);
                    footerView.setState(2);
                    loadData(ACTION_GET_COMPANYLIST);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result.getLocation() != null && !result.getLocation().equals("")) {
            latitude = result.getLocation().latitude;
            longitude = result.getLocation().longitude;
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        ReturnBean parent = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
        if (parent.getCode() == 1) {
            if (exchangeBean.getAction().equals(ACTION_GET_COMPANYLIST)) {
                // Page 1 means a refresh, so the new rows replace the old list instead of being
                // appended.
                if (current_page == 1) {
                    mapList.clear();
                }

                String[] keys = {"id", "icon", "callCount", "areaId", "companyName", "introduce", "serviceTel", "companyAddress", "companyDesc"};
                ArrayList<HashMap<String, String>> maplst = new ArrayList<>();
                DataUtils.parseList(maplst, "companyList", exchangeBean.getCallBackContent(), keys);
                for (int i = 0; i < maplst.size(); i++) {
                    mapList.add(maplst.get(i));
                }

                isLoading = false;
                mSwipeLayout.setRefreshing(false);
                // A full last page suggests more may exist. Example: page 1 returns 10 rows, 10 >=
                // 1*10, so current_page becomes 2; page 2 returns 4, 14 < 20, so isBottom stops
                // further loads.
                if (mapList.size() >= (current_page * pageSize)) {
                    isBottom = false;
                    footerView.setState(0);
                    current_page++;
                } else {
                    isBottom = true;
                    footerView.setState(4);
                }
                companyAdatper.notifyDataSetChanged();
                // current_page is still 1 only when the first page was short, so an empty list
                // here means the server returned no companies.
                if (current_page == 1 && mapList.size() == 0) {
                    noContentRl.setVisibility(View.VISIBLE);
                } else {
                    noContentRl.setVisibility(View.GONE);
                }
            }
        } else {
            // On a non-success code the list and page are left unchanged; only the loading state
            // is cleared so the user can retry.
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void notNetWordCommect() {
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        // Already-loaded rows stay visible; the no-network panel appears only when there is
        // nothing to show.
        if (mapList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        } else {
            noNetworkRl.setVisibility(View.VISIBLE);
        }
    }
}
