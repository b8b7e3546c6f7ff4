/*
 * Shows the teams the signed-in user created as a paged list, fetched 20 at a time from the server
 * and appended as the user scrolls to the end. onResume and the first visible-hint call start a
 * page-1 load through loadData, which sends a request only while none is pending. onAfterUIRun
 * takes the response, clears the list for page 1, appends rows, advances current_page and switches
 * between the list and the no-team layout. Clicks on parts of a row open team details for a result
 * or the contact chooser, and a returned team id removes that team from the list.
 */
package com.lanlalor.djwplatform.activity.me.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.message.GroupInfoAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.TeamInfoBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyEstablishTeamFragment extends BaseFragment implements AbsListView.OnScrollListener{
    private String TAG = "MyEstablishTeamFragment";
    /**
     * Action key used both for the request and to match its response in onAfterUIRun.
     */
    private String ACTION_GET_TEAM = "get_team";
    private GroupInfoAdapter groupInfoAdapter;
    private ListView team_list;
    private LinearLayout no_my_team_ll;
    private ArrayList<TeamInfoBean> teamList;
    private MyListViewFooter footerView;
    /**
     * Next page to request, starting at 1; onResume resets it to 1, and it advances only after a
     * response fills every page requested so far.
     */
    private int current_page = 1;
    private int pageSize = 20;
    /**
     * True until the first successful list response, so setUserVisibleHint only triggers the
     * initial load.
     */
    private boolean isFirstInto = true;
    /**
     * Set once a response holds fewer rows than the full pages requested; it stops
     * scroll-triggered loads.
     */
    private boolean isBottom = false;
    private boolean isLoading = false;//标识是否正在加载
    private TextView refreshText;
    /**
     * Request code used when opening team details; onActivityResult acts only on this code.
     */
    private int ACTION_DIMISS_TEAM = 1 ;
    /**
     * Same value as Activity.RESULT_OK.
     */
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
        no_my_team_ll = (LinearLayout) view.findViewById(R.id.no_my_team_ll);
        noNetworkRl = (RelativeLayout) view.findViewById(R.id.noNetworkRl);
        refreshText = (TextView) view.findViewById(R.id.refreshText);
        footerView = new MyListViewFooter(getActivity());
        // The footer adds one row after the teams, so getCount() in onScrollStateChanged is
        // teamList.size() + 1.
        team_list.addFooterView(footerView);
        teamList = new ArrayList<TeamInfoBean>();
        // The adapter holds this same list instance, so later changes reach the screen through
        // notifyDataSetChanged().
        groupInfoAdapter = new GroupInfoAdapter(getActivity(),new mOnClickListener(),teamList, TeamDetailsActivity.MY_TEAM);
        team_list.setAdapter(groupInfoAdapter);
        team_list.setOnItemClickListener(new mOnItemClickListener());
        team_list.setOnScrollListener(this);
        refreshText.setOnClickListener(new mOnClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network the pending flag is cleared so that a later refresh can send the
        // request.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            isLoading = false;
            notNetWordCommect();
        } else {
            if (validationToken(ACTION_GET_TEAM)) {
                // Every resume reloads from page 1, so the response clears the list before adding
                // rows.
                current_page = 1;
                loadData(ACTION_GET_TEAM);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 判断true为可见
        if (isVisible() && isVisibleToUser && isFirstInto) {
            if (validationToken(ACTION_GET_TEAM)) {
                loadData(ACTION_GET_TEAM);
            }
        }
    }
    /**
     * 获取我创建的群
     */
    private void loadMyTeamData(){
        // Only one request at a time: calls while one is pending are dropped until onAfterUIRun
        // clears isLoading.
        if (!isLoading) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(getActivity()));
            map.put("page", current_page +"");
            map.put("pageSize", pageSize+"");
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getMemberAndTeam.do", ACTION_GET_TEAM, map);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from team details opened with ACTION_DIMISS_TEAM that
        // carries data.
        if(resultCode != RESULT_OK || requestCode != ACTION_DIMISS_TEAM || data == null){
            return;
        }
        String teamId = data.getStringExtra("teamId");
        // Removes only the first row whose id equals the returned teamId; if the extra is missing,
        // nothing matches and the list stays the same.
        for(int i = 0 ; i < teamList.size() ; i++){
            String id = teamList.get(i).getId();
            if(id.equals(teamId)){
                teamList.remove(i);
                break;
            }
        }
        groupInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Fires when scrolling stops with the footer row in view. For example, 20 teams
                // plus the footer give count 21 and last position 20. isBottom stops requests
                // after the final page.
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
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // The pending flag is freed for the team action before the status check, so a failed team
        // request still allows a retry.
        if (ACTION_GET_TEAM.equals(exchangeBean.getAction())) {
            isLoading = false;
        }
        // Only a response with non-negative status and non-empty content is parsed; other
        // responses change nothing.
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (bean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_GET_TEAM)) {
                    // Page 1 replaces the list instead of appending, which is how a reload after
                    // resume drops old rows.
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
                        // Compares all rows against all pages requested. With pageSize 20, page 1
                        // giving 20 rows moves current_page to 2. If page 2 then gives 7, the
                        // total is 27 < 40, so the end is reached.
                        if(teamList.size() < current_page*pageSize){
                            isBottom = true;
                            footerView.setState(4);
                        } else {
                            current_page++;
                            isBottom = false;
                            footerView.setState(0);
                        }
                        team_list.setVisibility(View.VISIBLE);
                        no_my_team_ll.setVisibility(View.GONE);
                    } else {
                        // An empty first page hides the list and shows the no-team layout; an
                        // empty later page only marks the end.
                        if(current_page == 1){
                            isBottom = true;
                            footerView.setState(4);
                            team_list.setVisibility(View.GONE);
                            no_my_team_ll.setVisibility(View.VISIBLE);
                        } else {
                            isBottom = true;
                            footerView.setState(4);
                        }
                    }
                    groupInfoAdapter.notifyDataSetChanged();
                }
            } else {
                // A response code other than 1 shows the server's message and leaves the list
                // alone.
                ToastUtils.showTextToast(getActivity(), bean.getMsg());
            }
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        // When rows are already listed, the base class's no-network layout is hidden so the
        // existing rows stay visible.
        if (teamList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }

    /**
     * Handles clicks from the adapter's row parts and the refresh text; the row views' tags are
     * read as Integer positions into teamList.
     */
    private class mOnClickListener implements View.OnClickListener{
        Intent intent ;
        Integer teamId ;
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_rl:
                    teamId = (Integer) v.getTag();
                    intent = new Intent(getActivity(), TeamDetailsActivity.class);
                    intent.putExtra("flag", TeamDetailsActivity.MY_TEAM);
                    intent.putExtra("teamId", teamList.get(teamId).getId());
                    // Opened for a result so a dismissed team can be removed in onActivityResult.
                    startActivityForResult(intent,ACTION_DIMISS_TEAM);
                    break;
                case R.id.user_head_img:
                    teamId = (Integer) v.getTag();
                    intent = new Intent(getActivity(), ChooseContactsActivity.class);
                    intent.putExtra("teamId", teamList.get(teamId).getId());
                    intent.putExtra("flag", ChooseContactsActivity.ACTION_ADD_CONTACTS_UPDATE);
                    startActivity(intent);
                    break;
                // Refresh asks for the current page and sends nothing while a request is pending.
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

    private class mOnItemClickListener implements AdapterView.OnItemClickListener{

        /**
         * Row clicks do nothing; navigation goes through mOnClickListener on parts of a row.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        }
    }
}
