/*
 * Shows a paged list of system notices and opens a detail screen for the tapped notice. onRefresh,
 * the retry text and scroll-to-end call loadData, which requests the page in current_page with a
 * fixed size of 10 unless isLoading is set. onAfterUIRun parses the response's messages array into
 * mapList and then either advances the page or marks the end. A page-1 response replaces the list,
 * and later pages are appended.
 */
package com.lanlalor.djwplatform.activity.message;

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
import com.lanlalor.djwplatform.adapter.message.SystemNoticeAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类的作用描述 系统通知列表 *
 */
public class SystemNoticeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {
    private TitleView myTitleview;
    private ListView systemListview;
    private SwipeRefreshLayout mSwipeLayout;
    private RelativeLayout noContentRl;
    private SystemNoticeAdapter systemNoticeAdapter;
    private ArrayList<HashMap<String, String>> mapList;
    /**
     * This string is the request mark passed to goHttp and matched against the response action.
     */
    private String ACTION_SYSMSG = "query_sys_list";
    /**
     * The next page to request. It is reset to 1 on refresh and advanced only after a full page of
     * 10 rows.
     */
    private int current_page = 1;
    private boolean isBottom = false;
    /**
     * Blocks a second list request until onAfterUIRun handles the response.
     */
    private boolean isLoading = false;
    private MyListViewFooter footerView;
    private TextView refreshText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);
        initView();
        initListener();
        mapList = new ArrayList<HashMap<String, String>>();
        // The adapter holds mapList itself, so changes to mapList only need notifyDataSetChanged.
        systemNoticeAdapter = new SystemNoticeAdapter(mapList);
        systemListview.setAdapter(systemNoticeAdapter);
        // Posted so the spinner and the first load start once the layout is attached.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }
    /**
     *  初始化布局
     */
    private void initView() {
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        systemListview = (ListView) findViewById(R.id.system_listview);
        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout)findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout)findViewById(R.id.noNetworkRl);
        refreshText = (TextView)findViewById(R.id.refreshText);
        footerView = new MyListViewFooter(this);
        // The footer is added before the adapter is set in onCreate, an order older ListView
        // versions require.
        systemListview.addFooterView(footerView);
    }
    /**
     * 初始化监听
     */
    private void initListener() {
        myTitleview.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the loading flag so a request that never answered does not block the
                // retry.
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
        systemListview.setOnItemClickListener(this);
        systemListview.setOnScrollListener(this);
        mSwipeLayout.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past mapList's size belong to the footer, so tapping it opens nothing.
        if (position >= mapList.size()) {
            return;
        }
        Intent intent = new Intent(this,SystemNoticeDetailsActivity.class);
        // The notice's "id" value is passed to the detail screen under the extra name "msgType".
        intent.putExtra("msgType",mapList.get(position).get("id"));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            isLoading = false;
            notNetWordCommect();
        } else {
            isBottom=false;
            // Going back to page 1 makes onAfterUIRun replace mapList instead of appending to it.
            current_page = 1;
            setDialogIsShow(false);
            if (validationToken(ACTION_SYSMSG)) {
                loadData(ACTION_SYSMSG);
            }
        }
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_SYSMSG)) {//系统消息列表
            if (!isLoading) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserInfoBean.getInstance()
                        .getAccess_token(this));
                map.put("page", current_page + "");
                // The page size is written here and again as 10 in the end check in onAfterUIRun.
                // The two must stay equal.
                map.put("pageSize", "10");
                goHttp("http://203.0.113.10:8080/esp/api/v1/message/query_list.do", ACTION_SYSMSG, map);
                isLoading = true;
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if (ACTION_SYSMSG.equals(exchangeBean.getAction())) {
            // Cleared for every list response, failed ones included, so a later refresh or scroll
            // can request again.
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        // Only a non-negative status with a non-empty body is parsed.
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (bean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_SYSMSG)){
                    if (current_page == 1) {
                        mapList.clear();
                    }
                    isLoading = false;
                    mSwipeLayout.setRefreshing(false);
                    ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
                    // Fills mList with one map per entry of the "messages" array, taking only the
                    // listed keys.
                    DataUtils.parseList(mList,"messages", exchangeBean.getCallBackContent(),  new String[]{"id", "title","content","icon","link","createTime","msgTypeId"});
                    if(mList != null && mList.size() > 0){
                        noContentRl.setVisibility(View.GONE);
                        for (HashMap<String, String> hashMap : mList) {
                            mapList.add(hashMap);
                        }
                        // For example, on page 1 a response with 10 rows makes 10, which is not
                        // below 10, so current_page moves to 2. A response with 4 rows sets
                        // isBottom.
                        if (mapList.size() < (current_page*10)) {
                            isBottom = true;
                            footerView.setState(4);
                        }else{
                            current_page++;
                            isBottom = false;
                            footerView.setState(0);
                        }
                        systemNoticeAdapter.notifyDataSetChanged();
                    }else{
                        // An empty response on page 1 with no rows held shows the empty view.
                        // Either way, paging stops.
                        if (current_page == 1 && mapList.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                        }else{
                            noContentRl.setVisibility(View.GONE);
                        }
                        isBottom=true;
                        footerView.setState(4);
                    }
                }

            }else{
                ToastUtils.showTextToast(this, bean.getMsg());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:// 滑动停止
                // getCount includes the footer, so this is true once the footer row is the last
                // one visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!isBottom) {
                        setDialogIsShow(false);
                        footerView.setState(2);
                        if (validationToken(ACTION_SYSMSG)) {
                            loadData(ACTION_SYSMSG);
                        }
                    }
                }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        // The spinner and empty view are hidden. The no-network view is hidden only when notices
        // are already shown, so loaded data stays visible.
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        if (mapList.size()>0){
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
