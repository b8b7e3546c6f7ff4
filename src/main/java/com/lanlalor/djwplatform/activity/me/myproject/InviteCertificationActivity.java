/*
 * Lists a project's certification friends page by page in a swipe-to-refresh list, and sends
 * certification requests either as a general application or to one chosen friend. A refresh or a
 * scroll to the footer calls loadData with the query action; the reply comes back through
 * onAfterUIRun, which fills the shared friendList and advances current_page. Clicks on the apply
 * button or on a row's status view set type, position and approveMembeId before sending the submit
 * action. The submit reply reads those fields to decide what to update. isLoading and isBottom
 * gate the paging requests.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.project.InviteCertificationAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteCertificationActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Set once a page comes back shorter than a full page; it stops further scroll-triggered loads
     * until a later full page clears it.
     */
    private boolean isBottom = false;
    /**
     * Guards the query so only one page request runs at a time; cleared when a query reply
     * arrives, when there is no network, or by the retry text.
     */
    private boolean isLoading = false;
    /**
     * Next page to request, starting at 1; it only advances after a full page has been received.
     */
    private int current_page = 1;
    private SwipeRefreshLayout mSwipeLayout;
    private MyListViewFooter footerView;
    private InviteCertificationAdapter inviteCertificationAdapter;
    private ArrayList<FriendBean> friendList;
    TitleView mytitleview;
    TextView certifiacationText;
    ListView inviteListview;
    public static final String ACTON_QUERY_CERTFRIENDS = "ACTON_QUERY_CERTFRIENDS";
    public static final String ACTON_SUBMIT_CERTAPPLY = "ACTON_SUBMIT_CERTAPPLY";//发送邀请
    /**
     * Empty for the general application; holds the chosen friend's id when one friend is invited.
     */
    private String approveMembeId = "";
    private int pageSize = 10;
    private String id;
    /**
     * Row index of the last tapped item, read again when the submit reply arrives to mark that
     * friend as invited.
     */
    private int position = 0;
    /**
     * "1" means the general application button was used and "2" a single friend's invite; the
     * submit reply branches on it.
     */
    private String type = "1";
    TextView contentText;
    ImageView hintNoneImg;
    TextView noneText;
    RelativeLayout noRl;
    private TextView refreshText;
    private String isCert = "2";
    /**
     * Becomes true after a successful general application, so leaving through the back button then
     * returns RESULT_OK.
     */
    private boolean isSystem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_certification_layout);
        initView();
        // The project id is sent as project_id with every query and submit, so it must come in the
        // launching Intent.
        id = getIntent().getStringExtra("id");
        isCert = getIntent().getStringExtra("isCert");

        // The adapter holds this same list, so later clears and adds only show after
        // notifyDataSetChanged.
        friendList = new ArrayList<>();
        inviteCertificationAdapter = new InviteCertificationAdapter(friendList, this);
        inviteListview.setAdapter(inviteCertificationAdapter);
        // Posting the first refresh lets the layout attach before the spinner is shown and page 1
        // is requested.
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
        contentText = (TextView) findViewById(R.id.contentText);
        hintNoneImg = (ImageView) findViewById(R.id.hintNoneImg);
        noneText = (TextView) findViewById(R.id.noneText);
        noRl = (RelativeLayout) findViewById(R.id.noRl);
        certifiacationText = (TextView) findViewById(R.id.certifiacationText);
        inviteListview = (ListView) findViewById(R.id.inviteListview);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        footerView = new MyListViewFooter(this);
        // The footer counts as one extra row, which the bottom-of-list check in
        // onScrollStateChanged depends on.
        inviteListview.addFooterView(footerView);
        mytitleview.setLeftBtnClickListener(this);
        certifiacationText.setOnClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        inviteListview.setOnScrollListener(this);
        refreshText.setOnClickListener(this);
    }

    @Override
    public void loadData(String action) {
        super.loadData(action);
        // A query is dropped while another is still pending, so repeated scroll or refresh events
        // cannot request the same page twice.
        if (action.equals(ACTON_QUERY_CERTFRIENDS)) {
            if (!isLoading) {
                isLoading = true;
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
                params.put("page", current_page + "");
                params.put("pageSize", pageSize + "");
                // Page and pageSize go as strings; with pageSize 10, page 2 asks for the second
                // block of ten friends.
                params.put("project_id", id);
                goHttp("http://203.0.113.10:8080/esp/api/v1/project/query_certfriends.do", ACTON_QUERY_CERTFRIENDS, params);
            }
        } else if (action.equals(ACTON_SUBMIT_CERTAPPLY)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            params.put("project_id", id);
            // For the general application this is sent empty; for an invite it carries the friend
            // id set in onClick.
            params.put("approve_member_id", approveMembeId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/project/submit_certapply.do", ACTON_SUBMIT_CERTAPPLY, params);
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the loading flag is cleared so a later retry is not blocked by the
        // guard in loadData.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            isLoading = false;
            notNetWordCommect();
        } else {
            setDialogIsShow(false);
            if (validationToken(ACTON_QUERY_CERTFRIENDS)) {
                // Refresh always restarts at page 1; the reply then clears friendList before
                // adding rows, replacing old data instead of appending.
                current_page = 1;
                loadData(ACTON_QUERY_CERTFRIENDS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshText:
                // Clearing isLoading first lets the retry go through even if an earlier query
                // never returned.
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.left_rl:
                if (isSystem) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.certifiacationText:
                type = "1";
                // The general application names no single friend, so any id left from an earlier
                // invite is cleared.
                approveMembeId = "";

                if (validationToken(ACTON_SUBMIT_CERTAPPLY)) {

                    loadData(ACTON_SUBMIT_CERTAPPLY);
                }

                break;
            case R.id.headImg:
                // The row index comes from the view's tag, which must be an Integer or the cast
                // throws.
                position = (Integer) v.getTag();
                Intent intent1 = new Intent(this, HisInfoActivity.class);
                intent1.putExtra("memberId", friendList.get(position).getFriendId());
                intent1.putExtra("isRecruit", "1");
                startActivity(intent1);
                break;
            case R.id.statueText:
                position = (Integer) v.getTag();
                type = "2";
                // position and type stay set until the reply arrives, so a second tap before then
                // changes which row the reply marks.
                approveMembeId = friendList.get(position).getFriendId();
                if (validationToken(ACTON_SUBMIT_CERTAPPLY)) {
                    loadData(ACTON_SUBMIT_CERTAPPLY);
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // 判断滚动到底部
                if (!isBottom && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    setDialogIsShow(false);
                    // Footer state 2 is shown while the next page loads; the reply later sets 0
                    // for more pages or 4 for the end.
                    footerView.setState(2);
                    if (validationToken(ACTON_QUERY_CERTFRIENDS)) {
                        loadData(ACTON_QUERY_CERTFRIENDS);
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onAfterUIRun(ExchangeBean eb) {
        super.onAfterUIRun(eb);
        if (ACTON_QUERY_CERTFRIENDS.equals(eb.getAction())) {
            // The query flag is cleared before any status or content check, so a failed or empty
            // reply still allows the next request.
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        if (eb.getStatus() >= 0) {
            if (eb.getCallBackContent() == null
                    || eb.getCallBackContent().equals("")) {

                // An empty reply body ends handling here without touching the list or showing a
                // message.
                return;
            }
            ReturnBean rb = DataUtils.parseReturnData(eb.getCallBackContent());
            if (rb.getCode() == 1) {
                if (eb.getAction().equals(ACTON_QUERY_CERTFRIENDS)) {
                    // Only page 1 clears the list, which makes a refresh replace the rows while
                    // later pages append.
                    if (current_page == 1) {
                        friendList.clear();
                    }
                    ArrayList<HashMap<String, String>> frendList = new ArrayList<>();
                    HashMap<String, String> res = DataUtils.parseDatas(eb.getCallBackContent(), new String[]{"sysConfirmStatus"});
                    if (res!=null){
                        String sysConfirmStatus = res.get("sysConfirmStatus");
                        // sysConfirmStatus "1" or "2" means the project already has a system
                        // request or result, so the button is disabled with a matching label;
                        // other values leave it unchanged.
                        if (!StringUtil.isNull(sysConfirmStatus)&&sysConfirmStatus.equals("1")){
                            certifiacationText.setText("已提交申请");
                            certifiacationText.setEnabled(false);
                            certifiacationText.setTextColor(getResources().getColor(R.color.default_text_color));
                        }else if (!StringUtil.isNull(sysConfirmStatus)&&sysConfirmStatus.equals("2")){
                            certifiacationText.setText("已系统认证");
                            certifiacationText.setEnabled(false);
                            certifiacationText.setTextColor(getResources().getColor(R.color.default_text_color));
                        }
                    }
                    // Each friend arrives as a map of the named string fields, which are copied
                    // into a FriendBean below.
                    DataUtils.parseList(frendList, "friends", eb.getCallBackContent(), new String[]{"isVip", "age", "nativeCityName", "localPlaceName", "isInvite", "realName", "headImgUrl", "confirmStatus", "friendId", "levelIcon"});
                    for (int i = 0; i < frendList.size(); i++) {
                        FriendBean friendBean = new FriendBean();
                        friendBean.setRealName(frendList.get(i).get("realName"));
                        friendBean.setHeadImgUrl(frendList.get(i).get("headImgUrl"));
                        friendBean.setConfirmStatus(frendList.get(i).get("confirmStatus"));
                        friendBean.setAge(frendList.get(i).get("age"));
                        friendBean.setIsInvite(frendList.get(i).get("isInvite"));
                        friendBean.setLevelIcon(frendList.get(i).get("levelIcon"));
                        friendBean.setLocalPlaceName(frendList.get(i).get("localPlaceName"));
                        friendBean.setFriendId(frendList.get(i).get("friendId"));
                        friendBean.setNativeCityName(frendList.get(i).get("nativeCityName"));
                        friendBean.setIsVip(frendList.get(i).get("isVip"));

                        friendList.add(friendBean);
                    }
                    isLoading = false;
                    mSwipeLayout.setRefreshing(false);
                    // Compares the total held rows with a full run of pages: after page 1 with 10
                    // rows, 10 >= 10 so page becomes 2; if page 2 adds 4, 14 < 20 marks the end.
                    if (friendList.size() >= current_page * pageSize) {
                        isBottom = false;
                        footerView.setState(0);
                        current_page++;
                    } else {
                        isBottom = true;
                        footerView.setState(4);
                    }
                    inviteCertificationAdapter.notifyDataSetChanged();

                    // An empty result after a successful query shows the empty-state layout and
                    // hides the content text.
                    if (friendList.size() == 0) {
                        noRl.setVisibility(View.VISIBLE);
                        contentText.setVisibility(View.GONE);
                    } else {
                        noRl.setVisibility(View.GONE);
                        contentText.setVisibility(View.VISIBLE);
                    }
                } else if (eb.getAction().equals(ACTON_SUBMIT_CERTAPPLY)) {
                    // The server message is shown for every successful submit, whichever button
                    // started it.
                    ToastUtils.showTextToast(this,rb.getMsg());
                    if (type.equals("1")){
                        isSystem=true;
                        certifiacationText.setText("已提交申请");
                        certifiacationText.setEnabled(false);
                        certifiacationText.setTextColor(getResources().getColor(R.color.default_text_color));
                    }else {
                        // Marks only the tapped friend as invited, with no new query, so the row
                        // updates at once.
                        friendList.get(position).setIsInvite("1");

                        inviteCertificationAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Any non-success code just shows the server's message; list and button state stay
                // as they were.
                ToastUtils.showTextToast(this,rb.getMsg());
            }
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        mSwipeLayout.setRefreshing(false);
        // The no-network layout is hidden when rows are already listed, so cached friends stay
        // visible.
        if (friendList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
