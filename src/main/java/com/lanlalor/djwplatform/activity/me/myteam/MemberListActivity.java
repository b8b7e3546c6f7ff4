/*
 * Shows the members of one team in a paged, pull-to-refresh list, with a name search and a delete
 * mode for removing checked members. Members fetched page by page pile up in memberList, while
 * tempList holds clones of them and is what the adapter displays, so search filtering and check
 * marks never touch memberList. Requests go out through goHttp with an action string, and
 * onAfterUIRun routes each reply by that action, either rebuilding the list or, after a delete,
 * reloading from page 1. selectList remembers checked members by memberId so checks survive a
 * search rebuilding tempList, and memberList is handed back to the caller on exit.
 */
package com.lanlalor.djwplatform.activity.me.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.MemberListAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.TeamMenberInfoBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.AddDelPopWindow;
import com.lanlalor.djwplatform.popupwindow.DissolutionTeamPopWindow;
import com.lanlalor.djwplatform.utils.PinYinUtil;
import com.lanlalor.djwplatform.view.base.ClearEditText;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @Description 成员列表
 */
public class MemberListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private String TAG = "MemberListActivity";

    private TitleView my_titleview;//标题
    private ClearEditText search_edit;// 联系人搜索
    private SwipeRefreshLayout mSwipeLayout;// 下拉刷新
    private ListView member_list;//我的组员和他的组员

    //删除成员控件
    private CheckBox all_check;//全选
    private Button delete_btn;//删除
    private RelativeLayout bottom_ll; //底部布局
    private RelativeLayout search_rl;//查询布局

    private MemberListAdapter memberListAdapter;//适配器
    private MyListViewFooter footerView;//加载底部
    private RelativeLayout noContentRl;//提示
    private TextView refreshText;//刷新

    /**
     * Holds every page fetched since the last page-1 reload; it feeds search filtering, the title
     * count and the result returned in finish().
     */
    private ArrayList<TeamMenberInfoBean> memberList;//工人信息实体类
    //筛选过后的工人信息实体类
    private ArrayList<TeamMenberInfoBean> tempList;
    //排好序后的工人信息实体类
    private ArrayList<TeamMenberInfoBean> sortList = new ArrayList<TeamMenberInfoBean>();
    //选择的工人信息实体类
    private ArrayList<TeamMenberInfoBean> selectList = new ArrayList<TeamMenberInfoBean>();

    private AddDelPopWindow popWindow;//添加删除菜单
    private DissolutionTeamPopWindow dissolutionTeamPopWindow;//删除弹出框

    public static int MY_MENMBER = 0;//页面标识
    public static int HIS_MENMBER = 1;//页面标识
    /**
     * Read from the "flag" intent extra in initView(), which runs before onCreate() builds the
     * adapter and shows or hides the search bar, so those steps see the caller's value.
     */
    private int flag = MY_MENMBER;//页面标识

    /**
     * Action keys passed to validationToken() and goHttp(), and matched against the reply's action
     * in onAfterUIRun().
     */
    private String ACTION_GET_MEMBERS = "get_members";//获取查询联系人列表
    private String ACTION_DELETE_TEAM_MEMBER = "deleteTeamMember";//删除队员
    /**
     * Also read from the intent; sent unchanged with both the list request and the delete request.
     */
    private String teamId = null;//队组id
    /**
     * Comma-joined ids of the checked members, rebuilt on each delete confirmation; for ids 12 and
     * 34 it becomes "12,34,", which deleteTeamMember() sends as "[12,34,]".
     */
    private String memberId = "";
    /**
     * Page the next list request asks for; it advances only after the running total fills every
     * page so far, and refresh and a successful delete reset it to 1.
     */
    private int current_page = 1;// 当前页（默认为1）
    /**
     * Set once a reply shows there are no further pages; while true, scrolling to the footer sends
     * no request.
     */
    private boolean isBottom = false;// 滑动到底
    /**
     * Set when a list request is sent and cleared when a reply for that action arrives, so
     * getMembers() keeps at most one list request in flight.
     */
    private boolean isLoading = false;// 滚动加载

    /**
     * Request code for the add-member screen; a RESULT_OK reply carrying this code triggers a
     * refresh.
     */
    private int ACTION_ADD_MEMBER = 0;
    private boolean selectAll = false;// 全选状态
    private boolean isUpdate = false;//是否更新了数据
    /**
     * While true the list is in delete mode: pull-to-refresh only stops the spinner, and row or
     * avatar taps do not open the profile.
     */
    private boolean isEdit = false;//删除状态
    /**
     * Cleared just before an unchecked row unchecks the select-all box in code, so the box's
     * change callback leaves the other rows alone and only sets this back to true.
     */
    private boolean isAll = true;//点击一项是否取消全选

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_list_layout);

        initView();

        initListen();

        sortList = new ArrayList<TeamMenberInfoBean>();
        tempList = new ArrayList<TeamMenberInfoBean>();

        // 实例化我的工友集合
        memberList = new ArrayList<TeamMenberInfoBean>();
        //初始化列表
        memberListAdapter = new MemberListAdapter(this, tempList, new mOnClickListener(), flag);
        // The adapter is bound to tempList, not memberList, so anything shown on screen must
        // change tempList and then call notifyDataSetChanged().
        member_list.setAdapter(memberListAdapter);
        // Only the own-team view gets the search bar and a right title button that opens the
        // add/delete menu; the other view has that button's icon cleared and no listener attached.
        if (flag == MY_MENMBER) {
            search_rl.setVisibility(View.VISIBLE);
            my_titleview.setRightBtnClickListener(new mOnClickListener());
        } else {
            search_rl.setVisibility(View.GONE);
            my_titleview.setRightBtnBg(0);// 设置图标
        }

        // 进入时刷新数据
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });

        popWindow = new AddDelPopWindow(MemberListActivity.this, new mOnClickListener());
        dissolutionTeamPopWindow = new DissolutionTeamPopWindow(this, new mOnClickListener());
        dissolutionTeamPopWindow.setContent("您确定要从工班成员中删除他们？");
    }

    private void initView() {
        // 初始化控件
        search_edit = (ClearEditText) findViewById(R.id.search_edit);
        all_check = (CheckBox) findViewById(R.id.all_check);
        delete_btn = (Button) findViewById(R.id.delete_btn);
        bottom_ll = (RelativeLayout) findViewById(R.id.bottom_ll);
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);


        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        member_list = (ListView) findViewById(R.id.member_list);
        mSwipeLayout.setOnRefreshListener(this);
        // The footer is added as the last list item, so getCount() includes it;
        // onScrollStateChanged() and onItemClick() both depend on that.
        footerView = new MyListViewFooter(this);
        member_list.addFooterView(footerView);
        my_titleview = (TitleView) findViewById(R.id.my_titleview);

        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);

        flag = getIntent().getIntExtra("flag", MY_MENMBER);
        teamId = getIntent().getStringExtra("teamId");
    }

    private void initListen() {
        // 删除按钮监听
        delete_btn.setOnClickListener(new mOnClickListener());
        //标题监听
        my_titleview.setLeftBtnClickListener(new mOnClickListener());
        //搜索监听
        search_edit.addMyTextChangedListener(new mTextWatcher());
        //工班成员列表监听
        member_list.setOnScrollListener(this);
        //多选框监听
        all_check.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        // 刷新监听
        refreshText.setOnClickListener(new mOnClickListener());
        // 列表点击事件
        member_list.setOnItemClickListener(this);
    }

    private void loadData() {
        if (memberList != null && memberList.size() > 0) {
            sortList.clear();
            tempList.clear();

            String[] data = new String[memberList.size()];
            for (int i = 0; i < memberList.size(); i++) {
                data[i] = memberList.get(i).getNickName();
                memberList.get(i).setNiceInitial(PinYinUtil.converterToFirstSpell(data[i].substring(0, 1))
                        .toUpperCase());
            }

            Arrays.sort(data, new PinYinUtil());

            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < memberList.size(); j++) {
                    TeamMenberInfoBean teamMenberInfoBean = memberList.get(j);
                    if (data[i].equals(teamMenberInfoBean.getNickName())) {
                        TeamMenberInfoBean c = (TeamMenberInfoBean) teamMenberInfoBean.clone();
                        sortList.add(c);
                        break;
                    }
                }
            }

            memberList.clear();

            for (int i = 0; i < sortList.size(); i++) {
                memberList.add((TeamMenberInfoBean) sortList.get(i).clone());
            }

            for (int i = 0; i < memberList.size(); i++) {
                tempList.add((TeamMenberInfoBean) memberList.get(i).clone());
            }

            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            member_list.setVisibility(View.VISIBLE);
            memberListAdapter.notifyDataSetChanged();
        }
    };

    // ************************************************* 网络请求************************************************************

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // In delete mode the list is not reloaded, so the current rows and their check marks stay
        // put.
        if (isEdit) {
            mSwipeLayout.setRefreshing(false);
        } else {
            // Without a network the loading flag is cleared so a later retry can still send, and
            // notNetWordCommect() adjusts the empty-state views.
            if (!NetWorkUtils.isNetworkConnected(this)) {
                isLoading = false;
                notNetWordCommect();
                return;
            }
            setDialogIsShow(false);
            if (validationToken(ACTION_GET_MEMBERS)) {
                // A refresh always restarts at page 1; the reply handler sees current_page == 1
                // and clears the old lists before adding the new rows.
                current_page = 1;
                loadData(ACTION_GET_MEMBERS);
            }
        }
    }

    /**
     * 初始化加载
     */
    @Override
    public void loadData(String mark) {
        // Dispatches on the action string; any other value does nothing.
        if (mark.equals(ACTION_GET_MEMBERS)) {
            getMembers();
        } else if (mark.equals(ACTION_DELETE_TEAM_MEMBER)) {
            deleteTeamMember();
        }
    }

    /**
     * 请求成员列表数据
     */
    private void getMembers() {
        // Skipped while a request is pending; the flag is set once goHttp() is called and cleared
        // in onAfterUIRun().
        if (!isLoading) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("page", current_page + "");
            // This page size must match the 10 used in onAfterUIRun() to decide whether more pages
            // remain.
            map.put("pageSize", "10");
            map.put("teamId", teamId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getMembers.do", ACTION_GET_MEMBERS, map);
            isLoading = true;
        }
    }


    /**
     * 删除队员
     */
    private void deleteTeamMember() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
        map.put("memberId", "[" + memberId + "]");
        map.put("teamId", teamId);
        goHttp("http://203.0.113.10:8080/esp/api/v1/member/deleteTeamMember.do", ACTION_DELETE_TEAM_MEMBER, map);
    }

    /**
     * 全选或全不选
     */
    public void setCheckAll() {
        // Toggles on its own selectAll field rather than on the check box state, marking every row
        // of tempList the same way; selectList is not touched here.
        if (selectAll) {
            selectAll = false;
            for (int i = 0; i < tempList.size(); i++) {
                tempList.get(i).setIsCheck(false);
            }
        } else {
            selectAll = true;
            for (int i = 0; i < tempList.size(); i++) {
                tempList.get(i).setIsCheck(true);
            }
        }

        memberListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bound check keeps a tap on the footer row, whose position equals tempList.size(),
        // from being treated as a member.
        if (!isEdit && position < tempList.size()) {
            Intent intent = new Intent(this, HisInfoActivity.class);
            intent.putExtra("memberId", tempList.get(position).getMemberId());
            intent.putExtra("isRecruit", "2");
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload only when the add-member screen reports success.
        if (resultCode == RESULT_OK && requestCode == ACTION_ADD_MEMBER) {
            onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Fires when scrolling stops with the footer as the last visible item; the page
                // requested is current_page, already advanced by the previous reply.
                if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isBottom) {
                    setDialogIsShow(false);
                    footerView.setState(2);// 加载中
                    loadData(ACTION_GET_MEMBERS);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }


    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Cleared before the status check, so a failed or empty reply still stops the spinner and
        // lets later list requests go out.
        if (ACTION_GET_MEMBERS.equals(exchangeBean.getAction())) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        // A negative status or an empty body changes nothing in the lists.
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (bean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_GET_MEMBERS)) {// 获取成员列表
                    // Page 1 replaces all three lists; later pages are appended to what is already
                    // there.
                    if (current_page == 1) {
                        memberList.clear();
                        sortList.clear();
                        tempList.clear();
                    }
                    isLoading = false;
                    mSwipeLayout.setRefreshing(false);
                    ArrayList<TeamMenberInfoBean> mList = DataUtils.pareGetmembers(exchangeBean.getCallBackContent());
                    if (mList != null && mList.size() > 0) {
                        for (TeamMenberInfoBean teamInfoBean : mList) {
                            memberList.add(teamInfoBean);
                        }

                        for (int i = 0; i < mList.size(); i++) {
                            tempList.add((TeamMenberInfoBean) mList.get(i).clone());
                        }
                        // Compares the running total with the pages fetched so far. Example: page
                        // 1 brings 10, and 10 is not below 10, so current_page becomes 2; page 2
                        // brings 4, and 14 is below 20, so isBottom is set and the footer shows
                        // state 4.
                        if (memberList.size() < (current_page * 10)) {
                            isBottom = true;
                            footerView.setState(4);// 已到底部
                        } else {
                            current_page++;
                            isBottom = false;
                            footerView.setState(0);
                        }
                        my_titleview.setTitleText("成员(" + memberList.size() + ")");
                    } else {
                        // An empty page also ends paging, whatever page was asked for.
                        isBottom = true;
                        footerView.setState(4);// 已到底部
                    }
                    if (memberList.size() == 0) {
                        noContentRl.setVisibility(View.VISIBLE);
                        my_titleview.setTitleText("成员(0)");
                    } else {
                        noContentRl.setVisibility(View.GONE);
                    }
                    memberListAdapter.notifyDataSetChanged();
                } else if (exchangeBean.getAction().equals(ACTION_DELETE_TEAM_MEMBER)) {
                    // The reply carries a "flat" field, and only the exact string "true" counts as
                    // success.
                    String flat = (String) DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"flat"}).get("flat");
                    dissolutionTeamPopWindow.dismiss();
                    if (flat.equals("true")) {
                        // Clears checks on the memberList entries, then reloads page 1 so both
                        // lists are rebuilt from the server's data.
                        for (int i = 0; i < memberList.size(); i++) {
                            if (memberList.get(i).isCheck()) {
                                memberList.get(i).setIsCheck(false);
                            }
                        }
                        memberListAdapter.notifyDataSetChanged();
                        setDialogIsShow(false);
                        if (validationToken(ACTION_GET_MEMBERS)) {
                            current_page = 1;
                            loadData(ACTION_GET_MEMBERS);
                        }
                        isUpdate = true;
                        ToastUtils.showTextToast(MemberListActivity.this, "删除成功");
                    } else {
                        ToastUtils.showTextToast(MemberListActivity.this, "删除失败");
                    }
                }
            } else {
                // Any reply code other than 1 shows the server's message text.
                ToastUtils.showTextToast(this, bean.getMsg());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键操作并且不写保存
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every exit path, whether the back key, the title back button or another call, returns
        // the current memberList with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("memberList", memberList);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        // With members already loaded, the no-network layout is hidden so the existing list stays
        // visible.
        if (memberList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }

    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Confirm button of the delete dialog; ids come from the checked rows of tempList,
                // so only members shown under the current search filter are sent.
                case R.id.actionText://删除弹框的确定按钮
                    memberId = "";
                    for (int i = 0; i < tempList.size(); i++) {
                        TeamMenberInfoBean teamMenberInfoBean = tempList.get(i);
                        if (teamMenberInfoBean.isCheck()) {
                            memberId += teamMenberInfoBean.getMemberId() + ",";
                        }
                    }
                    // Nothing is checked, so no request is sent.
                    if (TextUtils.isEmpty(memberId)) {
                        ToastUtils.showTextToast(MemberListActivity.this, "请选择联系人");
                        return;
                    }
                    if (validationToken(ACTION_DELETE_TEAM_MEMBER)) {
                        loadData(ACTION_DELETE_TEAM_MEMBER);
                    }
                    break;
                case R.id.refreshText:
                    // Clears the loading flag first so a request still pending cannot block this
                    // manual retry.
                    isLoading = false;
                    mSwipeLayout.setRefreshing(true);
                    onRefresh();
                    break;
                case R.id.all_check://全选
                    setCheckAll();
                    break;
                case R.id.delete_btn://删除
                    // The count only decides whether the confirmation dialog opens; the ids are
                    // gathered later, when the dialog is confirmed.
                    int total = 0;
                    for (int i = 0; i < tempList.size(); i++) {
                        TeamMenberInfoBean teamMenberInfoBean = tempList.get(i);
                        if (teamMenberInfoBean.isCheck()) {
                            total += 1;
                        }
                    }
                    if (total == 0) {
                        ToastUtils.showTextToast(MemberListActivity.this, "请选择要删除的工班成员");
                    } else {
                        dissolutionTeamPopWindow.setContent("您确定要从工班成员中删除他们？");
                        dissolutionTeamPopWindow.showAtLocation(my_titleview, Gravity.CENTER, 0, 0);
                    }
                    break;
                case R.id.addText://添加成员
                    // Opens the contact picker with this team's id; its result comes back to
                    // onActivityResult() under ACTION_ADD_MEMBER.
                    Intent intent = new Intent(MemberListActivity.this, ChooseContactsActivity.class);
                    intent.putExtra("flag", ChooseContactsActivity.ACTION_ADD_CONTACTS_UPDATE);//添加联系人
                    intent.putExtra("teamId", teamId);//队组id
                    startActivityForResult(intent, ACTION_ADD_MEMBER);
                    break;
                case R.id.delText:
                    // Enters delete mode: the adapter switches to its check-box type and reports
                    // each row's check changes to mOnCheckedChangeListener, and the bottom bar
                    // with select-all and delete appears.
                    isEdit = true;
                    my_titleview.setRightBtnBg(0);
                    my_titleview.setRightText("完成");
                    memberListAdapter.setCheckedChangeListener(new mOnCheckedChangeListener());
                    memberListAdapter.setType(MemberListAdapter.DELETE_TYPE);
                    memberListAdapter.notifyDataSetChanged();
                    popWindow.dismiss();
                    bottom_ll.setVisibility(View.VISIBLE);
                    break;
                case R.id.headImg:
                    if (!isEdit) {
                        // The adapter stores the row position in the avatar's tag, and it indexes
                        // tempList, the displayed list.
                        int position = (Integer) v.getTag();
                        Intent in = new Intent(MemberListActivity.this, HisInfoActivity.class);
                        in.putExtra("memberId", tempList.get(position).getMemberId());
                        in.putExtra("isRecruit", "2");
                        startActivity(in);
                    }
                    break;
                case R.id.left_rl://返回
                    Intent i = new Intent();
                    i.putExtra("memberList", memberList);
                    setResult(RESULT_OK, i);
                    finish();
                    break;
                case R.id.right_rl:
                    /**
                     * 更多
                     */
                    if (isEdit) {
                        // In delete mode this button leaves delete mode, restores the menu icon
                        // and keeps the existing check marks on the rows; otherwise it opens the
                        // add/delete menu under the title.
                        isEdit = false;
                        my_titleview.setRightBtnBg(R.mipmap.icon_bu_more);// 设置图标
                        my_titleview.setRightText("");
                        bottom_ll.setVisibility(View.GONE);
                        //选项状态的适配器
                        memberListAdapter.setType(MemberListAdapter.SELECT_TYPE);
                        memberListAdapter.notifyDataSetChanged();
                    } else {
                        popWindow.showAsDropDown(my_titleview);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 多选框监听
     */
    private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.all_check:
                    // With isAll true the box was changed by the user or because the last row got
                    // checked, so every row follows it; with isAll false the change came from one
                    // row being unchecked, and the other rows keep their state.
                    if (isAll) {
                        if (isChecked) {
                            for (int i = 0; i < tempList.size(); i++) {
                                tempList.get(i).setIsCheck(true);
                                selectList.add(tempList.get(i));
                            }
                        } else {
                            for (int i = 0; i < tempList.size(); i++) {
                                tempList.get(i).setIsCheck(false);
                            }
                            selectList.clear();
                        }
                        memberListAdapter.notifyDataSetChanged();
                    } else {
                        isAll = true;
                    }
                    break;
                case R.id.choose_check:
                    // The adapter tags each row check box with its position in tempList.
                    int position = (Integer) buttonView.getTag();
                    tempList.get(position).setIsCheck(isChecked);
                    if (isChecked) {
                        int total = 0;
                        selectList.add(tempList.get(position));
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempList.get(i).isCheck()) {
                                total += 1;
                            }
                        }
                        // Once every displayed row is checked, the select-all box is checked too,
                        // which runs the all_check branch above.
                        if (total == tempList.size()) {
                            all_check.setChecked(true);
                        }
                    } else {
                        // Unchecking one row while select-all is on also unchecks the box; isAll
                        // is cleared first so that callback does not clear the other rows.
                        if (all_check.isChecked()) {
                            isAll = false;
                            all_check.setChecked(false);
                        }
                        // Removal is by memberId, because after a search rebuild selectList may
                        // hold a different object for the same member.
                        Iterator<TeamMenberInfoBean> iter = selectList.iterator();
                        while (iter.hasNext()) {
                            TeamMenberInfoBean bean = iter.next();
                            if (bean.getMemberId().equals(tempList.get(position).getMemberId())) {
                                iter.remove();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 搜索监听
     */
    private class mTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text is trimmed, so whitespace-only input restores the full list.
            String nameStr = s.toString().trim();
            if (!TextUtils.isEmpty(nameStr)) {
                tempList.clear();
                for (int i = 0; i < memberList.size(); i++) {
                    String contactsName = memberList.get(i).getRealName();
                    String sortLetter = memberList.get(i).getNiceInitial();
                    // Matches a substring of the real name, or the whole query against the stored
                    // initial ignoring case, so typing "z" lists members whose initial is Z.
                    if (contactsName.contains(nameStr) || sortLetter.equalsIgnoreCase(nameStr)) {
                        tempList.add((TeamMenberInfoBean) memberList.get(i).clone());
                        if (i == memberList.size() - 1) {
                            break;
                        }
                    }
                }
                // The rebuilt tempList holds fresh clones without earlier checks, so check marks
                // are restored from selectList by memberId.
                for (int i = 0; i < tempList.size(); i++) {
                    for (int k = 0; k < selectList.size(); k++) {
                        if (tempList.get(i).getMemberId().equals(selectList.get(k).getMemberId())) {
                            tempList.get(i).setIsCheck(true);
                        }
                    }
                }
                memberListAdapter.notifyDataSetChanged();
            } else {
                // Empty search: tempList becomes clones of all of memberList, with checks restored
                // the same way.
                tempList.clear();
                for (int i = 0; i < memberList.size(); i++) {
                    tempList.add((TeamMenberInfoBean) memberList.get(i).clone());
                }
                for (int i = 0; i < tempList.size(); i++) {
                    for (int k = 0; k < selectList.size(); k++) {
                        if (tempList.get(i).getMemberId().equals(selectList.get(k).getMemberId())) {
                            tempList.get(i).setIsCheck(true);
                        }
                    }
                }
                memberListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
