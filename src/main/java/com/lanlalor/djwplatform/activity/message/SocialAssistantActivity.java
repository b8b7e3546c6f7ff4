/*
 * Shows a paged list of social notifications and lets the user filter it by type from a drop-down
 * and act on single rows. onRefresh, the filter entries, scrolling to the end, a successful return
 * from the project screen and incoming chat messages all call loadData with the list mark.
 * loadData builds the request from current_page, pageSize and ACTION_FLAG, and onAfterUIRun merges
 * the response into contactsList and either advances or closes paging. Row buttons first store
 * apply_id or msg_id, then send an agree or delete request; on success, page 1 is reloaded.
 * isLoading stops a second list request from starting until a response arrives.
 */
package com.lanlalor.djwplatform.activity.message;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.nineoldandroids.animation.ObjectAnimator;
import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.myproject.ProjectDetailActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.SocialAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.broadcast.MessageBroadcast;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.SocialPopWindow;
import com.lanlalor.djwplatform.view.base.MyListViewFooter;
import com.lanlalor.djwplatform.view.base.util.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类的作用描述  社交助手
 *
 */
public class SocialAssistantActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, MessageBroadcast.IEASEMessageListener {
    private RelativeLayout backRl;
    private TextView titleText;//标题字
    private TextView arrowText;//标题旁边的箭头
    private TextView line;//隐蔽的一条线
    private SwipeRefreshLayout mSwipeLayout;
    private SwipeListView swipeListViewList;
    private RelativeLayout noContentRl;//暂无内容
    private MessageBroadcast messageBroadcast; //消息广播（有消息更新列表）
    private SocialPopWindow socialPopWindow;//筛选框
    /**
     * Guards the list request: loadData skips it while this is true. It is cleared in
     * onAfterUIRun, on retry, when there is no network, and whenever a filter entry is picked.
     */
    private boolean isLoading = false;
    /**
     * Set when the last response left the list shorter than a full set of pages, which stops
     * scroll-to-end from requesting more.
     */
    private boolean isBottom = false;
    /**
     * The page the next list request asks for. It is reset to 1 for any reload and only advanced
     * after a full page arrives.
     */
    private int current_page = 1;
    /**
     * Used both as the request's pageSize and in the end-of-list check in onAfterUIRun, so the two
     * must stay equal.
     */
    private int pageSize = 10;
    private MyListViewFooter footerView;
    private TextView refreshText;
    private ArrayList<ContactsBean> contactsList;
    private SocialAdapter socialAdapter;
    /**
     * These strings serve as request marks passed to loadData and goHttp, and onAfterUIRun uses
     * them to tell responses apart.
     */
    private String ACTION_SOCIAL_CONTACT = "social_contact";//社交动态
    /**
     * The next four values are compared with a row's content type and are also sent as the
     * content_type filter.
     */
    private String ACTION_ADD_FRIEND_APPLY = "ADD_FRIEND_APPLY";//好友申请
    private String ACTION_PRO_CERT_INVITE = "PRO_CERT_INVITE";//项目认证邀请
    private String ACTION_TEAM_JOIN_APPLY = "TEAM_JOIN_APPLY";//加班组申请
    private String ACTION_TEAM_JOIN_INVITE = "TEAM_JOIN_INVITE";//加班组邀请
    private String ACTION_AGREE_FRIENDAPPLY = "agree_friendapply";//同意好友申请
    private String ACTION_DEL_MSG = "del_msg";//删除通知
    private String ACTION_AGREE_MSG_APPLAY = "agreemsgapplay";//同意加班组申请
    /**
     * Sent as content_type with each list request. The "all" entry sets it back to empty, and the
     * other filter entries set it to one content-type value.
     */
    private String ACTION_FLAG = "";
    /**
     * Filled from the tapped row just before an agree request, and sent as apply_id or
     * inviteMessageId. It is emptied after that request succeeds.
     */
    private String apply_id = "";//邀请申请表的id
    /**
     * Filled from the row being deleted before the delete request, and emptied after it succeeds.
     */
    private String msg_id = "";//消息 id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_assistant);
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        titleText = (TextView) findViewById(R.id.title_text);
        arrowText = (TextView) findViewById(R.id.arrow_text);
        line = (TextView) findViewById(R.id.line);
        swipeListViewList = (SwipeListView) findViewById(R.id.swipeListView_list);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        mSwipeLayout.setOnRefreshListener(this);
        // The footer is added before setAdapter, an order that older ListView versions require.
        footerView = new MyListViewFooter(this);
        swipeListViewList.addFooterView(footerView);
        backRl.setOnClickListener(this);
        titleText.setOnClickListener(this);
        swipeListViewList.setOnScrollListener(this);
        swipeListViewList.setOnItemClickListener(this);
        refreshText.setOnClickListener(this);
        contactsList = new ArrayList<>();
        // The adapter shares this same list instance, so later changes to contactsList only need
        // notifyDataSetChanged.
        socialAdapter = new SocialAdapter(contactsList, this, this);
        swipeListViewList.setAdapter(socialAdapter);
        // This activity is passed as the popup's listener, so the filter entries handled in
        // onClick reach it.
        socialPopWindow = new SocialPopWindow(this, this);
        // Posted to the view's queue so the spinner and the first load start after the layout is
        // attached.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in every onResume and unregistered in onPause, so list updates from
        // broadcasts only arrive while the screen is in front.
        registerBR();
    }

    /**
     * 注册信息广播
     */
    private void registerBR() {
        // The receiver object is created once and reused across resume/pause cycles.
        if (messageBroadcast == null) {
            messageBroadcast = new MessageBroadcast();
            messageBroadcast.setIEASEMessageListener(this);
        }
        // The receiver is registered only for intents with this action.
        IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH_LIST_DATA"); //注册广播接收器
        registerReceiver(messageBroadcast, intentFilter);
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_SOCIAL_CONTACT)) {
            // A list request already in flight blocks a new one, so a scroll-to-end during a pull
            // refresh does not send the same page twice.
            if (!isLoading) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserInfoBean.getInstance()
                        .getAccess_token(this));
                map.put("module", "SNS");
                map.put("content_type", ACTION_FLAG);
                map.put("page", current_page + "");
                map.put("pageSize", pageSize + "");
                goHttp("http://203.0.113.10:8080/esp/api/v1/push/push_list.do", ACTION_SOCIAL_CONTACT, map);
                // Set after the call is issued, and cleared again in onAfterUIRun when the list
                // response comes back.
                isLoading = true;
            }
        } else if (mark.equals(ACTION_AGREE_FRIENDAPPLY)) {//同意好友申请
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // apply_id was set from the tapped row in onClick just before this call.
            map.put("apply_id", apply_id);//好友申请表ID
            goHttp("http://203.0.113.10:8080/esp/api/v1/contact/agree_friendapply.do", ACTION_AGREE_FRIENDAPPLY, map);
        } else if (mark.equals(ACTION_DEL_MSG)) {//删除通知
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("msg_id", msg_id);//消息ID
            goHttp("http://203.0.113.10:8080/esp/api/v1/push/del_msg.do", ACTION_DEL_MSG, map);
        } else if (mark.equals(ACTION_AGREE_MSG_APPLAY)) {//同意加班组申请
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            // The same apply_id field is sent here under the inviteMessageId key.
            map.put("inviteMessageId", apply_id);//邀请管理模块的id
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/agreemsgapplay.do", ACTION_AGREE_MSG_APPLAY, map);
        }
    }

    @Override
    public void onRefresh() {
        // Without a connection no request is sent. isLoading is cleared so a later retry is not
        // blocked.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            isLoading = false;
            notNetWordCommect();
        } else {
            // Going back to page 1 makes onAfterUIRun replace the list instead of appending to it.
            // Clearing isBottom lets paging resume.
            current_page = 1;
            isBottom = false;
            setDialogIsShow(false);
            if (validationToken(ACTION_SOCIAL_CONTACT)) {
                loadData(ACTION_SOCIAL_CONTACT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl://返回
                finish();
                break;
            case R.id.refreshText://重试
                // Clearing isLoading first means a flag left set by an unanswered request cannot
                // stop the retry.
                isLoading = false;
                mSwipeLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.title_text://标题
                socialPopWindow.showAsDropDown(line);
                // Turns the title arrow from 0 to 180 degrees over 300 ms when the filter
                // drop-down opens.
                ObjectAnimator.ofFloat(arrowText, "Rotation", 0, 180).setDuration(300).start();
                break;
            case R.id.all_text://全部
                socialPopWindow.dismiss();
                // The filter branches reset to page 1 and clear isLoading, so the new filter's
                // first page is requested even if an older request is still pending. They do not
                // reset isBottom.
                current_page = 1;
                titleText.setText("社交助手");
                isLoading = false;
                ACTION_FLAG = "";
                if (validationToken(ACTION_SOCIAL_CONTACT)) {
                    loadData(ACTION_SOCIAL_CONTACT);
                }
                break;
            case R.id.user_head_img: //头像
                // The clicked view's tag is read as the row's index into contactsList.
                int position1 = (int) v.getTag();
                Intent intent1 = new Intent(this, HisInfoActivity.class);
                intent1.putExtra("memberId", contactsList.get(position1).getContactsId());
                intent1.putExtra("isRecruit", "2");
                startActivity(intent1);
                break;
            case R.id.delete_rl: //删除
                int position = (int) v.getTag();
                msg_id = contactsList.get(position).getMsg_id();
                // Closes the swiped-open row before the delete request is sent.
                swipeListViewList.close();
                if (validationToken(ACTION_DEL_MSG)) {
                    loadData(ACTION_DEL_MSG);
                }
                break;
            case R.id.statue_btn://根据不同的状态而有不同的变化
                int position2 = (int) v.getTag();
                apply_id = contactsList.get(position2).getApplyId();
                String contentType = contactsList.get(position2).getContentType();
                // Only rows whose operStatus is "1" react. Any other status leaves the button with
                // no effect.
                if (contactsList.get(position2).getOperStatus().equals("1")) {//1：去点击操作
                    if (contentType.equals(ACTION_ADD_FRIEND_APPLY)) {//添加好友
                        setDialogIsShow(true);
                        if (validationToken(ACTION_AGREE_FRIENDAPPLY)) {
                            loadData(ACTION_AGREE_FRIENDAPPLY);
                        }
                    } else if (contentType.equals(ACTION_PRO_CERT_INVITE)) {//项目认证
                        Intent intent = new Intent(this, ProjectDetailActivity.class);
                        intent.putExtra("apply_id", apply_id);
                        intent.putExtra("id", contactsList.get(position2).getProjectId());//项目Id
                        intent.putExtra("flag", ProjectDetailActivity.certProject);
                        // Request code 1 is matched in onActivityResult, where RESULT_OK reloads
                        // the list.
                        startActivityForResult(intent, 1);
                    } else if (contentType.equals(ACTION_TEAM_JOIN_INVITE) || contentType.equals(ACTION_TEAM_JOIN_APPLY)) {//加班组邀请或申请
                        setDialogIsShow(true);
                        if (validationToken(ACTION_AGREE_MSG_APPLAY)) {
                            loadData(ACTION_AGREE_MSG_APPLAY);
                        }
                    }
                }
                break;
            case R.id.friend_apply_text://好友申请
                socialPopWindow.dismiss();
                titleText.setText("好友申请");
                isLoading = false;
                current_page = 1;
                // Filters the list to friend applications by sending this content type.
                ACTION_FLAG = ACTION_ADD_FRIEND_APPLY;
                if (validationToken(ACTION_SOCIAL_CONTACT)) {
                    loadData(ACTION_SOCIAL_CONTACT);
                }
                break;
            case R.id.project_authentication_text://项目认证邀请
                socialPopWindow.dismiss();
                current_page = 1;
                titleText.setText("项目认证邀请");
                isLoading = false;
                ACTION_FLAG = ACTION_PRO_CERT_INVITE;
                if (validationToken(ACTION_SOCIAL_CONTACT)) {
                    loadData(ACTION_SOCIAL_CONTACT);
                }
                break;
            case R.id.invitation_team_text://加班组邀请
                socialPopWindow.dismiss();
                current_page = 1;
                titleText.setText("加班组邀请");
                isLoading = false;
                ACTION_FLAG = ACTION_TEAM_JOIN_INVITE;
                if (validationToken(ACTION_SOCIAL_CONTACT)) {
                    loadData(ACTION_SOCIAL_CONTACT);
                }
                break;
            case R.id.add_team_text://加班组申请
                socialPopWindow.dismiss();
                current_page = 1;
                titleText.setText("加班组申请");
                isLoading = false;
                ACTION_FLAG = ACTION_TEAM_JOIN_APPLY;
                if (validationToken(ACTION_SOCIAL_CONTACT)) {
                    loadData(ACTION_SOCIAL_CONTACT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // getCount includes the footer, so the check passes when the footer row is
                // visible. For example, with 10 rows plus the footer, getCount is 11 and the last
                // visible position must be 10.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Once isBottom is set, scrolling to the end only shows the footer and sends
                    // no request.
                    if (!isBottom) {
                        setDialogIsShow(false);
                        footerView.setState(2);
                        if (validationToken(ACTION_SOCIAL_CONTACT)) {
                            loadData(ACTION_SOCIAL_CONTACT);
                        }
                    }
                }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * 回调的处理方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the project certification screen with RESULT_OK reloads from page 1.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                current_page = 1;
                if (validationToken(ACTION_SOCIAL_CONTACT)) {
                    loadData(ACTION_SOCIAL_CONTACT);
                }
            }
        }
    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        // After the base handling, the spinner and the empty view are hidden. The no-network view
        // is hidden only when rows exist, so loaded data stays visible.
        mSwipeLayout.setRefreshing(false);
        noContentRl.setVisibility(View.GONE);
        if (contactsList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (messageBroadcast != null) {
            // Matches the registration made in onResume.
            unregisterReceiver(messageBroadcast);
        }
    }

    @Override
    public void getNewMessage(EMMessage message) {
        // A new chat message reloads the list from page 1.
        onRefresh();
    }

    @Override
    public void messageAllReaded() {
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Loading state and spinner are cleared for every list response, including failed ones, so
        // the next refresh or scroll can request again.
        if (ACTION_SOCIAL_CONTACT.equals(exchangeBean.getAction())) {
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
        // Only a non-negative status with a non-empty body is parsed. Anything else leaves the
        // list unchanged and shows no message here.
        if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (bean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_SOCIAL_CONTACT)) {
                    // A page-1 response replaces the list, and later pages are appended to it.
                    if (current_page == 1) {
                        contactsList.clear();
                    }
                    isLoading = false;
                    mSwipeLayout.setRefreshing(false);
                    ArrayList<ContactsBean> myList = DataUtils.parseSocialContact(exchangeBean.getCallBackContent());
                    for (int i = 0; i < myList.size(); i++) {
                        contactsList.add(myList.get(i));
                    }
                    // The end is reached when the total is below pages times size. For example, on
                    // page 2 with 10 rows already held, 3 new rows make 13, which is less than 20,
                    // so isBottom is set. Exactly 20 rows would move current_page to 3.
                    if (contactsList.size() < (current_page * pageSize)) {
                        isBottom = true;
                        footerView.setState(4);
                    } else {
                        current_page++;
                        isBottom = false;
                        footerView.setState(0);
                    }
                    // current_page is still 1 here only when page 1 came back short, so the empty
                    // view shows only when that first page had no rows.
                    if (current_page == 1 && contactsList.size() == 0) {
                        noContentRl.setVisibility(View.VISIBLE);
                    } else {
                        noContentRl.setVisibility(View.GONE);
                    }
                    socialAdapter.notifyDataSetChanged();

                } else if (exchangeBean.getAction().equals(ACTION_AGREE_FRIENDAPPLY)) {
                    // After a friend application is accepted, the stored id is cleared and the
                    // list reloads from page 1 to show the new status.
                    apply_id = "";
                    ToastUtils.showTextToast(this, "你已通过好友请求");
                    current_page = 1;
                    if (validationToken(ACTION_SOCIAL_CONTACT)) {
                        loadData(ACTION_SOCIAL_CONTACT);
                    }

                } else if (exchangeBean.getAction().equals(ACTION_DEL_MSG)) {
                    msg_id = "";
                    ToastUtils.showTextToast(this, "删除成功");
                    current_page = 1;
                    if (validationToken(ACTION_SOCIAL_CONTACT)) {
                        loadData(ACTION_SOCIAL_CONTACT);
                    }

                } else if (exchangeBean.getAction().equals(ACTION_AGREE_MSG_APPLAY)) {
                    // Marks matching rows as handled ("2") in the local list. The page-1 reload
                    // that follows then replaces the list with the server's data.
                    for (ContactsBean contactsBean : contactsList) {
                        if (contactsBean.getApplyId().equals(apply_id)) {
                            contactsBean.setOperStatus("2");
                        }
                    }
                    apply_id = "";
                    ToastUtils.showTextToast(this, "你已通过工班请求");
                    current_page = 1;
                    if (validationToken(ACTION_SOCIAL_CONTACT)) {
                        loadData(ACTION_SOCIAL_CONTACT);
                    }
                }


            } else {
                // When a response's code is not 1, the server's message is shown and the list is
                // left as it was.
                ToastUtils.showTextToast(this, bean.getMsg());
            }

        }
    }
}
