/*
 * Shows a list of friends in one of two modes chosen by the "type" intent extra: the user's own
 * friends, fetched once, or the friends shared with the member given by "memberId", fetched page
 * by page with pull-to-refresh and scroll-to-bottom paging. Requests go out through the inherited
 * goHttp, tagged with an action string, and each reply comes back to onAfterUIRun. That method
 * parses the "friends" array into FriendBean objects and appends them to friendList, the list the
 * adapter displays. The fields isLoading, isBottom and current_page are shared between onRefresh,
 * onScrollStateChanged, loadData and onAfterUIRun, and together they decide whether another page
 * may be requested.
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

public class FriendActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
    TitleView mytitleview;
    ListView messageListview;
    private ArrayList<FriendBean> friendList;
    private WorkMessageAdapter workMessageAdapter;
    private RelativeLayout  noContentRl;
    private SwipeRefreshLayout mSwipeLayout;
    private MyListViewFooter footerView;
    /**
     * Set when a reply leaves fewer rows than current_page full pages, which stops
     * scroll-triggered loading until a later reply fills a whole page again.
     */
    private boolean isBottom = false;
    /**
     * Guards the common-friends request so that a refresh and a scroll load cannot overlap. It is
     * set in loadData and cleared when a common-friends reply arrives, when there is no network,
     * or by the retry text.
     */
    private boolean isLoading = false;
    /**
     * Next page to request, counted from 1. It goes up only after a reply that completes a full
     * page.
     */
    private int current_page = 1;
    /**
     * These action strings are passed as marks to validationToken, loadData and goHttp, and
     * onAfterUIRun matches them against request.getAction().
     */
    public final static String ACTON_COMMON_FRIENDS="ACTON_COMMON_FRIENDS";
    public final static String ACTION_QUERY_MYFRIENDS="query_myfriends";
    private String memberId;
    /**
     * onCreate overwrites this default with the "type" extra. Any value other than
     * ACTION_QUERY_MYFRIENDS selects common-friends mode.
     */
    private String type = ACTON_COMMON_FRIENDS;
    private int pageSize = 10;
    private TextView refreshText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_message_layout);
        initView();
        friendList  = new ArrayList<>();
        memberId = getIntent().getStringExtra("memberId");
        type = getIntent().getStringExtra("type");
        // In own-friends mode pull-to-refresh is disabled and the whole list is requested once.
        // onScrollStateChanged skips paging for this type.
        if(type.equals(ACTION_QUERY_MYFRIENDS)){
            mytitleview.setTitleText("好友");
            workMessageAdapter = new WorkMessageAdapter("5",friendList,FriendActivity.this);
            mSwipeLayout.setEnabled(false);
            messageListview.setAdapter(workMessageAdapter);
            if (validationToken(ACTION_QUERY_MYFRIENDS)) {
                loadData(ACTION_QUERY_MYFRIENDS);
            }
        }else {
            mytitleview.setTitleText("共同好友");
            workMessageAdapter = new WorkMessageAdapter("3",friendList,FriendActivity.this);
            messageListview.setAdapter(workMessageAdapter);
            // Posting delays the call until the layout is attached, so the spinner can show.
            // onRefresh then requests page 1.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }

    }

    private void initView() {
        mytitleview = (TitleView)findViewById(R.id.my_titleview);
        messageListview = (ListView)findViewById(R.id.messageListview);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        mytitleview.setTitleText("共同好友");
        mytitleview.setRightText("");
        //上拉加载更多
        footerView = new MyListViewFooter(FriendActivity.this);
        // The footer is added before onCreate sets the adapter. ListView.getCount includes it, and
        // the bottom-of-list check relies on that.
        messageListview.addFooterView(footerView);
        mytitleview.setLeftBtnClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        messageListview.setOnScrollListener(this);
        refreshText.setOnClickListener(this);
    }


    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        // Common-friends mode sends page and pageSize so the server returns one page at a time. If
        // a request is still pending, isLoading makes the call do nothing.
        if(mark.equals(ACTON_COMMON_FRIENDS)){
            if(!isLoading) {
                isLoading = true;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserInfoBean.getInstance().getAccess_token(FriendActivity.this));
                map.put("page", "" + current_page);
                map.put("member_id", memberId);
                map.put("pageSize", pageSize + "");
                goHttp("http://203.0.113.1:8080/esp/api/v1/contact/common_friends.do", ACTON_COMMON_FRIENDS, map);
            }
        }else if(mark.equals(ACTION_QUERY_MYFRIENDS)){
            // Own-friends mode sends only the token and gets the full list in one reply.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(FriendActivity.this));
            goHttp("http://203.0.113.1:8080/esp/api/v1/contact/query_myfriends.do", ACTION_QUERY_MYFRIENDS, map);
        }


    }

    @Override
    public void onRefresh() {
        if (!NetWorkUtils.isNetworkConnected(FriendActivity.this)) {
            isLoading = false;
            notNetWordCommect();
        } else {
            setDialogIsShow(false);
            if (validationToken(ACTON_COMMON_FRIENDS)) {
                // Only the page number is reset here. Rows are cleared when the page-1 reply
                // arrives, so the old rows stay visible while the request is pending.
                current_page = 1;
                loadData(ACTON_COMMON_FRIENDS);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_rl:
                finish();
                break;
            case R.id.headImg:
                // This relies on the clicked view's tag holding an Integer index into friendList.
                // The cast unboxes it, and that index picks the member to open.
                int position = (int) view.getTag();
                Intent intent = new Intent(FriendActivity.this,HisInfoActivity.class);
                intent.putExtra("memberId",friendList.get(position).getMemberId());
                intent.putExtra("isRecruit","2");
                startActivity(intent);
                break;
            case R.id.refreshText:
                // Clears isLoading so a retry always sends a request, even if an earlier one never
                // got a reply.
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:

                break;
            // When scrolling stops, the next page is loaded only in common-friends mode, only
            // while paging isn't finished, and only when the last visible position is getCount() -
            // 1. That position is the footer, so the user has reached the end.
            case SCROLL_STATE_IDLE:

                // 判断滚动到底部
                if (!isBottom && !ACTION_QUERY_MYFRIENDS.equals(type)
                        && absListView.getLastVisiblePosition() == absListView
                        .getCount() - 1) {
                    setDialogIsShow(false);
                    footerView.setState(2);
                    // If a request is already pending, loadData ignores this call because
                    // isLoading is still set.
                    if (validationToken(ACTON_COMMON_FRIENDS)) {
                        loadData(ACTON_COMMON_FRIENDS);
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onAfterUIRun(ExchangeBean request) {
        super.onAfterUIRun(request);
        // Cleared before the status check, so a failed or empty reply still unlocks loading and
        // stops the spinner.
        if (ACTON_COMMON_FRIENDS.equals(request.getAction())) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        if (request.getStatus() >= 0) {

            if (request.getCallBackContent() != null
                    && !request.getCallBackContent().equals("")) {
                ReturnBean returnBean = DataUtils.parseReturnData(request
                        .getCallBackContent());
                if (returnBean.getCode()==1) {
                    if (request.getAction().equals(ACTON_COMMON_FRIENDS)) {
                        // Page 1 replaces the list. Any later page is appended to it.
                        if(current_page==1){
                            friendList.clear();
                        }
                        ArrayList<HashMap<String, String>> friendlistData = new ArrayList<HashMap<String, String>>();
                        DataUtils.parseList(
                                friendlistData,
                                "friends",
                                request.getCallBackContent(),
                                new String[]{"friendNickName","isVip", "age","nativeCityName","localPlaceName","realName","friendHeadImgUrl","confirmStatus","friendId"}
                        );
                        for (int i = 0; i < friendlistData.size(); i++) {
                            FriendBean friendBean = new FriendBean();
                            friendBean.setRealName(friendlistData.get(i).get("realName"));
                            friendBean.setHeadImgUrl(friendlistData.get(i).get("friendHeadImgUrl"));
                            friendBean.setConfirmStatus(friendlistData.get(i).get("confirmStatus"));
                            friendBean.setAge(friendlistData.get(i).get("age"));
                            friendBean.setLocalPlaceName(friendlistData.get(i).get("localPlaceName"));
                            friendBean.setMemberId(friendlistData.get(i).get("friendId"));
                            friendBean.setNativeCityName(friendlistData.get(i).get("nativeCityName"));
                            friendBean.setIsVip(friendlistData.get(i).get("isVip"));
                            friendBean.setNickName(friendlistData.get(i).get("friendNickName"));
                            friendList.add(friendBean);
                        }
                        isLoading = false;
                        // Example with pageSize 10: page 1 returns 10 rows, and since 10 >= 1*10,
                        // current_page becomes 2. Page 2 then returns 4 rows, and since 14 < 20,
                        // isBottom is set and paging stops.
                        if (friendList.size() >= current_page * pageSize) {
                            isBottom = false;
                            footerView.setState(0);
                            current_page = current_page + 1;
                        } else {
                            isBottom = true;
                            footerView.setState(4);
                        }

                        // The empty panel is shown only after a successful reply with no rows in
                        // total.
                        if (friendList.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                        } else {
                            noContentRl.setVisibility(View.GONE);
                        }
                        mSwipeLayout.setRefreshing(false);
                        workMessageAdapter.notifyDataSetChanged();
                    }else if(request.getAction().equals(ACTION_QUERY_MYFRIENDS)){
                        ArrayList<HashMap<String, String>> friendlistData = new ArrayList<HashMap<String, String>>();
                        DataUtils.parseList(
                                friendlistData,
                                "friends",
                                request.getCallBackContent(),
                                new String[]{"friendNickName", "friendMemDesc","isVip", "age","nativeCityName","localPlaceName","realName","friendHeadImgUrl","confirmStatus","friendId"}
                        );
                        for (int i = 0; i < friendlistData.size(); i++) {
                            FriendBean friendBean = new FriendBean();
                            friendBean.setRealName(friendlistData.get(i).get("realName"));
                            friendBean.setHeadImgUrl(friendlistData.get(i).get("friendHeadImgUrl"));
                            friendBean.setConfirmStatus(friendlistData.get(i).get("confirmStatus"));
                            // In own-friends mode the age field of FriendBean is filled from
                            // "friendMemDesc" instead of "age".
                            friendBean.setAge(friendlistData.get(i).get("friendMemDesc"));
                            friendBean.setLocalPlaceName(friendlistData.get(i).get("localPlaceName"));
                            friendBean.setMemberId(friendlistData.get(i).get("friendId"));
                            friendBean.setNativeCityName(friendlistData.get(i).get("nativeCityName"));
                            friendBean.setIsVip(friendlistData.get(i).get("isVip"));
                            friendBean.setNickName(friendlistData.get(i).get("friendNickName"));
                            friendList.add(friendBean);
                        }
                        if (friendList.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                        } else {
                            noContentRl.setVisibility(View.GONE);
                        }
                        workMessageAdapter.notifyDataSetChanged();
                    }

                }else{
                    // Any code other than 1 shows the server message and leaves friendList
                    // unchanged.
                    ToastUtils.showTextToast(FriendActivity.this, returnBean.getMsg());
                }

            }

        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        mSwipeLayout.setRefreshing(false);
        // The empty panel is always hidden here. The no-network panel is hidden only when there
        // are rows already on screen.
        noContentRl.setVisibility(View.GONE);
        if(friendList.size()>0){
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
