/*
 * Shows another member's teams in a paged list with pull-to-refresh, plus a header filled from the
 * first team entry with the member's name, place, gender and avatar. onCreate posts a first
 * refresh. onRefresh resets to page 1 and calls loadData, and scrolling to the end while idle
 * calls loadData for the next page. onAfterUIRun appends the parsed teams, fills the header and
 * updates the paging state. Three fields hold that state: isLoading lets only one request be in
 * flight, current_page moves on only after a full page, and isBottom stops further scroll loads.
 * Tapping a row or its title opens TeamDetailsActivity, and a RESULT_OK return from the title path
 * refreshes the list.
 */
package com.lanlalor.djwplatform.activity.me.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.GroupInfoAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.TeamInfoBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class HisTeamActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,View.OnClickListener {
    RelativeLayout actionRl;
    private TitleView mTitleView;
    private ListView team_list;//团队列表
    private View headView;//列表头部
    private GroupInfoAdapter groupInfoAdapter;//团队适配器
    private SwipeRefreshLayout mSwipeLayout;
    private ArrayList<TeamInfoBean> teamList;//团队列表
    private RelativeLayout noContentRl;
    private MyListViewFooter footerView;
    /**
     * Set when a page comes back short or empty; it blocks scroll-triggered loads until a later
     * reply brings a full page.
     */
    private boolean isBottom = false;
    /**
     * Set when a request is sent and cleared on its reply, on a lost network, or by the refresh
     * button; loadData ignores calls while it is set.
     */
    private boolean isLoading = false;
    /**
     * One-based page that the next loadData asks for.
     */
    private int current_page = 1;
    private int pageSize = 10;
    private String ACTION_GET_TEAM = "get_team";
    private String memberId = "";
    //创建者中心
    private TextView name_text;
    private TextView address_text;
    private ImageView sex_img;
    private ImageView user_head_img;
    private String isFriend = "0";
    private TextView refreshText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.his_team_layout);
        initView();
        initListener();
        teamList = new ArrayList<TeamInfoBean>();
        memberId = getIntent().getStringExtra("memberId");
        if (!StringUtil.isNull(getIntent().getStringExtra("isFriend"))){
            isFriend = getIntent().getStringExtra("isFriend");
        }
        groupInfoAdapter = new GroupInfoAdapter(this,this, teamList,TeamDetailsActivity.HE_TEAM);
        // Header and footer were already added in initView, which runs before this setAdapter
        // call.
        team_list.setAdapter(groupInfoAdapter);
            // Posted so the spinner is switched on after the layout is attached, then the first
            // page is requested.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                    onRefresh();
                }
            });
    }

    private void initView() {
        mTitleView= (TitleView) findViewById(R.id.my_titleview);
        team_list = (ListView) findViewById(R.id.team_list);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        mSwipeLayout.setOnRefreshListener(this);
        footerView = new MyListViewFooter(this);
        team_list.addFooterView(footerView);
        headView = LayoutInflater.from(this).inflate(R.layout.his_team_head_layout,null);
        name_text = (TextView) headView.findViewById(R.id.name_text);
        address_text = (TextView) headView.findViewById(R.id.address_text);
        sex_img = (ImageView) headView.findViewById(R.id.sex_img);
        user_head_img = (ImageView) headView.findViewById(R.id.team_head_img);
        team_list.addHeaderView(headView);

    }

    private void initListener() {
        //点击事件操作
        mTitleView.setLeftBtnClickListener(this);

        team_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 头部和底部的 id 为 -1
                if (id != -1){
                    int positions = (int) id;
                    Intent intent = new Intent(HisTeamActivity.this, TeamDetailsActivity.class);
                    intent.putExtra("flag",TeamDetailsActivity.HE_TEAM);
                    intent.putExtra("teamId", teamList.get(positions).getId());
                    intent.putExtra("isFriend", teamList.get(positions).getIsfriend());
                    startActivityForResult(intent,1);
                }

            }
        });
        //添加页面滚动时候监听，在滚动时候判断是否可以加载更多。
        team_list.setOnScrollListener(this);
        user_head_img.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_rl:
                finish();
                break;
            case R.id.title_rl://查看团队详情
            // This click comes from the adapter, which got this activity as its listener; the
            // view's tag holds the team's index in teamList.
            int position = (Integer)v.getTag();
            Intent intent = new Intent(this, TeamDetailsActivity.class);
            intent.putExtra("flag", TeamDetailsActivity.HE_TEAM);
            intent.putExtra("teamId", teamList.get(position).getId());
            intent.putExtra("isFriend",teamList.get(position).getIsfriend());
            // Request code 2 is the one onActivityResult answers with a refresh.
            startActivityForResult(intent, 2);
            break;
            case R.id.refreshText:
                // Cleared so that loadData is not blocked by an earlier request that never got a
                // reply.
                isLoading = false;
                //再次访问接口
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
        case R.id.team_head_img://点击用户头像跳转
            // The avatar belongs to the header, which is filled from the first team, so it opens
            // that entry's member and does nothing while the list is empty.
            if (teamList.size() > 0) {
                Intent intent1 = new Intent(this, HisInfoActivity.class);//个人中心
                intent1.putExtra("isRecruit", "2");
                intent1.putExtra("memberId", teamList.get(0).getMemberId());
                startActivity(intent1);
            }
            break;
            default:break;
        }
    }

    //网络接口
    @Override
    public void loadData(String action) {
        // For example, if page 1 is still pending and the user scrolls to the end, the second call
        // is dropped.
        if (action.equals(ACTION_GET_TEAM) && !isLoading) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("page", current_page + "");
            map.put("pageSize", pageSize + "");
            map.put("memberId", memberId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/getMemberAndTeam.do", ACTION_GET_TEAM, map);
            isLoading = true;
        }
    }

    @Override
    public void onRefresh() {
        if (!NetWorkUtils.isNetworkConnected(this)){
            isLoading = false;
            notNetWordCommect();
        }else {
            setDialogIsShow(false);
            // Page 1 makes onAfterUIRun clear teamList before adding, so a refresh replaces the
            // list.
            current_page = 1;
            if (validationToken(ACTION_GET_TEAM)){
                loadData(ACTION_GET_TEAM);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // 是当屏幕停止滚动时
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !isBottom) {
                    setDialogIsShow(false);
                    footerView.setState(2);//加载中
                    if (validationToken(ACTION_GET_TEAM)){
                        loadData(ACTION_GET_TEAM);
                    }
                }
                break;
            default:break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2){
            onRefresh();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        super.onAfterUIRun(bean);
        // Cleared on every reply for this action, failed or not, so later loads are not blocked.
        if (ACTION_GET_TEAM.equals(bean.getAction())) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        if (bean.getStatus() >= 0 && bean.getCallBackContent() != null && !bean.getCallBackContent().equals("")) {
            ReturnBean returnBean = DataUtils.parseReturnData(bean.getCallBackContent());
            if (returnBean.getCode() == 1) {
                if (bean.getAction().equals(ACTION_GET_TEAM)) {
                    // Only the first page replaces the list; later pages append to it.
                    if (current_page == 1) {
                        teamList.clear();
                    }
                    isLoading = false;
                    mSwipeLayout.setRefreshing(false);
                    ArrayList<TeamInfoBean> mList = DataUtils.pareMyTeam(bean.getCallBackContent());
                    if (mList != null && mList.size() > 0) {
                        for (TeamInfoBean p : mList) {
                            teamList.add(p);
                        }
                        // The header is rewritten on every page from teamList's first entry.
                        name_text.setText(teamList.get(0).getMemberName());
                        address_text.setText(teamList.get(0).getNativePlace()+teamList.get(0).getNativeCity());
                        if (teamList.get(0).getSex().equals("1")){
                            sex_img.setImageResource(R.mipmap.gender_man);
                        }else {
                            sex_img.setImageResource(R.mipmap.gender_woman);
                        }
                        ImageLoader.getInstance().displayImage(teamList.get(0).getMemberUrl(),user_head_img,getDisplayImageOptions(1));
                        // Compares the total held against pages times pageSize. If page 1 brings
                        // 10, then 10 < 10 is false, so current_page becomes 2 and the footer
                        // shows more. If page 2 then brings 4, then 14 < 20, so loading stops.
                        if (teamList.size() < current_page * pageSize) {
                            isBottom = true;
                            footerView.setState(4);//没有更多
                        } else {
                            current_page += 1;
                            isBottom = false;
                            footerView.setState(0);//更多
                        }
                        if (teamList.size() == 0) {
                            team_list.setVisibility(View.GONE);
                            noContentRl.setVisibility(View.VISIBLE);
                        } else {
                            noContentRl.setVisibility(View.GONE);
                            team_list.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // An empty page marks the end; on page 1 the list was already cleared, so
                        // the no-content view shows.
                        isBottom = true;
                        footerView.setState(4);//没有更多
                        if (teamList.size() == 0) {
                            team_list.setVisibility(View.GONE);
                            noContentRl.setVisibility(View.VISIBLE);
                        } else {
                            noContentRl.setVisibility(View.GONE);
                            team_list.setVisibility(View.VISIBLE);
                        }
                    }

                      groupInfoAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showTextToast(this, returnBean.getMsg());
            }
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        // No request is sent in this case, so the spinner is stopped here instead of in
        // onAfterUIRun.
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        // With teams already shown, the no-network panel stays hidden so the old list remains
        // visible.
        if (teamList.size() > 0){
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
