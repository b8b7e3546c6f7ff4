/*
 * Lists the members subscribed to one subscription record, page by page, and opens a member's
 * profile or their common-friends list. onCreate takes subId and subCount from the intent, puts
 * the count in the title and starts a pull-to-refresh. onRefresh, the footer scroll check and the
 * retry text all call loadData, which lets one request run at a time through isLoading.
 * onAfterUIRun turns each response's subDetails entries into FriendBean rows in workList, the
 * adapter's backing list, then moves current_page on or marks the end. A pull-to-refresh made
 * while a load is running is ignored rather than queued.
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
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.project.WorkMessageAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述 ：订阅的人员列表页面
 */
public class SubscriptionActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener  {

    TitleView mytitleview;
    ListView messageListview;

    private WorkMessageAdapter workMessageAdapter;
    private boolean isBottom = false;// 标记，是否到达底端
    private boolean isLoading = false;// 标记，是否正在加载
    private ArrayList<FriendBean> workList;
    private SwipeRefreshLayout mSwipeLayout;//下拉刷新
    private int current_page = 1; // 当前页数
    private TextView refreshText;//网络重新刷新
    private MyListViewFooter footerView;
    private RelativeLayout noContentRl;
    private String  subId;
    /**
     * Action mark passed to goHttp and checked again in loadData and onAfterUIRun, so only
     * responses carrying it fill workList.
     */
    private String  ACTON_SUB_DETAILS = "ACTON_SUB_DETAILS";  // 获取订阅的人员信息
    /**
     * Replaced in onCreate by the subCount intent extra and shown in the title as 订阅(n).
     */
    private String  subCount="0";
    /**
     * Index of the row whose button was last tapped, taken from that view's tag in onClick.
     */
    private int position = 0;
    /**
     * Sent as the page size and also used in onAfterUIRun to decide whether another page may
     * exist.
     */
    private int pageSize = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_message_layout);
        initView();
        subId = getIntent().getStringExtra("subId");
        subCount = getIntent().getStringExtra("subCount");
        mytitleview.setTitleText("订阅("+subCount+")");
        workList = new ArrayList<>();
        workMessageAdapter = new WorkMessageAdapter("2",workList,this);
        messageListview.setAdapter(workMessageAdapter);
        // Posted so the spinner is set after the layout is attached; the first load goes through
        // onRefresh, the same way a manual pull does.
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
        mytitleview.setRightText("");
        footerView = new MyListViewFooter(this);
        messageListview.addFooterView(footerView);
        mytitleview.setLeftBtnClickListener(this);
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
        if(mark.equals(ACTON_SUB_DETAILS)){
            // Calls made while a request is outstanding are ignored; the flag is cleared in
            // onAfterUIRun, in onRefresh's offline branch or by the retry click.
            if (!isLoading) {
                isLoading = true;
                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
                map.put("page",current_page+"");
                map.put("sub_id", subId);
                map.put("pageSize", pageSize + "");
                goHttp("http://203.0.113.1:8080/esp/api/v1/bids/sub_details.do", ACTON_SUB_DETAILS,map);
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
        }else if(isLoading){//正在加载分页时不重置页数
            mSwipeLayout.setRefreshing(false);
        }else{
            setDialogIsShow(false);
            if (validationToken(ACTON_SUB_DETAILS)) {
                current_page = 1;
                loadData(ACTON_SUB_DETAILS);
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
                // Clearing isLoading first keeps onRefresh from taking its still-loading branch,
                // so a retry always sends a new request.
                isLoading=false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case  R.id.timeText:
                // 查看共同好友
                position = (int) v.getTag();
                // isNull is checked first, so a missing subType skips the comparison; only subType
                // "2" opens the common-friends list.
                if(!StringUtil.isNull(workList.get(position).getSubType())&&workList.get(position).getSubType().equals("2")){
                    Intent intent = new Intent(SubscriptionActivity.this, FriendActivity.class);
                    intent.putExtra("memberId",workList.get(position).getMemberId());
                    intent.putExtra("type","ACTON_COMMON_FRIENDS");
                    startActivity(intent);
                }
                break;
            case  R.id.headImg:
                position = (int) v.getTag();
                // 访问Ta的个人信息
                Intent intent = new Intent(SubscriptionActivity.this, HisInfoActivity.class);
                intent.putExtra("memberId", workList.get(position).getMemberId());
                intent.putExtra("isRecruit","1");
                startActivity(intent);
                break;
            case R.id.left_rl:
                finish();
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
                    if(validationToken(ACTON_SUB_DETAILS)){
                        loadData(ACTON_SUB_DETAILS);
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
     * 描述：获取数据的回调方法
     *
     * @param exchangeBean
     */
    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // A failed or empty response only resets the flags; workList and current_page are kept, so
        // the same page is asked for again.
        if (exchangeBean.getStatus() < 0 || exchangeBean.getCallBackContent() == null
                || exchangeBean.getCallBackContent().equals("")) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
            return;
        }
        ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
        if(returnBean.getCode()==1){
            if (exchangeBean.getAction().equals(ACTON_SUB_DETAILS)) {
                // Page 1 replaces the list; later pages append to it.
                if (current_page == 1) {
                    workList.clear();
                }
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                // parseList fills one map per subDetails entry with the listed fields as strings;
                // each map is then copied field by field into a FriendBean.
                DataUtils.parseList(list, "subDetails", exchangeBean.getCallBackContent(), new String[]{"sysGrade","nickName","commFriCount","skillLvIcon","subType","isVip","age","nativeCityName","localPlaceName","realName","headImageUrl","confirmStatus","memberId"});
                // 循环取出list里的数据封装到自己想要的集合里
                for (int i = 0; i < list.size(); i++) {
                    FriendBean friendBean = new FriendBean();
                    friendBean.setRealName(list.get(i).get("realName"));
                    friendBean.setHeadImgUrl(list.get(i).get("headImageUrl"));
                    friendBean.setConfirmStatus(list.get(i).get("confirmStatus"));
                    friendBean.setAge(list.get(i).get("age"));
                    friendBean.setSubType(list.get(i).get("subType"));
                    friendBean.setMemWorkSkillIcon(list.get(i).get("skillLvIcon"));
                    friendBean.setLocalPlaceName(list.get(i).get("localPlaceName"));
                    friendBean.setMemberId(list.get(i).get("memberId"));
                    friendBean.setNativeCityName(list.get(i).get("nativeCityName"));
                    friendBean.setCommFriCount(list.get(i).get("commFriCount"));
                    friendBean.setNickName(list.get(i).get("nickName"));
                    friendBean.setSysGrade(list.get(i).get("sysGrade"));
                    workList.add(friendBean);
                }
                isLoading = false;
                // Example: page 1 returns 10 rows, 10 >= 1*10, so current_page becomes 2; page 2
                // returns 4, 14 < 2*10, so isBottom is set and the footer gets state 4.
                if(workList.size()>=current_page*pageSize){
                    isBottom = false;
                    footerView.setState(0);
                    current_page++;
                }else {
                    isBottom = true;
                    footerView.setState(4);
                }
                // An empty page 1 fails the size test above, so current_page stays 1 and the empty
                // view appears.
                if (current_page == 1&&workList.size()==0) {
                    noContentRl.setVisibility(View.VISIBLE);
                } else {
                    noContentRl.setVisibility(View.GONE);
                }
                mSwipeLayout.setRefreshing(false);
                workMessageAdapter.notifyDataSetChanged();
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
        // Rows that are already loaded stay visible by hiding the no-network panel.
        if(workList.size()>0){
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
