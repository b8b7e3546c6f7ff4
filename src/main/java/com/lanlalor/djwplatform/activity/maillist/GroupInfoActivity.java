/*
 * Shows a chat group's details (name, member count, member grid, message-receive switch) and lets
 * the user open the member list, rename the group, toggle message receiving, clear local chat
 * history, open the group chat, and dissolve or leave the group. Each server call goes through
 * loadData with one of the action strings, and only runs after validationToken allows it. Each
 * reply comes back into onAfterUIRun under the same action string, which updates teamInfoBean and
 * the views. The first group info reply fills shared state: group_id, groupName, isMaster,
 * isReceive and groupHeads. Later clicks read that state, and isChange makes the back paths return
 * the new name and head image string to the caller.
 */
package com.lanlalor.djwplatform.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.message.MemberGridAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.TeamInfoBean;
import com.lanlalor.djwplatform.bean.TeamMenberInfoBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.DissolutionTeamPopWindow;
import com.lanlalor.djwplatform.popupwindow.ModifyGroupNamePopWindow;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群信息界面
 *
 */
public class GroupInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 所有控件
     */
    private TitleView myTitleview;
    private TextView groupNameText;
    private TextView groupNumText;
    private GridView memberGridview;
    private SwitchCompat notDisturbSwich;
    private TextView modifyNameText;
    private TextView disbandGroupText;
    private RelativeLayout group_name_rl;
    private TextView send_msg_text;
    private TextView del_msg_text;
    private RelativeLayout modify_name_rl;
    private TextView name_text;


    /*********
     * 返回码
     **********/
    private String ACTION_GET_GROUPINFO = "get_groupinfo";
    /**
     * Each action string is used three times: as the mark passed to loadData, as the
     * validationToken key, and as the action checked in the reply. All three uses must match.
     */
    private String ACTION_UPDATE_GROUPNAME = "update_groupname";
    private String ACTION_DISSOLVE_GROUP = "dissolve_group";
    private String ACTION_EXIT_GROUP = "exit_group";
    private String ACTION_GROUP_MSGSETTING = "group_msgsetting";

    private TeamInfoBean teamInfoBean;
    /**
     * Starts as the intent's group_id and is replaced by the server's id after each info reply;
     * every request sends this value.
     */
    private String group_id = "";
    private String groupName="";
    private String newGroupName = "";
    private String isReceive = "2";           //1接收，2不接收
    private String isMaster = "2";             //是否为群主  1  为群主 2不是
    /**
     * Request code for GroupMemberActivity; a RESULT_OK under this code reloads group info.
     */
    private int ACTION_ADD_MEMBER = 1;         //添加群成员
    /**
     * Keeps the intent's group_id unchanged and serves as the chat conversation id when clearing
     * history, deleting local records and opening the chat.
     */
    private String thirdGroupId = "";

    private ModifyGroupNamePopWindow modifyGroupNamePopWindow;                 //修改群名称
    private DissolutionTeamPopWindow dissolutionTeamPopWindow;                  //解散群
    private Intent intent;
    /**
     * When this is "1", the send-message button returns to the caller instead of opening
     * ChatActivity. It stays "2" unless the intent carries a non-null type.
     */
    private String type = "2";
    /**
     * Stays true until the first info reply has set the switch, so onCheckedChanged sends no
     * setting request before then.
     */
    private boolean isFirst = true;
    /**
     * Null until the first info reply; after that it holds the image base path, then "&", then the
     * comma-separated image file names of all members.
     */
    private StringBuffer groupHeads = null;
    /**
     * Set after a successful rename or when the member screen returns RESULT_OK; it decides
     * whether leaving returns RESULT_OK with the name and head string.
     */
    private boolean isChange = false;

    /*************群成员*******************/
    private ArrayList<TeamMenberInfoBean> memberList;
    private MemberGridAdapter memberGridAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        initView();
        initListener();
        // Created empty here and filled in place by DataUtils.pareGroupInfo on each info reply.
        teamInfoBean = new TeamInfoBean();

        /*************群成员*******************/
        memberList = new ArrayList<TeamMenberInfoBean>();
        // The adapter wraps memberList itself, so the reply handler refills that same list and
        // calls notifyDataSetChanged rather than building a new adapter.
        memberGridAdapter = new MemberGridAdapter(memberList);
        memberGridview.setAdapter(memberGridAdapter);

        /******显示修改群名称对话框**********/
        modifyGroupNamePopWindow = new ModifyGroupNamePopWindow(this, this);
        // Both popups receive this activity as their second argument. Their button clicks arrive
        // in onClick under the ids confirm_text and actionText, which initListener does not bind.
        dissolutionTeamPopWindow = new DissolutionTeamPopWindow(this, this);
        // Group info is requested once on creation; until its reply arrives, isMaster stays "2"
        // and groupHeads stays null.
        if (this.validationToken(ACTION_GET_GROUPINFO)) {
            loadData(ACTION_GET_GROUPINFO);
        }

    }

    /**
     * Reads the intent extras before binding views; group_id and thirdGroupId both start from the
     * same extra.
     */
    private void initView() {
        groupName=getIntent().getStringExtra("group_name");
        group_id=getIntent().getStringExtra("group_id");
        thirdGroupId = getIntent().getStringExtra("group_id");
        if(!StringUtil.isNull(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        groupNameText = (TextView) findViewById(R.id.group_name_text);
        groupNumText = (TextView) findViewById(R.id.group_num_text);
        memberGridview = (GridView) findViewById(R.id.member_gridview);
        notDisturbSwich = (SwitchCompat) findViewById(R.id.not_disturb_swich);
        modifyNameText = (TextView) findViewById(R.id.modify_name_text);
        disbandGroupText = (TextView) findViewById(R.id.disband_group_text);
        group_name_rl = (RelativeLayout) findViewById(R.id.group_name_rl);

        send_msg_text = (TextView) findViewById(R.id.send_msg_text);
        del_msg_text = (TextView) findViewById(R.id.del_msg_text);

        modify_name_rl = (RelativeLayout) findViewById(R.id.modify_name_rl);
        name_text = (TextView) findViewById(R.id.name_text);
    }

    private void initListener() {
        // 设置顶部布局监听事件
        myTitleview.setLeftBtnClickListener(this);
        group_name_rl.setOnClickListener(this);
        modifyNameText.setOnClickListener(this);
        disbandGroupText.setOnClickListener(this);
        send_msg_text.setOnClickListener(this);
        del_msg_text.setOnClickListener(this);
        notDisturbSwich.setOnCheckedChangeListener(this);
        modify_name_rl.setOnClickListener(this);

    }

    /**
     * Builds a map with the access token and group_id for the given mark and posts it through
     * goHttp under the same mark, so the reply reaches onAfterUIRun under that action. An unknown
     * mark sends no request here.
     */
    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_GET_GROUPINFO)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(GroupInfoActivity.this));
            map.put("group_id", group_id);
            this.goHttp("http://203.0.113.10:8080/esp/api/v1/contact/get_groupInfo.do", ACTION_GET_GROUPINFO, map);
        } else if (mark.equals(ACTION_UPDATE_GROUPNAME)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(GroupInfoActivity.this));
            map.put("group_id", group_id);
            // Sends newGroupName, which onClick reads from the popup just before calling this.
            map.put("group_name",newGroupName );
            this.goHttp("http://203.0.113.10:8080/esp/api/v1/contact/update_groupname.do", ACTION_UPDATE_GROUPNAME, map);
        } else if (mark.equals(ACTION_DISSOLVE_GROUP)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(GroupInfoActivity.this));
            map.put("group_id", group_id);
            this.goHttp("http://203.0.113.10:8080/esp/api/v1/contact/dissolve_group.do", ACTION_DISSOLVE_GROUP, map);
        } else if (mark.equals(ACTION_EXIT_GROUP)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(GroupInfoActivity.this));
            map.put("group_id", group_id);
            this.goHttp("http://203.0.113.10:8080/esp/api/v1/contact/exit_group.do", ACTION_EXIT_GROUP, map);
        } else if (mark.equals(ACTION_GROUP_MSGSETTING)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(GroupInfoActivity.this));
            map.put("group_id", group_id);
            // Sends only the token and group id, with no target state; the reply handler flips the
            // stored receive setting itself.
            this.goHttp("http://203.0.113.10:8080/esp/api/v1/contact/group_msgsetting.do", ACTION_GROUP_MSGSETTING, map);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title back button; it follows the same return logic as the hardware back key in
            // onKeyUp.
            case R.id.left_rl:                   //返回
                if(isChange) {
                    intent = new Intent();
                    intent.putExtra("name", groupName);
                    intent.putExtra("headImgs", groupHeads.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.group_name_rl:                  //查看更多群成员
                intent = new Intent(GroupInfoActivity.this, GroupMemberActivity.class);
                intent.putExtra("group_id", group_id);
                intent.putExtra("isMaster",isMaster);
                // Started for result with ACTION_ADD_MEMBER so that onActivityResult can mark
                // isChange and reload info.
                startActivityForResult(intent, ACTION_ADD_MEMBER);
                break;
            // The switch is registered in initListener only as a checked-change listener, so
            // toggles normally reach onCheckedChanged rather than this case.
            case R.id.not_disturb_swich:               //设置是否接收群组消息
                if (this.validationToken(ACTION_GROUP_MSGSETTING)) {
                    loadData(ACTION_GROUP_MSGSETTING);
                }
                break;
            case R.id.del_msg_text:
                // Clears both the chat SDK conversation and this user's local database records for
                // thirdGroupId, then confirms with a toast; nothing is sent to the server.
                EMChatManager.getInstance().clearConversation(thirdGroupId);
                SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(GroupInfoActivity.this),thirdGroupId);
                ToastUtils.showTextToast(GroupInfoActivity.this, "删除聊天记录成功");

                break;
            case R.id.modify_name_text:
            case R.id.modify_name_rl:                       //修改群名称
                // The popup is shown and then filled with the current groupName, so the edit box
                // starts from the latest name, including one set by a successful rename.
                Utils.bouncePopupWindows(modifyGroupNamePopWindow);
                modifyGroupNamePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                modifyGroupNamePopWindow.setGroupName(groupName);
                break;
            case R.id.send_msg_text:                  //发送会话
                // With type "1", the caller gets RESULT_OK with the name, plus the head string
                // only when isChange is set. Otherwise ChatActivity opens as a group chat
                // (chat_type 2) on thirdGroupId, titled with teamInfoBean's name.
                if(type.equals("1")) {
                    intent = new Intent();
                    intent.putExtra("name", groupName);
                    if(isChange) {
                        intent.putExtra("headImgs", groupHeads.toString());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    intent = new Intent(GroupInfoActivity.this, ChatActivity.class);
                    intent.putExtra("flag", teamInfoBean.getName());
                    intent.putExtra("group_id", thirdGroupId);
                    intent.putExtra("to_chat_id", thirdGroupId);
                    intent.putExtra("chat_type", 2);
                    if (groupHeads != null) {
                        intent.putExtra("to_chat_img", groupHeads.toString());
                    }
                    startActivity(intent);
                }
                break;
            case R.id.disband_group_text:         //解散群
                // isMaster "1" prompts for dissolving; any other value, including "2" before info
                // arrives, prompts for leaving.
                if ("1".equals(isMaster)) {
                    dissolutionTeamPopWindow.setContent("您确定解散群？");
                    dissolutionTeamPopWindow.setactionText("确定解散");
                } else {
                    dissolutionTeamPopWindow.setContent("是否确定退出该群？");
                    dissolutionTeamPopWindow.setactionText("确定退出");
                }
                dissolutionTeamPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.confirm_text:                 //确认修改群名称
                // Empty input only shows a toast and keeps the popup open; the popup is dismissed
                // in the reply handler, on success or failure.
                newGroupName = modifyGroupNamePopWindow.getGroupName();
                if (TextUtils.isEmpty(newGroupName)) {
                    ToastUtils.showTextToast(this, "请输入新的群昵称");
                } else {
                    if (validationToken(ACTION_UPDATE_GROUPNAME))
                        loadData(ACTION_UPDATE_GROUPNAME);
                }
                break;
            case R.id.actionText:
                // The popup's action button picks dissolve or exit by isMaster, matching the text
                // set when the popup was shown.
                if ("1".equals(isMaster)) {
                    if (this.validationToken(ACTION_DISSOLVE_GROUP)) {
                        loadData(ACTION_DISSOLVE_GROUP);
                    }
                } else {
                    if (this.validationToken(ACTION_EXIT_GROUP)) {
                        loadData(ACTION_EXIT_GROUP);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the member screen counts: it marks isChange and reloads info so
        // that the count, grid and head string reflect the new members.
        if(requestCode == ACTION_ADD_MEMBER && resultCode == RESULT_OK) {
            isChange = true;
            if (this.validationToken(ACTION_GET_GROUPINFO)) {
                loadData(ACTION_GET_GROUPINFO);
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        // Replies with a negative status or empty content are ignored entirely, so popups stay
        // open and the switch is not restored.
        if (exchangeBean.getStatus()>=0&&exchangeBean.getCallBackContent()!=null&&!exchangeBean.getCallBackContent().equals("")) {
            ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());

            // Code 1 is handled per action below; any other code goes to the failure branch.
            if (bean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_GET_GROUPINFO)) {
                    DataUtils.pareGroupInfo(exchangeBean.getCallBackContent(), teamInfoBean);

                    // group_id takes the server's id here, while thirdGroupId keeps the intent
                    // value.
                    group_id=teamInfoBean.getId();
                    groupName=teamInfoBean.getName();
                    name_text.setText(teamInfoBean.getName());
                    groupNumText.setText(teamInfoBean.getPeopleNum() + "人");
                    isReceive = teamInfoBean.getIsReceive();
                    // An empty value, or anything other than "1", leaves the switch unchecked.
                    if(TextUtils.isEmpty(isReceive)){
                        notDisturbSwich.setChecked(false);
                    } else {
                        if (isReceive.equals("1")) {
                            notDisturbSwich.setChecked(true);
                        } else {
                            notDisturbSwich.setChecked(false);
                        }
                    }
                    // Cleared only after setChecked above, so this first sync does not trigger a
                    // setting request through onCheckedChanged.
                    isFirst = false;

                    isMaster = teamInfoBean.getIsTeamLeader();
                    // Only "1" shows the rename controls and the dissolve label; an empty or other
                    // value hides rename and shows the exit label.
                    if (TextUtils.isEmpty(isMaster)) {
                        modifyNameText.setVisibility(View.GONE);
                        modify_name_rl.setVisibility(View.GONE);
                        disbandGroupText.setText("删除并退出群");
                    } else {
                        if (isMaster.equals("1")) {
                            modifyNameText.setVisibility(View.VISIBLE);
                            modify_name_rl.setVisibility(View.VISIBLE);
                            disbandGroupText.setText("解散群");
                        } else {
                            modifyNameText.setVisibility(View.GONE);
                            modify_name_rl.setVisibility(View.GONE);
                            disbandGroupText.setText("删除并退出群");
                        }
                    }
                    ArrayList<TeamMenberInfoBean> myList = teamInfoBean.getTeamMenberInfoBeans();
                    String serverUrl = "";
                    groupHeads = new StringBuffer();
                    if(myList.size() > 0) {
                        // The base path comes from the first member's image URL only, cut before
                        // its last slash; a URL without a slash leaves it empty.
                        int slashIndex = myList.get(0).getHeadImageUrl().lastIndexOf("/");
                        if (slashIndex >= 0) {
                            serverUrl = myList.get(0).getHeadImageUrl().substring(0, slashIndex);
                        }
                    }
                    // Example: member URLs x/img/a.png and x/img/b.png give "x/img&a.png,b.png";
                    // an empty member list gives just "&".
                    groupHeads.append(serverUrl + "&");

                    for(int i = 0; i < myList.size(); i ++) {
                        if(i == myList.size() - 1) {
                            // The last file name is appended without a trailing comma.
                            groupHeads.append(myList.get(i).getHeadImageUrl().substring(myList.get(i).getHeadImageUrl().lastIndexOf("/") + 1));
                        } else {
                            groupHeads.append(myList.get(i).getHeadImageUrl().substring(myList.get(i).getHeadImageUrl().lastIndexOf("/")+ 1) + ",");
                        }
                    }
                    /*************群成员*******************/
                    memberList.clear();
                    // Copies into memberList rather than replacing it, since the adapter holds
                    // that list instance.
                    for (TeamMenberInfoBean bean1 : myList) {
                        memberList.add(bean1);
                    }
                    memberGridAdapter.notifyDataSetChanged();
                } else if (exchangeBean.getAction().equals(ACTION_UPDATE_GROUPNAME)) {
                    // isChange is set so that leaving the screen returns the new name to the
                    // caller.
                    groupName = newGroupName;
                    isChange = true;
                    teamInfoBean.setName(groupName);
                    name_text.setText(teamInfoBean.getName());
                    modifyGroupNamePopWindow.dismiss();
                    ToastUtils.showTextToast(this, "修改成功");
                } else if (exchangeBean.getAction().equals(ACTION_DISSOLVE_GROUP)) {
                    // Deletes local chat records for thirdGroupId, brings up GroupChatActivity
                    // with CLEAR_TOP, then finishes this screen.
                    SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(GroupInfoActivity.this),thirdGroupId);
                    dissolutionTeamPopWindow.dismiss();
                    ToastUtils.showTextToast(this, "解散成功");
                    intent = new Intent(this, GroupChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (exchangeBean.getAction().equals(ACTION_EXIT_GROUP)) {
                    // Leaving does the same local cleanup and navigation as dissolving.
                    SQLiteManger.getInstance().delChatRecode(UserInfoBean.getInstance().getId(GroupInfoActivity.this),thirdGroupId);
                    dissolutionTeamPopWindow.dismiss();
                    ToastUtils.showTextToast(this, "退出成功");
                    intent = new Intent(this, GroupChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if(exchangeBean.getAction().equals(ACTION_GROUP_MSGSETTING)) {
                    // isReceive takes the value from before this change; the bean's value is then
                    // inverted between "1" and "2", and the switch is set to match the new value.
                    isReceive = teamInfoBean.getIsReceive();
                    if ("1".equals(isReceive)) {
                        teamInfoBean.setIsReceive("2");
                        notDisturbSwich.setChecked(false);
                    } else {
                        teamInfoBean.setIsReceive("1");
                        notDisturbSwich.setChecked(true);
                    }

                }
            } else {
                // The listener is detached while the switch is reset from isReceive, so the reset
                // fires no further setting request, and then it is reattached. Both popups are
                // dismissed and the server message is shown.
                notDisturbSwich.setOnCheckedChangeListener(null);
                if ("1".equals(isReceive)) {
                    notDisturbSwich.setChecked(true);
                } else {
                    notDisturbSwich.setChecked(false);
                }
                notDisturbSwich.setOnCheckedChangeListener(this);
                if (modifyGroupNamePopWindow != null) {
                    modifyGroupNamePopWindow.dismiss();
                }
                if (dissolutionTeamPopWindow != null) {
                    dissolutionTeamPopWindow.dismiss();
                }
                ToastUtils.showTextToast(this, bean.getMsg());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // After the first info reply, each toggle sends one setting request; the checked value b
        // itself is not sent.
        if(!isFirst) {
            if (this.validationToken(ACTION_GROUP_MSGSETTING)) {
                loadData(ACTION_GROUP_MSGSETTING);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys other than back fall through to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // With isChange set, returns RESULT_OK with the name and, if already built, the head
        // string; otherwise it just finishes.
        if(isChange) {
            intent = new Intent();
            intent.putExtra("name", groupName);
            if (groupHeads != null) {
                intent.putExtra("headImgs", groupHeads.toString());
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();;
        }
        return super.onKeyUp(keyCode, event);
    }
}
