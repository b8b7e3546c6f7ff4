/*
 * Shows a paged project list in one of two modes, picked by the intent's "type" extra: the user's
 * own projects, filtered by the "flag" extra sent as is_history, or another member's projects.
 * Pull-to-refresh, scrolling to the end, a confirmed delete and a RESULT_OK return from a child
 * screen all set current_page and call loadData under an action mark, after validationToken allows
 * it. The response comes back through onAfterUIRun with the same mark. projectList is shared with
 * the adapter, so each change to it is followed by notifyDataSetChanged. Edit mode stores each
 * bean's selection in isCheck, "1" for checked and "2" for unchecked, and keeps the select-all box
 * in step with it.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.project.AllProjectAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ProjectBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.AddDelPopWindow;
import com.lanlalor.djwplatform.popupwindow.WalletPopWindow;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的项目/我的经历界面
 */
public class MyProjectActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {
    // 加载数据的方法标识
    public static final String ACTION_MYPROJECTLIST = "ACTION_MYPROJECTLIST";
    /**
     * Mark for loading another member's list. loadData and onAfterUIRun compare it with equals, so
     * the request and its response must use the same string.
     */
    public static final String ACTION_QUERY_PROJECT_LIST = "ACTION_QUERY_PROJECT_LIST";
    /**
     * Mark for deleting the checked projects. It is used the same way as the two public marks,
     * although it is an instance field.
     */
    private String ACTION_DEL_PROJECT = "ACTION_DEL_PROJECT";

    ListView projectListview;
    private AddDelPopWindow addDelPopWindow;
    private WalletPopWindow walletPopWindow;
    TitleView mytitleview;
    TextView deltext;
    CheckBox selectall;
    /**
     * Shared by reference with the adapter. A page-1 response clears it, and later pages append to
     * it.
     */
    private ArrayList<ProjectBean> projectList;
    private AllProjectAdatper allProjectAdatper;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * One-based number of the next page to request. It is reset to 1 on refresh, after a delete
     * and on a RESULT_OK return, and it advances only when a response fills the count expected so
     * far.
     */
    private int current_page = 1;
    private int pageSize = 10;
    /**
     * Set when the last response left the list short of a full page count. While it is true,
     * scrolling to the end does not request more.
     */
    private boolean isBottom = false;
    /**
     * Blocks a second list request while one is running. It is set in loadData and cleared on a
     * response, on an error status or when there is no network. The delete request does not check
     * it.
     */
    private boolean isLoading = false;

    /**
     * Default only: onCreate overwrites it with the intent's "type" extra.
     */
    private String type = ACTION_MYPROJECTLIST;//获取数据类型

    /**
     * Sent as is_history and passed on to the add screen as "isHistory". "2" gives the "my
     * projects" title, and any other value gives "my experiences".
     */
    private String flag = "2";//是否是历史项目
    RelativeLayout actionRl;
    private RelativeLayout noContentRl;
    private StringBuffer projectIds;//项目id
    /**
     * When false, the next change of the select-all box is ignored once. This lets the code untick
     * the box without clearing every item's check.
     */
    private boolean isAll = true;//是否全部选中
    /**
     * Mirrors the adapter's edit state. While it is true, pull-to-refresh is cancelled at once so
     * the list does not reload during selection.
     */
    private boolean isEdit = false;//是否编辑
    private TextView refreshText;
    private MyListViewFooter footerView;

    /**
     * Set only in other-member mode, where it is sent as member_id.
     */
    private String memberId;//对方Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_project_layout);
        initView();
        // The "type" extra must be present, because equals is called on it right below. It is read
        // after initView, so the title view already exists.
        type = getIntent().getStringExtra("type");

        projectList = new ArrayList<>();
        if (type.equals(ACTION_MYPROJECTLIST)) {
            // In own-list mode the "flag" extra must be present as well, because equals is called
            // on it.
            flag = getIntent().getStringExtra("flag");
            if (flag.equals("2")) {
                mytitleview.setTitleText("我的项目");
            } else {
                mytitleview.setTitleText("我的经历");
            }
            mytitleview.setRightBtnClickListener(this);
        } else {
            // No right-button listener is registered in this mode, so the add/delete menu handled
            // by onClick's right_rl case is reachable only for the user's own list.
            mytitleview.setRightBtnBg(0);
            mytitleview.setTitleText("Ta的项目经历");
            memberId = getIntent().getStringExtra("memberId");
        }

        // The adapter reports its checkbox changes to this activity. onCheckedChanged acts only on
        // the select_all id, so other ids fall through the switch.
        allProjectAdatper = new AllProjectAdatper(this,
                "2", projectList);
        allProjectAdatper.setmOnCheckedChangeListener(this);
        projectListview.setAdapter(allProjectAdatper);

