/*
 * Shows a paged list of the applications received for one bid item, using the bid id and detail id
 * passed in the launching intent. onCreate posts a first refresh through onRefresh, which resets
 * to page 1, and scrolling to the end calls loadData again for the next page. loadData uses
 * isLoading so only one request runs at a time. onAfterUIRun parses each reply into FriendBean
 * rows in workList, then works out from the row count whether more pages remain. Taps on rows,
 * head images and title buttons open other screens with the bid ids.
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
 * 应征消息
 */
public class WorkMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener
{
    TitleView mytitleview;
    ListView messageListview;
    private RelativeLayout noContentRl;
    private TextView refreshText;

    /**
     * Action key that tags the request sent by loadData and selects the reply branch in
     * onAfterUIRun; both sides compare against this field.
     */
    private String ACTON_MY_PROJECTAPPLY = "ACTON_MY_PROJECTAPPLY";

    private WorkMessageAdapter workMessageAdapter;
    private ArrayList<FriendBean> workList;
    /**
     * Becomes true once a reply leaves fewer rows than full pages would hold; while true, reaching
     * the list end requests nothing more.
     */
    private boolean isBottom = false;
    /**
     * Set when a request goes out and cleared when its reply arrives or a refresh path resets it,
     * so a second request is dropped while one is pending.
     */
    private boolean isLoading = false;
    /**
     * 1-based page number sent to the server; raised only after a reply fills a whole page, so a
     * short page is fetched again on the next scroll.
     */
    private int current_page = 1;
    private String bids_id = "";
    private String bids_detail_id = "";
    private MyListViewFooter footerView;
    private int pageSize = 10;
    private String bidType;
    /**
     * Row index read from the tag of the tapped head image.
     */
    private int position = 0;
    private SwipeRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_message_layout);
        initView();
        // These extras are read as given; onItemClick calls equals on bidType, so the launching
        // screen needs to supply it.
        bids_id = getIntent().getStringExtra("bids_id");
        bids_detail_id = getIntent().getStringExtra("bids_detail_id");
        bidType = getIntent().getStringExtra("bidType");

        workList = new ArrayList<FriendBean>();
        // onAfterUIRun fills workList in place and then calls notifyDataSetChanged on this adapter
        // to redraw the rows.
        workMessageAdapter = new WorkMessageAdapter("1", workList, this);
        messageListview.setAdapter(workMessageAdapter);

        // post queues the first load on the UI thread after onCreate returns, so the spinner is
        // switched on before onRefresh sends page 1.
        mSwipeLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    private void initView()
    {

        mytitleview = (TitleView) findViewById(R.id.my_titleview);
        messageListview = (ListView) findViewById(R.id.messageListview);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);

        footerView = new MyListViewFooter(this);
        // The footer is added in initView, which runs before setAdapter in onCreate; older
        // ListView versions only accept footers added before the adapter is set.
        messageListview.addFooterView(footerView);

        mytitleview.setLeftBtnClickListener(this);
        messageListview.setOnItemClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        messageListview.setOnScrollListener(this);
        refreshText.setOnClickListener(this);
        mytitleview.setRightBtnClickListener(this);
    }

    @Override
    public void loadData(String action)
    {
        super.loadData(action);
        // The request goes out only for the list action and only when none is pending; any other
        // action falls through to the base class alone.
        if (action.equals(ACTON_MY_PROJECTAPPLY) && !isLoading)
        {
            isLoading = true;
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            hashmap.put("bid_id", bids_id);
            hashmap.put("bid_detail_id", bids_detail_id);
            hashmap.put("page", current_page + "");
            hashmap.put("pageSize", pageSize + "");
            goHttp("http://203.0.113.10:8080/esp/api/v1/bids/my_projectapply.do", ACTON_MY_PROJECTAPPLY, hashmap);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh()
    {
        // With no connection, the pending flag is cleared and the no-network state is shown
        // instead of sending anything.
        if (!NetWorkUtils.isNetworkConnected(this))
        {
            isLoading = false;
            notNetWordCommect();
        } else
        {
            setDialogIsShow(false);

            if (validationToken(ACTON_MY_PROJECTAPPLY))
            {
                // Only the page number is reset here; the old rows stay on screen until the page-1
                // reply clears workList.
                current_page = 1;
                loadData(ACTON_MY_PROJECTAPPLY);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.refreshText:
            {
                // The flag is cleared first so a retry from the placeholder is never blocked by a
                // request that did not finish.
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
            break;

            case R.id.headImg:
            {
                // The tag must be an Integer row index, otherwise this cast fails.
                position = (Integer) v.getTag();
                Intent intent = new Intent(this, HisInfoActivity.class);
                intent.putExtra("memberId", workList.get(position).getMemberId());
                intent.putExtra("isRecruit", "1");
                intent.putExtra("bidsId", bids_id);
                intent.putExtra("bidsDetailId", bids_detail_id);
                startActivity(intent);
            }
            break;
            case R.id.left_rl:
            {
                finish();
            }
            break;
            case R.id.right_rl:
            {
                Intent intent = new Intent(this, BroadcastActivity.class);
                intent.putExtra("bids_id", bids_id);
                intent.putExtra("bids_detail_id", bids_detail_id);
                startActivity(intent);
            }
            break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            case SCROLL_STATE_IDLE:
                // getCount includes the footer row, so this fires when the footer is visible.
                // Example: 10 rows plus footer give count 11, so the load starts when position 10
                // shows.
                if (!isBottom && view.getLastVisiblePosition() == view.getCount() - 1)
                {
                    setDialogIsShow(false);
                    footerView.setState(2);
                    if (validationToken(ACTON_MY_PROJECTAPPLY))
                    {
                        loadData(ACTON_MY_PROJECTAPPLY);
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {
        Intent intent = new Intent(this, TaSignedActivity.class);
        // bidType "1" opens the worker view of the application; any other value opens the group
        // view.
        if(bidType.equals("1"))
        {
            intent.putExtra("type", "ACTION_WORKER");
        }else
        {
            intent.putExtra("type", "ACTION_GROUP");
        }
        intent.putExtra("isDemand", "1");
        // Tapping the footer gives position equal to workList.size(), so the method returns
        // without starting the screen.
        if (position >= workList.size())
        {
            return;
        }
        intent.putExtra("bid_apply_id", workList.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onAfterUIRun(ExchangeBean exBean)
    {
        super.onAfterUIRun(exBean);
        // For this action the flag and spinner are reset on every reply, even a failed one, before
        // the status is checked.
        if (ACTON_MY_PROJECTAPPLY.equals(exBean.getAction()))
        {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        if (exBean.getStatus() >= 0)
        {
            if (exBean.getCallBackContent() != null && !exBean.getCallBackContent().equals(""))
            {
                ReturnBean returnBean = DataUtils.parseReturnData(exBean.getCallBackContent());
                if (returnBean.getCode() == 1)
                {
                    if (exBean.getAction().equals(ACTON_MY_PROJECTAPPLY))
                    {
                        // A page-1 reply replaces the list; later pages are appended.
                        if (current_page == 1)
                        {
                            workList.clear();
                        }
                        ArrayList<HashMap<String, String>> tempArr = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> hashMap = DataUtils.parseDatas(exBean.getCallBackContent(), new String[]{"apply_count"});
                        // The title count comes from apply_count in the reply, not from the rows
                        // loaded so far.
                        mytitleview.setTitleText("应工消息(" + hashMap.get("apply_count")+")");
                        DataUtils.parseList(tempArr, "bid_apply_list", exBean.getCallBackContent(), new String[]{"applyTime", "id", "memWorkSkillIcon", "sumGrade", "isVip", "age", "nativeCityName", "localPlaceName", "realName", "headImgUrl", "confirmStatus", "memberId"});
                        for (int i = 0; i < tempArr.size(); i++)
                        {
                            FriendBean bean = new FriendBean();
                            bean.setId(tempArr.get(i).get("id"));
                            bean.setRealName(tempArr.get(i).get("realName"));
                            bean.setHeadImgUrl(tempArr.get(i).get("headImgUrl"));
                            bean.setConfirmStatus(tempArr.get(i).get("confirmStatus"));
                            bean.setAge(tempArr.get(i).get("age"));
                            bean.setSumGrade(tempArr.get(i).get("sumGrade"));
                            bean.setMemWorkSkillIcon(tempArr.get(i).get("memWorkSkillIcon"));
                            bean.setLocalPlaceName(tempArr.get(i).get("localPlaceName"));
                            bean.setMemberId(tempArr.get(i).get("memberId"));
                            bean.setNativeCityName(tempArr.get(i).get("nativeCityName"));
                            bean.setIsVip(tempArr.get(i).get("isVip"));
                            bean.setCreateTime(tempArr.get(i).get("applyTime"));
                            workList.add(bean);
                        }

                        isLoading = false;
                        // Assumes more data while the rows fill every page so far. Example:
                        // pageSize 10 on page 2 with 20 rows moves to page 3; with 15 rows
                        // isBottom becomes true and the page stays 2.
                        if (workList.size() >= current_page * pageSize)
                        {
                            isBottom = false;
                            footerView.setState(0);
                            current_page++;
                        } else
                        {
                            isBottom = true;
                            footerView.setState(4);
                        }
                        mSwipeLayout.setRefreshing(false);
                        workMessageAdapter.notifyDataSetChanged();

                        // current_page is still 1 here only when the first page came back short,
                        // so the empty placeholder appears exactly when that page held no rows.
                        if (current_page == 1 && workList.size() == 0)
                        {
                            noContentRl.setVisibility(View.VISIBLE);

                        } else
                        {
                            noContentRl.setVisibility(View.GONE);
                        }
                    }
                } else
                {
                    // On a failure code the server message is shown as a toast and the spinner is
                    // stopped.
                    if (exBean.getAction().equals(ACTON_MY_PROJECTAPPLY))
                    {
                        isLoading = false;
                    }
                    mSwipeLayout.setRefreshing(false);
                    ToastUtils.showTextToast(this, returnBean.getMsg());
                }
            }
        }

    }

    @Override
    public void notNetWordCommect()
    {
        super.notNetWordCommect();
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        // Rows already on screen stay visible without the no-network panel; with no rows, the
        // panel set up by the base class remains.
        if (workList.size() > 0)
        {
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
