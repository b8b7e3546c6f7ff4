/*
 * Shows a paged list of subscription records for one bid entry and opens the subscriber list for a
 * chosen record. onCreate reads the two bid ids from the intent and starts a first
 * pull-to-refresh. onRefresh, the footer scroll check and the retry text all lead into loadData,
 * which sends one request at a time under the isLoading flag. onAfterUIRun takes each response,
 * adds the parsed SubBean rows to subList (the list the adapter shows), and then either moves
 * current_page on or marks the end. A refresh that arrives during a load is held in refreshPending
 * and run once the current request returns.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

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
import com.lanlalor.djwplatform.adapter.project.SubscibeMessageAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.SubBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：订阅列表页面
 */
public class SubscibeMessageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener ,SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    TitleView mytitleview;
    ListView messageListview;

    /**
     * Action mark passed to goHttp and compared in loadData and onAfterUIRun, so a response is
     * treated as list data only when it carries this mark.
     */
    private String ACTON_SUB_LIST = "ACTON_SUB_LIST";  // 获取订阅列表
    private SubscibeMessageAdapter subscibeMessageAdapter;
    private String bidsDetailId ;
    /**
     * Set when a page comes back with fewer rows than pageSize; scroll-triggered loads are then
     * skipped until a page-1 reload fills a full page again.
     */
    private boolean isBottom = false;// 标记，是否到达底端
    private boolean isLoading = false;// 标记，是否正在加载
    /**
     * Once set, the next matching response is thrown away unparsed and page 1 is requested
     * instead, so a refresh is not lost behind a page load already in flight.
     */
    private boolean refreshPending = false;// 标记，加载中时是否有待执行的下拉刷新
    private ArrayList<SubBean> subList;
    private String bidsId;
    private SwipeRefreshLayout mSwipeLayout;//下拉刷新
    /**
     * Page the next request asks for: reset to 1 by a refresh, and raised only after a full page
     * arrives.
     */
    private int current_page = 1; // 当前页数
    /**
     * Sent as the page size and also used in onAfterUIRun to judge whether another page exists.
     */
    private int pageSize = 10;
    private TextView refreshText;//网络重新刷新
    private MyListViewFooter footerView;
    private RelativeLayout noContentRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscibe_message_layout);
        initView();
        bidsDetailId = getIntent().getStringExtra("bidsDetailId");
        bidsId = getIntent().getStringExtra("bidsId");
        subList = new ArrayList<>();
        subscibeMessageAdapter = new SubscibeMessageAdapter(subList, this);
        messageListview.setAdapter(subscibeMessageAdapter);
        // Posted so the spinner is set once the layout is attached; the first load then runs
        // through onRefresh, the same way a manual pull does.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    /**
     *
     * 描述：初始化组件
     *
     */
    private void initView() {
        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        messageListview = (ListView) findViewById(R.id.messageListview);
        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout)findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout)findViewById(R.id.noNetworkRl);
        refreshText = (TextView)findViewById(R.id.refreshText);
        footerView = new MyListViewFooter(this);
        messageListview.addFooterView(footerView);
        mytitleview.setLeftBtnClickListener(this);
        messageListview.setOnItemClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        messageListview.setOnScrollListener(this);
        refreshText.setOnClickListener(this);
    }

    /**
     *
     * 描述：加载数据
     *
     *
     */
    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if(mark.equals(ACTON_SUB_LIST)){
            // Calls made while a request is outstanding do nothing; isLoading is cleared only in
            // onAfterUIRun, in onRefresh's offline branch and by the retry click.
            if (!isLoading) {
                isLoading = true;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
                    map.put("page",current_page+"");
                    map.put("bids_id", bidsId);
                    map.put("bids_detail_id", bidsDetailId);
                    map.put("pageSize", pageSize + "");
                    goHttp("http://203.0.113.1:8080/esp/api/v1/bids/sub_list.do", ACTON_SUB_LIST, map);
            }
        }
    }

    /**
     * 描述：下拉刷新数据
     *
     */
    @Override
    public void onRefresh() {
        if(!NetWorkUtils.isNetworkConnected(this)){//没有网络的状态
            isLoading=false;
            notNetWordCommect();
        }else{
            setDialogIsShow(false);
            if (validationToken(ACTON_SUB_LIST)) {
                current_page = 1;
                // The request in flight was built with the old page number, so the reload is
                // deferred to onAfterUIRun instead of being dropped by loadData's isLoading guard.
                if (isLoading) {
                    refreshPending = true;
                } else {
                    loadData(ACTON_SUB_LIST);
                }
            }
        }
    }



    /**
     *
     * 描述：动态button事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refreshText://网络较差的时候点击重新刷新
                // Clearing isLoading lets onRefresh send a fresh request even if an earlier one
                // never returned.
                isLoading=false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.left_rl:
                finish();
                break;
            case R.id.reviewRl:
                // The tag is read as the row index into subList.
                int position = (int) v.getTag();
                Intent intent = new Intent(SubscibeMessageActivity.this, SubscriptionActivity.class);
                intent.putExtra("subId",subList.get(position).getId());
                intent.putExtra("subCount",subList.get(position).getSubCount());
                startActivity(intent);
                break;
                default:
                break;
        }

    }

    /**
     *
     * 描述：监听滑动事件
     *
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // 判断底端listview的状态图片的显示状态及是否进行分页加载
                if (!isBottom&&view.getLastVisiblePosition()==view.getCount()-1) {
                    setDialogIsShow(false);
                    footerView.setState(2);
                    if(validationToken(ACTON_SUB_LIST)){
                        loadData(ACTON_SUB_LIST);
                    }
                }
            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     *
     * 描述：监听listview中的点击事件
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footer rows added with addFooterView report id -1 through the list's header/footer
        // wrapper, so tapping the footer opens nothing.
        if(id!=-1){
            Intent intent = new Intent(SubscibeMessageActivity.this, SubscriptionActivity.class);
            intent.putExtra("subId",subList.get(position).getId());
            intent.putExtra("subCount",subList.get(position).getSubCount());
            startActivity(intent);
        }
    }

    /**
     *
     * 描述：获取数据的回调方法
     *
     * @param exchangeBean
     */
    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // This response belongs to a page asked for before the refresh, so it is discarded and
        // page 1 is fetched; isLoading must be cleared first or loadData would refuse.
        if (refreshPending && ACTON_SUB_LIST.equals(exchangeBean.getAction())) {
            refreshPending = false;
            isLoading = false;
            current_page = 1;
            loadData(ACTON_SUB_LIST);
            return;
        }
        // A failed or empty response only resets the flags; subList and current_page stay as they
        // were, so the same page is requested next time.
        if (exchangeBean.getStatus() < 0 || exchangeBean.getCallBackContent() == null
                || exchangeBean.getCallBackContent().equals("")) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
            return;
        }
        ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
        if(returnBean.getCode()==1){
            if (exchangeBean.getAction().equals(ACTON_SUB_LIST)) {
                if (current_page == 1) {
                    subList.clear();
                }
                ArrayList<SubBean> list = new ArrayList<>();
                DataUtils.parseSubList(exchangeBean.getCallBackContent(), list);
                // 循环取出list里的数据封装到自己想要的集合里
                for (int i = 0; i < list.size(); i++) {
                    subList.add(list.get(i));
                }
                isLoading = false;
                // Example: page 1 returns 10 rows, 10 >= 1*10, so current_page becomes 2; page 2
                // returns 7, 17 < 2*10, so the list is marked as ended and the footer gets state
                // 4.
                if(subList.size()>=current_page*pageSize){
                    isBottom = false;
                    footerView.setState(0);
                    current_page++;
                }else {
                    isBottom = true;
                    footerView.setState(4);
                }
                // When page 1 returns nothing, the size test above fails, current_page stays 1 and
                // the empty view is shown.
                if (current_page == 1&&subList.size()==0) {
                    noContentRl.setVisibility(View.VISIBLE);
                } else {
                    noContentRl.setVisibility(View.GONE);
                }
                mSwipeLayout.setRefreshing(false);
                subscibeMessageAdapter.notifyDataSetChanged();
            }
        }else{
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
            ToastUtils.showTextToast(this,returnBean.getMsg());// 根据错误码提示用户错误信息

        }
    }
    /**
     *
     * 描述：没有网络请求的方法
     *
     */
    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        // With rows already loaded, the no-network panel is hidden so those rows stay visible.
        if(subList.size()>0){
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
