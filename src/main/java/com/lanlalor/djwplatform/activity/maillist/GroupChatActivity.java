/*
 * Shows the signed-in user's groups as a paged list and opens a group chat when a row is tapped.
 * onResume and pull-to-refresh request page 1, and scrolling to the bottom while idle requests the
 * next page. Each request goes through loadData. onAfterUIRun parses the reply, rebuilds each
 * row's avatar string, appends the rows to mapList and updates the paging state. The fields
 * current_page, isBottom and isLoading are shared by these paths.
 */
package com.lanlalor.djwplatform.activity.maillist;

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
import com.lanlalor.djwplatform.activity.me.myteam.ChooseContactsActivity;
import com.lanlalor.djwplatform.adapter.message.GroupAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 群聊界面
 */
public class GroupChatActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private TitleView myTitleview;
    private ListView groupListview;
    private SwipeRefreshLayout mSwipeLayout;
    private RelativeLayout noContentRl;
    private TextView refreshText;
    private MyListViewFooter footerView;

    /**
     * The same string tags the request in loadData and is matched against the reply's action in
     * onAfterUIRun.
     */
    private String ACTION_QUERY_MY_GROUPS = "query_my_groups";//查询我的群/群组(groups)

    private final int ACTION_GROUP_OPTION = 0;
    private GroupAdapter groupAdapter;

    /**
     * Holds the rows of every page loaded so far, and it is the list handed to the adapter. It is
     * cleared only when a page-1 reply arrives.
     */
    private ArrayList<HashMap<String, String>> mapList;
    /**
     * This is the next page to request. It advances only after a reply that leaves mapList at or
     * above current_page * pageSize rows.
     */
    private int current_page = 1;
    private int pageSize = 10;
    /**
     * Set true once a reply leaves fewer rows than a full set of pages, which stops any further
     * load-more requests.
     */
    private boolean isBottom = false;
    /**
     * Guards against starting a second load-more request while one is still pending; onAfterUIRun
     * clears it on every reply.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_chat);

        initView();

        initListener();

        mapList = new ArrayList<>();
        groupAdapter = new GroupAdapter(this, mapList);
        groupListview.setAdapter(groupAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NetWorkUtils.isNetworkConnected(this)) {
            isLoading = false;
            notNetWordCommect();
        } else {
            // Every resume restarts at page 1, so returning from a chat or group creation reloads
            // the whole list. The old rows stay on screen until the page-1 reply clears them.
            current_page = 1;
            // The request is sent only when validationToken returns true for this action.
            if (validationToken(ACTION_QUERY_MY_GROUPS)) {
                loadData(ACTION_QUERY_MY_GROUPS);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            isLoading = false;
            notNetWordCommect();
        } else {
            // The refresh path passes false before loading, as the load-more path does; onResume
            // leaves this setting unchanged.
            setDialogIsShow(false);
            current_page = 1;
            if (validationToken(ACTION_QUERY_MY_GROUPS)) {
                loadData(ACTION_QUERY_MY_GROUPS);
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 初始化组件
     */
    private void initView() {
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        groupListview = (ListView) findViewById(R.id.group_listview);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);

        // initView runs before setAdapter in onCreate, so the footer is attached before the
        // adapter. ListView required that order on older platform versions.
        footerView = new MyListViewFooter(this);
        groupListview.addFooterView(footerView);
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
        myTitleview.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatActivity.this, ChooseContactsActivity.class);
                // The flag makes ChooseContactsActivity run in its create-group mode.
                intent.putExtra("flag", ChooseContactsActivity.ACTION_CREATE_GROUP);
                startActivity(intent);
            }
        });
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears a leftover load-more flag so that a manual retry is never blocked.
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
        groupListview.setOnItemClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        groupListview.setOnScrollListener(this);
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);

        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
        // Both values are sent as strings; for example, the second page goes out as page "2" and
        // pageSize "10".
        map.put("page", current_page + "");
        map.put("pageSize", pageSize + "");
        goHttp("http://203.0.113.10:8080/esp/api/v1/contact/query_my_groups.do", ACTION_QUERY_MY_GROUPS, map);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the footer view is also clickable and has no entry in mapList
        if (position >= mapList.size()) {
            return;
        }
        Intent intent = new Intent(this , ChatActivity.class);
        // These values come from the fields parsed in onAfterUIRun. headImgs is the rebuilt
        // "serverUrl&img1,img2" string, not the raw JSON.
        intent.putExtra("flag" , mapList.get(position).get("groupName"));
        intent.putExtra("group_id" , mapList.get(position).get("id"));//群内部id
        intent.putExtra("to_chat_id" , mapList.get(position).get("thirdGroupId"));//群ID
        intent.putExtra("chat_type" , 2);
        intent.putExtra("to_chat_img" , mapList.get(position).get("headImgs"));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_GROUP_OPTION:

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Load-more fires only when scrolling stops with the last position visible. That
                // count includes the footer, so with 10 rows getCount() is 11 and position 10 (the
                // footer) must be showing.
                if (!isBottom && !isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    setDialogIsShow(false);
                    footerView.setState(2);
                    isLoading = true;

                    if (validationToken(ACTION_QUERY_MY_GROUPS)) {
                        loadData(ACTION_QUERY_MY_GROUPS);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // The reset happens for every reply, including failed ones, so a failed request does not
        // leave load-more locked.
        mSwipeLayout.setRefreshing(false);
        isLoading = false;
        if (!isBottom) {
            footerView.setState(0);
        }
        // A reply is used only when its status is non-negative, its body is non-empty and the
        // parsed code equals 1.
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (returnBean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_QUERY_MY_GROUPS)) {//查询我的群/群组(groups)
                    // Page 1 replaces the list, while later pages append to it. Because the clear
                    // happens here, the old rows stay visible during a refresh.
                    if (current_page == 1) {
                        mapList.clear();
                    }
                    mSwipeLayout.setRefreshing(false);
                    isLoading = false;
                    // serverUrl is read from the reply's top level and becomes the prefix of every
                    // row's avatar string.
                    String serverUrl = (String) DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"serverUrl"}).get("serverUrl");
                    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                    DataUtils.parseList(arrayList, "groups", exchangeBean.getCallBackContent(), new String[]{"id", "thirdGroupId", "groupName", "headImgs"});

                    try {
                        for (int i = 0; i < arrayList.size(); i++) {
                            // Each row's headImgs holds JSON array text, which is rebuilt as
                            // serverUrl + "&" + the entries joined by commas. For serverUrl "S"
                            // and ["a","b"] the result is "S&a,b", and an empty array gives "S&".
                            // If a JSONException occurs, the loop stops and the remaining rows
                            // keep their raw text, but every row is still added below.
                            JSONArray jsonArray = new JSONArray(arrayList.get(i).get("headImgs"));
                            StringBuffer imgUrls = new StringBuffer();
                            imgUrls.append(serverUrl + "&");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                if (j == jsonArray.length() - 1) {
                                    imgUrls.append(jsonArray.optString(j));
                                } else {
                                    imgUrls.append(jsonArray.optString(j) + ",");
                                }
                            }
                            arrayList.get(i).put("headImgs", imgUrls.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < arrayList.size(); i++) {
                        mapList.add(arrayList.get(i));
                    }

                    // A full page means more may follow. With pageSize 10, page 1 returns 10 rows,
                    // 10 >= 10 holds, and current_page becomes 2. If page 2 then returns 3 rows,
                    // 13 < 20, so isBottom is set. When the last page is exactly full, the next
                    // reply returns 0 rows, and that reply ends the paging.
                    if (mapList.size() >= current_page * pageSize) {
                        isBottom = false;
                        footerView.setState(0);
                        current_page++;
                    } else {
                        isBottom = true;
                        footerView.setState(4);
                    }

                    // The empty-content panel appears only when no rows were loaded at all; it is
                    // not driven by this page's size.
                    if (mapList.size() == 0) {
                        noContentRl.setVisibility(View.VISIBLE);
                    } else {
                        noContentRl.setVisibility(View.GONE);
                    }
                    groupAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        // When rows are already loaded, the no-network panel is hidden so the existing list stays
        // visible. With an empty list, the panel is left as the superclass set it.
        if (mapList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
