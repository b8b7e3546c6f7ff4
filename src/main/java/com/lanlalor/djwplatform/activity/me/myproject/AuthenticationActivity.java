/*
 * Shows a paged list of people in one of two modes chosen by the "type" intent extra: members
 * certified on a project, or recommended members. onRefresh resets current_page to 1 and calls
 * loadData, which sends one page request through goHttp unless isLoading shows a request is
 * already running. Reaching the end of the list while scrolling asks for the next page.
 * onAfterUIRun turns each response into FriendBean rows in the shared friendList and moves
 * current_page forward after a full page. Otherwise it sets isBottom, which stops scroll loading.
 * Taps open a member profile, and a RESULT_OK return from the invite screen reloads the list.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.app.Activity;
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
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.RealNameAuthActivity;
import com.lanlalor.djwplatform.activity.me.RealNameAuthSubActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.project.AuthenticationAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.IdentifiedPopWindow;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工程认证人员
 *
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    TextView title_tv;
    ListView authenticationListview;
    RelativeLayout left_rl;
    RelativeLayout right_rl;
    /**
     * Replaced in onCreate by the intent extra; every later branch compares it with
     * ACTON_AUTHENTICATION and treats any other value as the recommended mode.
     */
    private String type = "ACTON_AUTHENTICATION";
    /**
     * These two strings are both the mode values and the goHttp action tags, so onAfterUIRun can
     * route each response by msg.getAction().
     */
    public static final String ACTON_AUTHENTICATION = "ACTON_AUTHENTICATION";
    public static final String ACTON_CATTLE_PEOPLE = "ACTON_CATTLE_PEOPLE";
    private SwipeRefreshLayout mSwipeLayout;
    private RelativeLayout noContentRl;
    private TextView refreshText;
    private ArrayList<FriendBean> friendList;
    private AuthenticationAdapter authenticationAdapter;
    private MyListViewFooter footerView;
    /**
     * Next 1-based page to request; it goes up only after a response fills a whole page.
     */
    private int current_page = 1;
    private String id = "";
    private String isCert;
    private IdentifiedPopWindow identifiedPopWindow;
    /**
     * Set again after each successful response: true when the list came back short of a full page,
     * which turns off scroll-triggered loading.
     */
    private boolean isBottom = false;
    /**
     * Stops overlapping requests. It is cleared when a matching response arrives, when there is no
     * network, and before a manual refresh.
     */
    private boolean isLoading = false;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_layout);
        initView();
        friendList = new ArrayList<>();

        type = getIntent().getStringExtra("type");


        if (type.equals(ACTON_AUTHENTICATION)) {
            title_tv.setText("认证人员");
            id = getIntent().getStringExtra("id");
            isCert = getIntent().getStringExtra("isCert");
            // The invite button on the right is shown only when the "isMe" extra is "1".
            if (getIntent().getStringExtra("isMe").equals("1")) {
                right_rl.setVisibility(View.VISIBLE);
            }

            // The adapter gets a mode string, "1" for certified members or "2" for recommended
            // ones, and shares friendList, so changing friendList plus notifyDataSetChanged
            // updates the rows.
            authenticationAdapter = new AuthenticationAdapter("1", friendList, this);
        } else {
            title_tv.setText("推荐牛人");
            authenticationAdapter = new AuthenticationAdapter("2", friendList, this);
        }
        // The first load is posted so it runs after the layout pass, when setRefreshing(true) can
        // show the spinner. isLoading is cleared first so loadData is not skipped.
        mSwipeLayout.post(new Runnable() {

            @Override
            public void run() {
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                AuthenticationActivity.this.onRefresh();
            }
        });
        authenticationListview.setAdapter(authenticationAdapter);
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        authenticationListview = (ListView) findViewById(R.id.authenticationListview);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        // The footer is added here, before onCreate calls setAdapter, which is the order older
        // ListView versions require.
        footerView = new MyListViewFooter(this);
        authenticationListview.addFooterView(footerView);
        left_rl.setOnClickListener(this);
        right_rl.setOnClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        authenticationListview.setOnScrollListener(this);
        refreshText.setOnClickListener(this);
        authenticationListview.setOnItemClickListener(this);
        // The popup gets this activity as its click listener, so its confirm_text click is handled
        // in onClick.
        identifiedPopWindow = new IdentifiedPopWindow(this, this);
    }

    @Override
    public void loadData(String s) {
        super.loadData(s);
        // The requested action picks the endpoint. Only the certified mode sends an access token
        // and the project id; both modes send the page number and pageSize as strings, for example
        // page "3" and pageSize "10".
        if (s.equals(ACTON_AUTHENTICATION)) {
            if (!isLoading) {
                isLoading = true;
                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
                map.put("project_id", id);
                map.put("page", current_page + "");
                map.put("pageSize", pageSize + "");
                goHttp("http://203.0.113.10:8080/esp/api/v1/project/query_certlist.do", ACTON_AUTHENTICATION, map);
            }

        } else if (s.equals(ACTON_CATTLE_PEOPLE)) {
            if (!isLoading) {
                isLoading = true;
                HashMap<String, String> newsMap = new HashMap<>();
                newsMap.put("page", current_page + "");
                newsMap.put("pageSize", pageSize + "");
                goHttp("http://203.0.113.10:8080/esp/api/v1/member/recommends.do", ACTON_CATTLE_PEOPLE, newsMap);
            }
        }
    }

    @Override
    public void onRefresh() {
        // With no network the load is skipped and isLoading is cleared, so a later retry is not
        // blocked.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            isLoading = false;
            notNetWordCommect();
        } else {
            setDialogIsShow(false);
            if (type.equals(ACTON_AUTHENTICATION)) {
                // Only the certified mode needs a valid token; a failed check sends no request.
                if (validationToken(ACTON_AUTHENTICATION)) {
                    // A refresh starts again from page 1; onAfterUIRun clears friendList when page
                    // 1 comes back.
                    current_page = 1;
                    loadData(ACTON_AUTHENTICATION);
                }
            } else {
                current_page = 1;
                loadData(ACTON_CATTLE_PEOPLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The retry text forces a full reload and shows the spinner.
            case R.id.refreshText:
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
            // The popup's confirm button opens a real-name screen chosen by confirmation status:
            // "2" opens RealNameAuthActivity with type "1", "3" opens RealNameAuthSubActivity, and
            // any other status opens RealNameAuthActivity with type "2".
            case R.id.confirm_text:
                identifiedPopWindow.dismiss();
                if (UserInfoBean.getInstance().getConfirm_status(AuthenticationActivity.this).equals("2")) {
                    Intent it = new Intent(AuthenticationActivity.this, RealNameAuthActivity.class);
                    it.putExtra("type", "1");
                    startActivity(it);
                } else if (UserInfoBean.getInstance().getConfirm_status(AuthenticationActivity.this).equals("3")) {
                    Intent it = new Intent(AuthenticationActivity.this, RealNameAuthSubActivity.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(AuthenticationActivity.this, RealNameAuthActivity.class);
                    it.putExtra("type", "2");
                    startActivity(it);
                }
                break;
            case R.id.left_rl:
                finish();
                break;
            case R.id.right_rl:
                if (isLogin()) {
                    Intent it = new Intent(AuthenticationActivity.this, InviteCertificationActivity.class);
                    it.putExtra("id", id);
                    it.putExtra("isCert", isCert);
                    // Request code 1; onActivityResult reloads the list when this screen returns
                    // RESULT_OK.
                    startActivityForResult(it, 1);
                }
                break;
            case R.id.headImg:
                if (isLogin()) {
                    // The clicked head image's tag is read as the row index into friendList.
                    int s = (int) view.getTag();
                    Intent intent = new Intent(AuthenticationActivity.this, HisInfoActivity.class);
                    intent.putExtra("memberId", friendList.get(s).getMemberId());
                    // isRecruit is "2" in the certified mode and "1" in the recommended mode, the
                    // same as in onItemClick.
                    if (type.equals(ACTON_AUTHENTICATION)) {
                        intent.putExtra("isRecruit", "2");
                    } else {
                        intent.putExtra("isRecruit", "1");
                    }

                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            // Loading is checked only when scrolling stops. getCount() includes the footer, so the
            // check passes when the footer row is the last one visible.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (!isBottom) {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        // 加载下一页
                        setDialogIsShow(false);
                        footerView.setState(2);
                        // No reset of current_page here: it already points at the next page after
                        // the last full response.
                        if (type.equals(ACTON_AUTHENTICATION)) {
                            if (validationToken(ACTON_AUTHENTICATION)) {
                                loadData(ACTON_AUTHENTICATION);
                            }
                        } else {
                            loadData(ACTON_CATTLE_PEOPLE);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onAfterUIRun(ExchangeBean msg) {
        super.onAfterUIRun(msg);
        // For either list action, isLoading and the spinner are cleared before the status check,
        // so a failed or empty response does not block the next load.
        if (ACTON_AUTHENTICATION.equals(msg.getAction()) || ACTON_CATTLE_PEOPLE.equals(msg.getAction())) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        // A response is handled only when its status is non-negative, its body is not empty, and
        // the parsed code is 1; any other response leaves the list unchanged.
        if (msg.getStatus() >= 0) {

            if (msg.getCallBackContent() != null && !msg.getCallBackContent().equals("")) {
                ReturnBean bean = DataUtils.parseReturnData(msg.getCallBackContent());
                if (bean.getCode() == 1) {
                    if (msg.getAction().equals(ACTON_AUTHENTICATION)) {
                        // Page 1 replaces the current rows, and later pages are added to the end.
                        if (current_page == 1) {
                            friendList.clear();
                        }
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        // Rows come from the "project_cert_list" array, and approveTime is stored
                        // as the bean's create time.
                        DataUtils.parseList(list, "project_cert_list", msg.getCallBackContent(), new String[]{"nickName", "memberId", "isVip", "realName", "headImgUrl", "confirmStatus", "approveTime", "projectName"});
                        for (int i = 0; i < list.size(); i++) {
                            FriendBean friendBean = new FriendBean();
                            friendBean.setRealName(list.get(i).get("realName"));
                            friendBean.setHeadImgUrl(list.get(i).get("headImgUrl"));
                            friendBean.setConfirmStatus(list.get(i).get("confirmStatus"));
                            friendBean.setProjectName(list.get(i).get("projectName"));
                            friendBean.setCreateTime(list.get(i).get("approveTime"));
                            friendBean.setMemberId(list.get(i).get("memberId"));
                            friendBean.setIsVip(list.get(i).get("isVip"));
                            friendList.add(friendBean);
                        }
                        isLoading = false;
                        // The check uses the running total, not the size of this page. For
                        // example, on page 2 with 20 rows, 20 >= 2*10, so current_page becomes 3.
                        // With 15 rows the list is at its end and the footer is set to state 4.
                        if (friendList.size() >= current_page * pageSize) {
                            isBottom = false;
                            footerView.setState(0);
                            current_page++;
                        } else {
                            isBottom = true;
                            footerView.setState(4);
                        }

                        // The empty view shows only when page 1 came back with nothing, because a
                        // full first page would already have moved current_page to 2.
                        if (current_page == 1 && friendList.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                        } else {
                            noContentRl.setVisibility(View.GONE);
                        }
                        mSwipeLayout.setRefreshing(false);
                        authenticationAdapter.notifyDataSetChanged();
                    } else if (msg.getAction().equals(ACTON_CATTLE_PEOPLE)) {
                        if (current_page == 1) {
                            friendList.clear();
                        }
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        // Recommended rows come from the "members" array. The displayed name is
                        // filled from "nickname".
                        DataUtils.parseList(list, "members", msg.getCallBackContent(), new String[]{"memberId","recommendTitle", "isVip", "realName", "headImgUrl", "confirmStatus", "createTime", "nickname"});
                        for (int i = 0; i < list.size(); i++) {
                            FriendBean friendBean = new FriendBean();
                            friendBean.setRealName(list.get(i).get("nickname"));
                            friendBean.setHeadImgUrl(list.get(i).get("headImgUrl"));
                            friendBean.setConfirmStatus(list.get(i).get("confirmStatus"));
                            friendBean.setProjectName(list.get(i).get("projectName"));
                            friendBean.setCreateTime(list.get(i).get("createTime"));
                            friendBean.setIsVip(list.get(i).get("isVip"));
                            // This setter runs after the earlier setProjectName, so the project
                            // name field ends up holding recommendTitle.
                            friendBean.setProjectName(list.get(i).get("recommendTitle"));
                            friendBean.setMemberId(list.get(i).get("memberId"));
                            friendList.add(friendBean);
                        }
                        isLoading = false;
                        if (friendList.size() >= current_page * pageSize) {
                            isBottom = false;
                            footerView.setState(0);
                            current_page++;
                        } else {
                            isBottom = true;
                            footerView.setState(4);
                        }

                        if (current_page == 1 && friendList.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                        } else {
                            noContentRl.setVisibility(View.GONE);
                        }
                        mSwipeLayout.setRefreshing(false);
                        authenticationAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        mSwipeLayout.setRefreshing(false);
        // The empty view is hidden when offline. noNetworkRl is hidden again if rows are already
        // loaded, so existing content stays visible.
        noContentRl.setVisibility(View.GONE);
        if (friendList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // An id of -1 is what the list reports for the footer row, so footer taps are ignored.
        // position can index friendList directly because no header views are added.
        if (isLogin() && id != -1) {
            Intent intent = new Intent(AuthenticationActivity.this, HisInfoActivity.class);
            intent.putExtra("memberId", friendList.get(position).getMemberId());
            if (type.equals(ACTON_AUTHENTICATION)) {
                intent.putExtra("isRecruit", "2");
            } else {
                intent.putExtra("isRecruit", "1");
            }

            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK return reloads from page 1; the invite screen is the only one this
        // activity starts for a result.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }
}