        // Posted to the layout, so the spinner is shown and the first page-1 load starts once the
        // view is ready.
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
        projectListview = (ListView) findViewById(R.id.projectListview);
        selectall = (CheckBox) findViewById(R.id.select_all);
        deltext = (TextView) findViewById(R.id.del_text);
        actionRl = (RelativeLayout) findViewById(R.id.actionRl);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);

        // The footer counts in the ListView's item count. Positions at or past projectList.size()
        // are the footer, which onItemClick skips and onScrollStateChanged uses to detect the end
        // of the list.
        footerView = new MyListViewFooter(this);
        projectListview.addFooterView(footerView);

        mSwipeLayout.setOnRefreshListener(this);
        mytitleview.setLeftBtnClickListener(this);
        // Both popups take this activity as their click listener. Their addText, delText and
        // actionText views therefore arrive in onClick.
        addDelPopWindow = new AddDelPopWindow(this, this);
        walletPopWindow = new WalletPopWindow(this, this);
        projectListview.setOnItemClickListener(this);
        deltext.setOnClickListener(this);
        selectall.setOnCheckedChangeListener(this);
        projectListview.setOnScrollListener(this);
        refreshText.setOnClickListener(this);
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_MYPROJECTLIST)) {
            if (!isLoading) {
                isLoading = true;
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
                data.put("page", "" + current_page);
                data.put("pageSize", "" + pageSize);
                data.put("is_history", flag);
                // The is_history filter is the flag taken from the launching intent.
                goHttp("http://203.0.113.10:8080/esp/api/v1/project/myprojectlist.do", mark, data);
            }
        } else if (mark.equals(ACTION_DEL_PROJECT)) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // projectIds is built by onClick's actionText case just before this mark is loaded,
            // for example "[7,9]".
            data.put("project_ids", projectIds.toString());
            goHttp("http://203.0.113.10:8080/esp/api/v1/project/del.do", mark, data);
        } else if (mark.equals(ACTION_QUERY_PROJECT_LIST)) {
            if (!isLoading) {
                isLoading = true;
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
                data.put("page", "" + current_page);
                data.put("member_id", memberId);
                data.put("pageSize", "" + pageSize);
                goHttp("http://203.0.113.10:8080/esp/api/v1/project/query_project_list.do", mark, data);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (isEdit) {
            mSwipeLayout.setRefreshing(false);
        } else {
            if (!NetWorkUtils.isNetworkConnected(this)) {
                // Cleared here so a refresh after reconnecting is not blocked by a request that
                // never completed.
                isLoading = false;
                notNetWordCommect();
            } else {
                current_page = 1;
                // Passes false to the base class's dialog switch before loading; the swipe spinner
                // is the visible progress indicator.
                setDialogIsShow(false);
                if (type.equals(ACTION_MYPROJECTLIST)) {
                    if (validationToken(ACTION_MYPROJECTLIST)) {
                        loadData(ACTION_MYPROJECTLIST);
                    }
                } else {
                    if (validationToken(ACTION_QUERY_PROJECT_LIST)) {
                        loadData(ACTION_QUERY_PROJECT_LIST);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 刷新控件
            case R.id.refreshText:
                // isLoading is cleared before retrying, so a flag left set by an earlier request
                // cannot block this refresh.
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.right_rl:
                // The right title button has two roles. In edit mode it leaves edit mode;
                // otherwise it opens the add/delete menu.
                if (allProjectAdatper.isEdit()) {
                    mytitleview.setRightBtnBg(R.mipmap.icon_bu_more);
                    mytitleview.setRightText("");
                    actionRl.setVisibility(View.GONE);
                    isEdit = false;
                    allProjectAdatper.setIsEdit(false);
                    allProjectAdatper.notifyDataSetChanged();
                } else {
                    // The menu's setView gets true only when the list is empty.
                    if (projectList.size() == 0) {
                        addDelPopWindow.setView("添加", true, "1");
                    } else {
                        addDelPopWindow.setView("添加", false, "1");
                    }
                    addDelPopWindow.showAsDropDown(mytitleview);
                }
                break;

            case R.id.addText:
                addDelPopWindow.dismiss();
                Intent etIntent = new Intent(this, AddProjectActivity.class);
                etIntent.putExtra("flag", "1");
                etIntent.putExtra("isHistory", flag);
                // Request code 1 is shared with the detail screen. onActivityResult reloads page 1
                // when either screen returns RESULT_OK.
                startActivityForResult(etIntent, 1);
                break;
            case R.id.delText:
                addDelPopWindow.dismiss();
                mytitleview.setRightBtnBg(0);
                mytitleview.setRightText("完成");
                actionRl.setVisibility(View.VISIBLE);

                // Entering edit mode starts with every item unchecked.
                for (int i = 0; i < projectList.size(); i++) {
                    projectList.get(i).setIsCheck("2");
                }
                // Unticking the box fires onCheckedChanged with isAll true. That sets every item
                // to "2" again, which matches the loop above.
                if (selectall.isChecked()) {
                    selectall.setChecked(false);
                }
                isEdit = true;
                allProjectAdatper.setIsEdit(true);
                allProjectAdatper.notifyDataSetChanged();
                break;
            case R.id.del_text:
                // Counts the checked items. A null isCheck is skipped rather than compared.
                int totalNum = 0;
                for (int i = 0; i < projectList.size(); i++) {
                    if (!StringUtil.isNull(projectList.get(i).getIsCheck())) {
                        if (projectList.get(i).getIsCheck()
                                .equals("1")) {
                            totalNum++;
                        }
                    }
                }
                if (totalNum == 0) {
                    ToastUtils.showTextToast(MyProjectActivity.this, "请先选择项目");
                } else {
                    // The confirmation popup's confirm button arrives back in onClick as
                    // actionText, so a delete needs at least one checked item and a confirmation.
                    walletPopWindow.setView("3");
                    walletPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.actionText:
                walletPopWindow.dismiss();
                // Builds a bracketed, comma-separated id list. Checked ids 7, 9 and 12 give
                // "[7,9,12]", and one id 7 gives "[7]".
                projectIds = new StringBuffer();
                projectIds.append("[");

                int i;
                ArrayList<ProjectBean> list = new ArrayList<>();
                for (i = 0; i < projectList.size(); i++) {
                    ProjectBean projectBean = projectList.get(i);
                    if (!StringUtil.isNull(projectBean.getIsCheck())) {
                        if (projectBean.getIsCheck().equals("1")) {
                            list.add(projectBean);
                        }
                    }
                }

                for (i = 0; i < list.size(); i++) {
                    if (i < list.size() - 1) {
                        projectIds.append(list.get(i).getId() + ",");
                    } else {
                        projectIds.append(list.get(i).getId() + "]");
                    }
                }
                // The delete request goes out only when validationToken returns true for this
                // mark.
                if (validationToken(ACTION_DEL_PROJECT)) {
                    loadData(ACTION_DEL_PROJECT);
                }
                break;
            case R.id.left_rl:
                finish();
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (!isBottom
                        && absListView.getLastVisiblePosition() == absListView
                        .getCount() - 1) {
                    setDialogIsShow(false);
                    // The footer goes to state 2 while the next page loads. A response sets it to
                    // 0 or 4.
                    footerView.setState(2);
                    if (type.equals(ACTION_MYPROJECTLIST)) {
                        if (validationToken(ACTION_MYPROJECTLIST)) {
                            loadData(ACTION_MYPROJECTLIST);
                        }
                    } else {
                        if (validationToken(ACTION_QUERY_PROJECT_LIST)) {
                            loadData(ACTION_QUERY_PROJECT_LIST);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.select_all:
                if (isAll) {
                    if (b) {
                        for (int i = 0; i < projectList.size(); i++) {
                            projectList.get(i).setIsCheck("1");
                        }
                    } else {
                        for (int i = 0; i < projectList.size(); i++) {
                            projectList.get(i).setIsCheck("2");
                        }
                    }
                    allProjectAdatper.notifyDataSetChanged();
                } else {
                    // 单项取消时跳过一次全选联动，之后恢复
                    isAll = true;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // A tap on the footer, or any position past the data, is ignored.
        if (i >= projectList.size()) {
            return;
        }
        if (allProjectAdatper.isEdit()) {
            // In edit mode the tapped row's checkbox background is changed directly through its
            // view holder, without redrawing the whole list.
            AllProjectAdatper.ViewHolder mHolder = (AllProjectAdatper.ViewHolder) view
                    .getTag();
            if (projectList.get(i).getIsCheck().equals("1")) {
                projectList.get(i).setIsCheck("2");
                mHolder.selectcheck.setBackgroundResource(R.mipmap.input_check);
                // isAll is set to false first, so unticking select-all here skips the loop that
                // would uncheck every item; the listener then sets isAll back to true.
                if (selectall.isChecked()) {
                    isAll = false;
                    selectall.setChecked(false);
                }
            } else {
                projectList.get(i).setIsCheck("1");
                mHolder.selectcheck.setBackgroundResource(R.mipmap.input_tick);
                // Recounts after this check. When every item is now "1", ticking select-all fires
                // the listener, which sets all items to "1" again with no change.
                int total = 0;
                for (int index = 0; index < projectList.size(); index++) {
                    if (projectList.get(index).getIsCheck()
                            .equals("1")) {
                        total++;
                    }
                }
                if (total == projectList.size()) {
                    selectall.setChecked(true);
                }
            }
        } else {
            // Outside edit mode a tap opens the detail screen under request code 1.
            Intent itDetail = new Intent(this, ProjectDetailActivity.class);
            itDetail.putExtra("id", projectList.get(i).getId());
            startActivityForResult(itDetail, 1);
        }

    }


    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        if (i == 1) {
            if (i1 == -1) {
                if (type.equals(ACTION_MYPROJECTLIST)) {
                    if (validationToken(ACTION_MYPROJECTLIST)) {
                        current_page = 1;
                        loadData(ACTION_MYPROJECTLIST);
                    }
                } else {
                    if (validationToken(ACTION_QUERY_PROJECT_LIST)) {
                        current_page = 1;
                        loadData(ACTION_QUERY_PROJECT_LIST);
                    }
                }
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean data) {
        super.onAfterUIRun(data);
        // A negative status only stops loading and the spinner. An empty body with a non-negative
        // status leaves both as they are.
        if (data.getStatus() >= 0) {
            if (data.getCallBackContent() != null
                    && !data.getCallBackContent().equals("")) {

                ReturnBean returnBean = DataUtils.parseReturnData(data
                        .getCallBackContent());
                // Code 1 is the success path. Any other code stops loading and shows the server's
                // message.
                if (returnBean.getCode() == 1) {
                    if (data.getAction().equals(ACTION_MYPROJECTLIST)) {
                        // A page-1 response replaces the list, and any later page is appended to
                        // it.
                        if (current_page == 1) {
                            projectList.clear();
                        }

                        ArrayList<ProjectBean> projectLists = new ArrayList<>();
                        DataUtils.parseMyProjects(data.getCallBackContent(),
                                projectLists);

                        for (int i = 0; i < projectLists.size(); i++) {
                            projectList.add(projectLists.get(i));
                        }


                        // Compares the whole list with the pages requested so far. Page 1 with 10
                        // rows gives 10 >= 10, so the next page is 2. Page 2 with 4 rows gives 14
                        // < 20, so isBottom is set. With exactly 20 rows, an empty page 3 sets it.
                        if (projectList.size() >= current_page * pageSize) {
                            isBottom = false;
                            footerView.setState(0);
                            current_page++;
                        } else {
                            isBottom = true;
                            footerView.setState(4);
                        }

                        isLoading = false;
                        mSwipeLayout.setRefreshing(false);
                        allProjectAdatper.notifyDataSetChanged();

                        // current_page is still 1 here only when the first page came back short.
                        // If that page was empty, the no-content view is shown.
                        if (current_page == 1 && projectList.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                        } else {
                            noContentRl.setVisibility(View.GONE);
                        }

                    } else if (data.getAction().equals(ACTION_DEL_PROJECT)) {
                        // After a successful delete the remaining checks are cleared. The deleted
                        // rows vanish when the page-1 reload below clears the list, and edit mode
                        // stays on.
                        for (int i = 0; i < projectList.size(); i++) {
                            ProjectBean bean = projectList.get(i);
                            if (bean.getIsCheck().equals("1")) {
                                bean.setIsCheck("2");
                            }
                        }
                        allProjectAdatper.notifyDataSetChanged();

                        current_page = 1;
                        setDialogIsShow(false);
                        if (type.equals(ACTION_MYPROJECTLIST)) {
                            if (validationToken(ACTION_MYPROJECTLIST)) {
                                loadData(ACTION_MYPROJECTLIST);
                            }
                        } else {
                            if (validationToken(ACTION_QUERY_PROJECT_LIST)) {
                                loadData(ACTION_QUERY_PROJECT_LIST);
                            }
                        }
                        ToastUtils.showTextToast(this, returnBean.getMsg());
                    } else if (data.getAction().equals(ACTION_QUERY_PROJECT_LIST)) {
                        // Unlike the own-list branch, this one parses straight into projectList,
                        // after a page-1 clear.
                        if (current_page == 1) {
                            projectList.clear();
                        }

                        DataUtils.parseMyProjects(data.getCallBackContent(),
                                projectList);

                        isLoading = false;
                        mSwipeLayout.setRefreshing(false);

                        // Uses the same cumulative page test as the own-list branch.
                        if (projectList.size() >= current_page * pageSize) {
                            isBottom = false;
                            footerView.setState(0);
                            current_page++;
                        } else {
                            isBottom = true;
                            footerView.setState(4);
                        }

                        if (current_page == 1 && projectList.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                        } else {
                            noContentRl.setVisibility(View.GONE);
                        }

                        allProjectAdatper.notifyDataSetChanged();
                    }

                } else {
                    // Reached for any action whose server code is not 1, including a failed
                    // delete.
                    isLoading = false;
                    mSwipeLayout.setRefreshing(false);
                    ToastUtils.showTextToast(MyProjectActivity.this,
                            returnBean.getMsg());
                }
            }
        } else {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        isLoading = false;
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        if (projectList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
