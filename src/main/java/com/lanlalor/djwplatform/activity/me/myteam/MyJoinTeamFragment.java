/*
 * Shows the teams the signed-in user has joined as a paged list, fetched 20 at a time and appended
 * when the user scrolls to the footer row. Loads start from onResume, the first visible-hint call,
 * the refresh text and a returned activity result, all through loadData, which sends a request
 * only while none is pending. onAfterUIRun frees the pending flag for every response. On success
 * it clears the list for page 1, appends rows, advances current_page and switches between the list
 * and the no-join layout. Row clicks open team details, the team number opens HisTeamActivity for
 * that row's memberId, and the join button opens RecommendTeamActivity.
 */
package com.lanlalor.djwplatform.activity.me.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.home.more.RecommendTeamActivity;
import com.lanlalor.djwplatform.adapter.my.MyJoinTeamInfoAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.TeamInfoBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyJoinTeamFragment extends BaseFragment implements AbsListView.OnScrollListener{
    private String TAG = "MyJoinTeamFragment";
    /**
     * Action key used both for the request and to match its response.
     */
    private String ACTION_GET_TEAM = "get_team";
    private MyJoinTeamInfoAdapter joinTeamInfoAdapter;
    private ListView team_list;
    private Button join_team_btn;
    private LinearLayout no_join_team_ll;
    private ArrayList<TeamInfoBean> teamList;
    private MyListViewFooter footerView;
    /**
     * Next page to request. It is set back to 1 only in onActivityResult and advances after each
     * response that fills every page so far.
     */
    private int current_page = 1;
    private int pageSize = 20;
    private boolean isBottom = false;
    private boolean isLoading = false;//标识是否正在加载
    private TextView refreshText;
    private boolean isFirstInto = true;
    /**
     * onActivityResult compares the result code, not the request code, with this value.
     */
    private int ACTION_DIMISS_TEAM = 1 ;
    private int RESULT_OK = -1; 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_team_fragment,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        team_list = (ListView) view.findViewById(R.id.team_list);
        noNetworkRl = (RelativeLayout) view.findViewById(R.id.noNetworkRl);
        refreshText = (TextView) view.findViewById(R.id.refreshText);
        footerView = new MyListViewFooter(getActivity());
        team_list.addFooterView(footerView);
        join_team_btn = (Button) view.findViewById(R.id.join_team_btn);
        no_join_team_ll = (LinearLayout) view.findViewById(R.id.no_join_team_ll);
        teamList = new ArrayList<TeamInfoBean>();
        joinTeamInfoAdapter = new MyJoinTeamInfoAdapter(getActivity(),new mOnClickListener(),teamList);
        team_list.setAdapter(joinTeamInfoAdapter);
        team_list.setOnScrollListener(this);
        join_team_btn.setOnClickListener(new mOnClickListener());
        refreshText.setOnClickListener(new mOnClickListener());
        // Row clicks open team details in HE_TEAM mode with the row's id and friend flag.
        team_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position teamList.size(), for example 20 when there are
                // 20 teams, and is skipped.
                if (position >= teamList.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TeamDetailsActivity.class);
                intent.putExtra("teamId",teamList.get(position).getId());
                intent.putExtra("flag",TeamDetailsActivity.HE_TEAM);
                intent.putExtra("isFriend",teamList.get(position).getIsfriend());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            isLoading = false;
            notNetWordCommect();
        } else {
            // current_page is not reset here, so once earlier pages have filled up, a resume
            // requests the next page and appends it.
            if (validationToken(ACTION_GET_TEAM)) {
                loadData(ACTION_GET_TEAM);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 判断true为可见
        if (isVisible() && isVisibleToUser && isFirstInto) {
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                isLoading = false;
                notNetWordCommect();
            } else {
                if (validationToken(ACTION_GET_TEAM)) {
                    loadData(ACTION_GET_TEAM);
                }
            }
        }
    }
    /**
     * 获取我加入的群
     */
    private void loadMyTeamData(){
        // Drops the call while a request is pending; isLoading is cleared in onAfterUIRun.
        if (!isLoading) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(getActivity()));
            map.put("page", current_page +"");
            map.put("pageSize", pageSize+"");
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getMyJoinMemberAndTeam.do", ACTION_GET_TEAM, map);
            isLoading = true;
        }
    }
    @Override
    public void loadData(String mark) {
        if(mark.equals(ACTION_GET_TEAM)){
            loadMyTeamData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // When the list is idle and the last visible position is getCount() - 1, the
                // footer row is shown; isBottom stops requests once the last page has arrived.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !isBottom) {
                    setDialogIsShow(false);
                    footerView.setState(2);
                    loadData(ACTION_GET_TEAM);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 when the result code is -1 or 1 and the token check passes. The
        // request code is not checked, and the token check runs only for those two codes.
        if((resultCode != RESULT_OK && resultCode != ACTION_DIMISS_TEAM) || !validationToken(ACTION_GET_TEAM)){
            return;
        }
        current_page = 1;
        loadData(ACTION_GET_TEAM);
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Every response frees the pending flag, whatever its action or status.
        isLoading = false;
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (bean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_GET_TEAM)) {
                    // A page-1 response replaces the list instead of extending it.
                    if(current_page == 1){
                        teamList.clear();
                    }
                    isFirstInto = false;
                    isLoading = false ;
                    ArrayList<TeamInfoBean> mList = DataUtils.pareMyTeam(exchangeBean.getCallBackContent());
                    if(mList != null && mList.size() > 0){
                        for(TeamInfoBean teamInfoBean : mList){
                            teamList.add(teamInfoBean);
                        }
                    }
                    // Runs even for an empty response. With 20 rows after page 1, current_page
                    // becomes 2. If page 2 returns none, the total stays 20 < 40 and the end is
                    // reached.
                    if(teamList.size() < current_page*pageSize){
                        isBottom = true;
                        footerView.setState(4);
                    } else {
                        current_page++;
                        isBottom = false;
                        footerView.setState(0);
                    }
                    // The empty layout depends on the whole list, not just the last page received.
                    if(teamList != null && teamList.size() > 0){
                        team_list.setVisibility(View.VISIBLE);
                        no_join_team_ll.setVisibility(View.GONE);
                    } else {
                        team_list.setVisibility(View.GONE);
                        no_join_team_ll.setVisibility(View.VISIBLE);
                    }
                    joinTeamInfoAdapter.notifyDataSetChanged();
                }
            } else {
                // A code other than 1 shows the server message and keeps the current rows.
                ToastUtils.showTextToast(getActivity(), bean.getMsg());
            }
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        // Keeps existing rows visible by hiding the base class's no-network layout when the list
        // is not empty.
        if (teamList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the adapter's row views, the join button and the refresh text; row tags are read
     * as Integer positions into teamList.
     */
    private class mOnClickListener implements View.OnClickListener{
        Intent intent ;
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.team_no_text:
                    int position = (Integer) v.getTag();
                    intent = new Intent(getActivity(), HisTeamActivity.class);
                    intent.putExtra("memberId",teamList.get(position).getMemberId());
                    intent.putExtra("isFriend",teamList.get(position).getIsfriend());
                    startActivity(intent);
                    break;
                case R.id.join_team_btn:
                    intent = new Intent(getActivity(), RecommendTeamActivity.class);
                    startActivity(intent);
                    break;
                // Refresh requests the current page, and only when online and the token check
                // passes.
                case R.id.refreshText:
                    if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                        isLoading = false;
                        notNetWordCommect();
                    } else {
                        if(validationToken(ACTION_GET_TEAM)){
                            loadData(ACTION_GET_TEAM);
                        }
                    }
                    break;
            }
        }
    }
}
