/*
 * Lets the user pick contacts from a letter-indexed list and sends the chosen member ids to the
 * server, with the mode set by the "flag" intent extra. The flow: onCreate calls initView to read
 * the mode, builds the adapter over tempList, and requests either the friend list or the team's
 * invite-member list through loadData(mark) and goHttp. onAfterUIRun parses the reply into list,
 * and loadData() sorts it into sortList, copies it back into list and tempList, then posts the
 * distinct sort letters to mHandler, which refreshes the index and adapter. Checkbox clicks keep
 * selectList in sync, and the title's right button joins the selected ids into inviteMemberId
 * before the mode's request is sent.
 */
package com.lanlalor.djwplatform.activity.me.myteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.maillist.GroupInfoActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.ChooseContactsAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.DissolutionTeamPopWindow;
import com.lanlalor.djwplatform.utils.PinYinUtil;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.ClearEditText;
import com.lanlalor.djwplatform.view.base.LetterIndexView;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 选择联系人
 */
public class ChooseContactsActivity extends BaseActivity {

    private String TAG = "ChooseContactsActivity";

    private ListView mListView;//联系人列表
    private TitleView my_titleview;//titleview
    private LetterIndexView letterIndexView;
    private ClearEditText search_edit;//搜索
    private RelativeLayout noContentRl;
    private TextView refreshText;
    private RelativeLayout search_rl;
    private TextView all_text;//通讯录

    private ChooseContactsAdapter chooseContactsAdapter;

    private DissolutionTeamPopWindow dissolutionTeamPopWindow;

    /**
     * Mode read from the intent in initView, defaulting to ACTION_ADD_CONTACTS_CREATE. It decides
     * the adapter type, which list is fetched, whether unverified contacts can be checked, and
     * what the right title button does.
     */
    private int flag;

    /**
     * These mode values are compared with flag. ACTION_CREATE_GROUP is also turned into the string
     * "3" and used as a request mark.
     */
    public static int ACTION_ADD_CONTACTS_CREATE = 0;//创建团队选择联系人
    public static int ACTION_ADD_CONTACTS_UPDATE = 1;//  添加人员到我的团队
    public static int ACTION_INVITE_WORK = 2;//发送应工邀请
    public static int ACTION_CREATE_GROUP = 3;//发起群聊
    public static int FLAG_ADD_GROUP_MEMBERS = 4;//添加群成员

    /**
     * Full contact set. After loadData() it holds letter-led names in sorted order, followed by
     * all other names.
     */
    private ArrayList<ContactsBean> list = new ArrayList<>();// 好友列表
    /**
     * Rows the adapter shows. It is only cleared and refilled, never reassigned, because the
     * adapter keeps this same list instance. Entries are clones, so their check state is separate
     * from list.
     */
    private ArrayList<ContactsBean> tempList = new ArrayList<>();
    /**
     * Working list used by loadData() for contacts whose name starts with a Chinese or English
     * character.
     */
    private ArrayList<ContactsBean> sortList = new ArrayList<>();
    /**
     * Distinct sort letters in the order they appear in the sorted sortList; these feed the letter
     * index.
     */
    private ArrayList<String> letterList = new ArrayList<>();
    /**
     * Checked contacts. The same id can be added more than once; the right-button handler removes
     * repeats by id before sending.
     */
    private ArrayList<ContactsBean> selectList = new ArrayList<>();

    /**
     * 获取我的好友
     */
    private String ACTION_QUERY_MYFRIENDS = "query_myfriends";

    /**
     * Mark strings such as this one tag each request in goHttp. onAfterUIRun matches the returned
     * action against them to choose its branch.
     */
    private String ACTION_ADD_INVITE = "AddInvite";

    private String bidsId;
    private String bidsDetailId;
    private String ACTION_INVITE = "ACTION_INVITE";
    private String ACTION_GETINVITEMEMBER = "ACTION_GETINVITEMEMBER";

    private int current_page = 1;

    /**
     * Comma-joined selected ids built by the right-button handler, always ending with a comma.
     * Each request strips the last character and wraps the rest in brackets; for example ids 7 and
     * 9 give "7,9," and then "[7,9]".
     */
    private String inviteMemberId = "";

    /**
     * Set only in the create and update modes; every other mode leaves it null when it is sent.
     */
    private String teamId = null;

    private String ACTION_ADD_GROUP_MEMBERS = "add_group_members";

    /**
     * Filled only in FLAG_ADD_GROUP_MEMBERS mode and sent with the add-members request.
     */
    private String group_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_contacts_layout);
        // initView must run first because it sets flag and the view fields that the following
        // lines use.
        initView();
        //注意调用顺序
        chooseContactsAdapter = new ChooseContactsAdapter(this, tempList, new mOnCheckedChangeListener(), (new mOnClickListener()));
        // Type "1" is passed to the adapter for group creation and "2" for every other mode.
        if (flag == ACTION_CREATE_GROUP) {
            chooseContactsAdapter.setType("1");
        } else {
            chooseContactsAdapter.setType("2");
        }
        mListView.setAdapter(chooseContactsAdapter);
        // Gives the letter index the list and adapter so that picking a letter can move the list.
        letterIndexView.setListView(mListView, chooseContactsAdapter);
        // The popup gets its own mOnClickListener, so its confirm button is handled by the
        // actionText case of the same switch.
        dissolutionTeamPopWindow = new DissolutionTeamPopWindow(this, new mOnClickListener());
        //监听输入框txt变化
        search_edit.addMyTextChangedListener(new mTextWatcher());

        // Update mode loads the team's invite-member list; every other mode loads the user's
        // friends. Each request runs only if validationToken accepts its mark.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            notNetWordCommect();
        } else {
            if (flag == ACTION_ADD_CONTACTS_UPDATE) {
                //添加人员到我的团队
                if (validationToken(ACTION_GETINVITEMEMBER)){
                    loadData(ACTION_GETINVITEMEMBER);
                }
            } else{
                if (validationToken(ACTION_QUERY_MYFRIENDS)){
                    loadData(ACTION_QUERY_MYFRIENDS);
                }
            }
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        my_titleview = (TitleView) findViewById(R.id.my_titleview);
        search_edit = (ClearEditText) findViewById(R.id.search_edit);
        letterIndexView = (LetterIndexView) findViewById(R.id.letterIndexView);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        all_text = (TextView) findViewById(R.id.all_text);
        my_titleview.setLeftBtnClickListener(new mOnClickListener());
        my_titleview.setRightBtnClickListener(new mOnClickListener());
        refreshText.setOnClickListener(new mOnClickListener());

        // Defaults to the create mode when the caller passes no flag.
        flag = getIntent().getIntExtra("flag", ACTION_ADD_CONTACTS_CREATE);
        // Each mode reads only the extras it needs. Group creation needs none, and unused id
        // fields stay null.
        if (flag == ChooseContactsActivity.ACTION_ADD_CONTACTS_CREATE) {
            //创建团队选择联系人
            teamId = getIntent().getStringExtra("teamId");
        } else if (flag == ChooseContactsActivity.ACTION_ADD_CONTACTS_UPDATE) {
            // 添加人员到我的团队
            teamId = getIntent().getStringExtra("teamId");
        } else if (flag == ChooseContactsActivity.ACTION_INVITE_WORK) {
            bidsId = getIntent().getStringExtra("bidsId");
            bidsDetailId = getIntent().getStringExtra("bidsDetailId");
        } else if (flag == ACTION_CREATE_GROUP) {

        } else if (flag == FLAG_ADD_GROUP_MEMBERS) {
            group_id = getIntent().getStringExtra("group_id");
        }
    }


    /**
     * 排序加载数据
     */
    private void loadData() {
        // With an empty list nothing is sorted and no message is posted, so the index and adapter
        // stay as they were.
        if (list != null && list.size() > 0) {
            ArrayList<ContactsBean> list2 = new ArrayList<>();//英文或中文开头的
            ArrayList<ContactsBean> list1 = new ArrayList<>();//特殊字符或数字开头的
            // Splits contacts by their first character: Chinese or English starts go to list2 to
            // be sorted, and anything else goes to list1, which is later appended unsorted at the
            // end.
            RegexUtils regexUtils = new RegexUtils();
            for (int i = 0; i < list.size(); i++) {
                if (regexUtils.checkChinese(list.get(i).getContactsName().substring(0, 1)) || Utils.isEnglish(list.get(i).getContactsName().substring(0, 1))) {
                    list2.add(list.get(i));
                } else {
                    list1.add(list.get(i));
                }
            }

            // Gives each letter-led contact an upper-cased sort letter converted from the first
            // character of its name; this replaces any letter set earlier, such as the nickInitial
            // from the invite-member reply.
            String[] data = new String[list2.size()];
            for (int i = 0; i < list2.size(); i++) {
                data[i] = list2.get(i).getContactsName();
                if (data[i].length() > 0) {
                    list2.get(i).setSortLetter(PinYinUtil.converterToFirstSpell(data[i].substring(0, 1)).toUpperCase());
                }
            }
            // Sorts only the names, using PinYinUtil as the comparator; the loop below maps them
            // back to their beans.
            Arrays.sort(data, new PinYinUtil());
            // For each sorted name, takes the first bean with that name whose contactsId is not
            // yet in sortList and adds a clone. With two contacts both named the same, the first
            // pass picks the first one and the second pass skips it and takes the other.
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < list2.size(); j++) {
                    ContactsBean c = list2.get(j);
                    if (data[i].equals(c.getContactsName())) {
                        int a = 0;
                        if (data[i].equalsIgnoreCase(c.getContactsName())) {
                            for (int k = 0; k < sortList.size(); k++) {
                                if (sortList.get(k).getContactsId().equals(c.getContactsId())) {
                                    break;
                                }
                                a++;
                            }
                            // 已加入的联系人跳过，继续查找同名的其他联系人
                            if (a == sortList.size()) {
                                ContactsBean cc = (ContactsBean) c.clone();
                                sortList.add(cc);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            // Exchange sort keyed only on the first character of each sort letter, so contacts are
            // grouped A to Z by letter.
            for (int i = 0; i < sortList.size() - 1; i++) {
                for (int j = i + 1; j < sortList.size(); j++) {
                    ContactsBean temp = new ContactsBean();
                    if (sortList.get(i).getSortLetter().charAt(0) > sortList.get(j).getSortLetter().charAt(0)) {
                        temp = sortList.get(j);
                        sortList.set(j, sortList.get(i));
                        sortList.set(i, temp);
                    }
                }
            }
            // Rebuilds list as clones: the sorted letter-led contacts first, then the others from
            // list1 in their received order.
            list.clear();
            for (int i = 0; i < sortList.size(); i++) {
                list.add((ContactsBean) sortList.get(i).clone());
            }
            for (int i = 0; i < list1.size(); i++) {
                list.add((ContactsBean) list1.get(i).clone());
            }
            // tempList is appended to here rather than cleared; the adapter shows these clones.
            for (int i = 0; i < list.size(); i++) {
                tempList.add((ContactsBean) list.get(i).clone());
            }
            // Since sortList is now in letter order, collecting first occurrences gives an
            // ascending, duplicate-free letter array.
            for (int i = 0; i < sortList.size(); i++) {
                String letter = (sortList.get(i)).getSortLetter();
                if (!letterList.contains(letter)) {
                    letterList.add(letter);
                }
            }
            String[] sortLetter = new String[letterList.size()];
            for (int i = 0; i < letterList.size(); i++) {
                sortLetter[i] = letterList.get(i);
            }
            // The letter array travels in message.obj; mHandler applies it and refreshes the
            // adapter.
            Message message = Message.obtain();
            message.obj = sortLetter;
            mHandler.sendMessage(message);
        }

    }

    /**
     * 请求网络
     *
     * @param mark
     */
    @Override
    public void loadData(String mark) {
        // Sends the request matching the mark. Each branch's goHttp call carries its own mark so
        // onAfterUIRun can tell the replies apart.
        if (mark.equals(ACTION_QUERY_MYFRIENDS)) {
            queryMyfriends();
        } else if (mark.equals(ACTION_ADD_INVITE)) {
            AddInvite();
        } else if (mark.equals(ACTION_INVITE)) {
            HashMap<String, String> map = new HashMap<>();
            // Drops the trailing comma without checking for empty first; this branch is reached
            // only from the popup, which the right button opens only when ids were selected.
            inviteMemberId = inviteMemberId.substring(0, inviteMemberId.length() - 1);
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("member_ids", "[" + inviteMemberId + "]");
            map.put("bid_id", bidsId);
            map.put("bid_detail_id", bidsDetailId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/bids/invite.do", ACTION_INVITE, map);
        } else if (mark.equals(ACTION_CREATE_GROUP + "")) {
            // The empty check lets an empty selection go out as "[]" instead of failing on
            // substring.
            if (!TextUtils.isEmpty(inviteMemberId)) {
                inviteMemberId = inviteMemberId.substring(0, inviteMemberId.length() - 1);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("memberIds", "[" + inviteMemberId + "]");
            map.put("group_name", "");
            goHttp("http://203.0.113.10:8080/esp/api/v1/contact/create_group.do", ACTION_CREATE_GROUP + "", map);
        } else if (mark.equals(ACTION_ADD_GROUP_MEMBERS)) {
            if (!TextUtils.isEmpty(inviteMemberId)) {
                inviteMemberId = inviteMemberId.substring(0, inviteMemberId.length() - 1);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("group_id", group_id);
            map.put("memberIds", "[" + inviteMemberId + "]");
            // teamId is sent as-is and is null unless the mode was create or update.
            map.put("teamId", teamId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/contact/add_group_members.do", ACTION_ADD_GROUP_MEMBERS, map);
        } else if (mark.equals(ACTION_GETINVITEMEMBER)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("teamId", teamId);
            goHttp("http://203.0.113.10:8080/esp/api/v1/member/getInviteMember.do", ACTION_GETINVITEMEMBER, map);
        }
    }

    /**
     * 请求网络
     */
    private void queryMyfriends() {
        // The access token is the only parameter; the reply is handled in the friend-list branch
        // of onAfterUIRun.
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
        goHttp("http://203.0.113.10:8080/esp/api/v1/contact/query_myfriends.do", ACTION_QUERY_MYFRIENDS, map);
    }

    /**
     * 添加人员到我的团队
     */
    private void AddInvite() {
        HashMap<String, String> map = new HashMap<>();
        // Trims the trailing comma left by the right-button handler, which calls this only after
        // checking that inviteMemberId is not empty.
        inviteMemberId = inviteMemberId.substring(0, inviteMemberId.length() - 1);
        map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
        // Sends the current user's id as the inviter, along with the bracketed list of invited
        // ids.
        map.put("memberId", UserInfoBean.getInstance().getId(this));
        map.put("inviteMemberId", "[" + inviteMemberId + "]");
        map.put("teamId", teamId);
        goHttp("http://203.0.113.10:8080/esp/api/v1/member/AddInvite.do", ACTION_ADD_INVITE, map);
    }


    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);

        // A negative status or an empty body is ignored without any message. A parsed code other
        // than 1 shows the server's message instead.
        if (exchangeBean.getStatus() >= 0) {
            if (exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
                ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
                if (bean.getCode() == 1) {
                    if (exchangeBean.getAction().equals(ACTION_QUERY_MYFRIENDS)) {
                        //加载好友列表数据
                        DataUtils.parseMyfriends(exchangeBean.getCallBackContent(), list);
                        loadData();
                        // Toggles between the empty view and the search bar with the full-list
                        // label, based on whether any contacts arrived.
                        if (list.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                            search_rl.setVisibility(View.GONE);
                            all_text.setVisibility(View.GONE);
                        } else {
                            search_rl.setVisibility(View.VISIBLE);
                            all_text.setVisibility(View.VISIBLE);
                            noContentRl.setVisibility(View.GONE);
                        }
                    } else if (exchangeBean.getAction().equals(ACTION_ADD_INVITE)) {
                        ToastUtils.showTextToast(this, "已发送加入工班的邀请");
                        // Create and update modes return to the team's detail screen, with
                        // CLEAR_TOP so existing screens above it are closed. Any other mode just
                        // reports RESULT_OK to its caller.
                        if (flag == ChooseContactsActivity.ACTION_ADD_CONTACTS_CREATE || flag == ChooseContactsActivity.ACTION_ADD_CONTACTS_UPDATE) {
                            Intent intent = new Intent(this, TeamDetailsActivity.class);
                            intent.putExtra("teamId", teamId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {

                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                    } else if (exchangeBean.getAction().equals(ACTION_INVITE)) {
                        ToastUtils.showTextToast(this, bean.getMsg());
                    } else if (exchangeBean.getAction().equals(ACTION_CREATE_GROUP + "")) {
                        // This local group_id, parsed from the reply, shadows the field and is
                        // passed to the group screen.
                        String group_id = DataUtils.pareCreateGroup(exchangeBean.getCallBackContent());
                        Intent intent = new Intent(this, GroupInfoActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else if (exchangeBean.getAction().equals(ACTION_ADD_GROUP_MEMBERS)) {
                        ToastUtils.showTextToast(this, "添加成功");
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (exchangeBean.getAction().equals(ACTION_GETINVITEMEMBER)) {
                        //加载好友列表数据
                        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                        // The "Members" value is a string that is parsed again into one map per
                        // member.
                        String inviteTeamStr = (String) DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"Members"}).get("Members");
                        DataUtils.parseKeyListDatas(dataList, inviteTeamStr);
                        for (int i = 0; i < dataList.size(); i++) {
                            HashMap<String, String> map = dataList.get(i);
                            ContactsBean contactsBean = new ContactsBean();
                            contactsBean.setConfirmStatus(map.get("confirmStatus"));
                            // Only confirmed members (status "1") show their real name, falling
                            // back to the nickname when it is empty; others always show the
                            // nickname.
                            if (map.get("confirmStatus").equals("1")) {
                                if (Utils.isNull(map.get("realName"))) {
                                    contactsBean.setContactsName(map.get("nickName"));
                                } else {
                                    contactsBean.setContactsName(map.get("realName"));
                                }
                            } else {
                                contactsBean.setContactsName(map.get("nickName"));
                            }
                            contactsBean.setRealName(map.get("realName"));
                            contactsBean.setContactsId(map.get("memberId"));
                            // The server's nickInitial remains the sort letter only for names that
                            // don't start with a Chinese or English character, because loadData()
                            // recomputes the others.
                            contactsBean.setSortLetter(map.get("nickInitial"));
                            contactsBean.setContactsNote(map.get("memDesc"));
                            contactsBean.setContactsHeadUrl(map.get("headImageUrl"));
                            list.add(contactsBean);
                        }
                        // Same sort-and-display steps as the friend list, so both modes share the
                        // letter index and the empty-state handling.
                        loadData();
                        if (list.size() == 0) {
                            noContentRl.setVisibility(View.VISIBLE);
                            search_rl.setVisibility(View.GONE);
                            all_text.setVisibility(View.GONE);
                        } else {
                            search_rl.setVisibility(View.VISIBLE);
                            all_text.setVisibility(View.VISIBLE);
                            noContentRl.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtils.showTextToast(this, bean.getMsg());
                }

            }
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Clears and drops the contact lists once the screen is destroyed; selectList is not
        // cleared here.
        super.onDestroy();
        if (list != null) {
            list.clear();
            list = null;
        }
        if (tempList != null) {
            tempList.clear();
            tempList = null;
        }
        if (sortList != null) {
            sortList.clear();
            sortList = null;
        }
        if (letterList != null) {
            letterList.clear();
            letterList = null;
        }
    }


    @Override
    public void notNetWordCommect() {
        // Hides the empty view. If contacts were already loaded, it also hides the no-network
        // layout so the loaded list stays visible.
        super.notNetWordCommect();
        noContentRl.setVisibility(View.GONE);
        if (list.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the main thread with the default constructor, so it runs on that thread's looper
     * and can touch views. It expects msg.obj to be the String[] of sort letters posted by
     * loadData().
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            mListView.setVisibility(View.VISIBLE);
            String[] letterList = (String[]) msg.obj;
            letterIndexView.setData(letterList);
            chooseContactsAdapter.setData();
            chooseContactsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 搜索框监听
     */
    private class mTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The query is trimmed, so whitespace-only input counts as empty and restores the full
            // list.
            String nameStr = charSequence.toString().trim();
            if (!TextUtils.isEmpty(nameStr)) {
                tempList.clear();
                for (int j = 0; j < list.size(); j++) {
                    String contactsName = list.get(j).getContactsName();
                    String sortLetter = list.get(j).getSortLetter();
                    // A row matches if its name contains the query or its sort letter equals the
                    // query, ignoring case. For example, typing "b" shows every contact whose
                    // letter is "B", even if "b" is not in the name.
                    if (contactsName.contains(nameStr) || sortLetter.equalsIgnoreCase(nameStr)) {
                        tempList.add((ContactsBean) list.get(j).clone());
                        if (j == list.size() - 1) {
                            break;
                        }
                    }
                }
                // The rows are new clones, so check marks are put back from selectList by
                // contactsId; without this, filtering would clear every visible tick.
                for (int j = 0; j < tempList.size(); j++) {
                    for (int k = 0; k < selectList.size(); k++) {
                        if (tempList.get(j).getContactsId().equals(selectList.get(k).getContactsId())) {
                            tempList.get(j).setIsCheck(true);
                            break;
                        }
                    }
                }
                chooseContactsAdapter.notifyDataSetChanged();
            } else {
                // An empty query copies the whole list back as fresh clones and then restores the
                // checks the same way.
                tempList.clear();
                for (int j = 0; j < list.size(); j++) {
                    tempList.add((ContactsBean) list.get(j).clone());
                }
                for (int j = 0; j < tempList.size(); j++) {
                    for (int k = 0; k < selectList.size(); k++) {
                        if (tempList.get(j).getContactsId().equals(selectList.get(k).getContactsId())) {
                            tempList.get(j).setIsCheck(true);
                            break;
                        }
                    }
                }
                chooseContactsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * 复选框监听
     */
    private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The adapter stores the row position in the tag, and the position indexes tempList,
            // which is the currently filtered view.
            int position = (int) compoundButton.getTag();
            String confirmStatus = tempList.get(position).getConfirmStatus();
            // Group creation lets any contact be checked. The other modes accept only contacts
            // whose confirmStatus is "1"; others get a toast and their row state is left
            // unchanged.
            if (flag == ACTION_CREATE_GROUP) {
                tempList.get(position).setIsCheck(b);
                if (b) {
                    // Adds the row object itself, so checking the same contact again after
                    // filtering can add a second entry with the same id.
                    selectList.add(tempList.get(position));
                } else {
                    // Unchecking removes every entry with that id through the iterator, which
                    // allows removal while looping.
                    Iterator<ContactsBean> iter = selectList.iterator();
                    while (iter.hasNext()) {
                        ContactsBean bean = iter.next();
                        if (bean.getContactsId().equals(tempList.get(position).getContactsId())) {
                            iter.remove();
                        }
                    }
                }
            } else {
                if (confirmStatus.equals("1")) {
                    tempList.get(position).setIsCheck(b);
                    if (b) {
                        selectList.add(tempList.get(position));
                    } else {
                        Iterator<ContactsBean> iter = selectList.iterator();
                        while (iter.hasNext()) {
                            ContactsBean bean = iter.next();
                            if (bean.getContactsId().equals(tempList.get(position).getContactsId())) {
                                iter.remove();
                            }
                        }
                    }
                } else {
                    ToastUtils.showTextToast(ChooseContactsActivity.this, "该好友未实名，请选择其他");
                }
            }
        }
    }

    /**
     * 点击监听
     */
    private class mOnClickListener implements View.OnClickListener {
        /**
         * Reused across clicks and only holds the intent being built for the profile screen.
         */
        Intent intent;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.user_head_img:
                    // The adapter tags the avatar with its row position; the bid ids are passed
                    // through and stay null unless the mode is invite-work.
                    int position = (int) view.getTag();
                    intent = new Intent(ChooseContactsActivity.this, HisInfoActivity.class);
                    intent.putExtra("memberId", tempList.get(position).getContactsId());
                    intent.putExtra("isRecruit", "2");
                    intent.putExtra("bidsId", bidsId);
                    intent.putExtra("bidsDetailId", bidsDetailId);
                    startActivity(intent);
                    break;
                case R.id.left_rl:
                    finish();
                    break;
                case R.id.right_rl:
                    // Rebuilds the id string from scratch and counts only distinct ids. For
                    // example, selected ids 7, 9, 7 give "7,9," with total 2.
                    inviteMemberId = "";
                    ArrayList<String> mList = new ArrayList<>();
                    int total = 0;
                    for (int i = 0; i < selectList.size(); i++) {
                        ContactsBean contactsBean = selectList.get(i);
                        if (!mList.contains(contactsBean.getContactsId())) {
                            String contactsId = contactsBean.getContactsId();
                            mList.add(contactsId);
                            inviteMemberId = inviteMemberId + contactsId + ",";
                            total = total + 1;
                        }
                    }
                    // Invite-work does not send at once; it shows a confirm popup with the count,
                    // and the request is sent from the actionText case.
                    if (flag == ACTION_INVITE_WORK) {
                        if (StringUtil.isNull(inviteMemberId)) {
                            ToastUtils.showTextToast(ChooseContactsActivity.this, "请先选择联系人");
                        } else {
                            dissolutionTeamPopWindow.setContent("您已选择" + total + "个联系人\n是否向他们发送应工邀请？");
                            dissolutionTeamPopWindow.setactionText("发送邀请");
                            dissolutionTeamPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    } else if (flag == ACTION_CREATE_GROUP) {
                        if(TextUtils.isEmpty(inviteMemberId)){
                            ToastUtils.showTextToast(ChooseContactsActivity.this, "请先选择联系人");
                        }else {
                            if (validationToken(ACTION_CREATE_GROUP + "")) {
                                loadData(ACTION_CREATE_GROUP + "");
                            }
                        }
                    } else if (flag == FLAG_ADD_GROUP_MEMBERS) {
                        if (validationToken(ACTION_ADD_GROUP_MEMBERS)) {
                            loadData(ACTION_ADD_GROUP_MEMBERS);
                        }
                    } else {
                        // Update mode requires a selection and returns early, so the shared
                        // handling below only runs for the remaining modes.
                        if (flag == ACTION_ADD_CONTACTS_UPDATE) {
                            if (TextUtils.isEmpty(inviteMemberId)) {
                                ToastUtils.showTextToast(ChooseContactsActivity.this, "请先选择联系人");
                            } else {
                                if (validationToken(ACTION_ADD_INVITE)) {
                                    loadData(ACTION_ADD_INVITE);
                                }
                            }
                            return;
                        }
                        // With nothing selected, create mode asks the user to choose a contact,
                        // while any other mode closes with RESULT_OK and sends nothing.
                        if (TextUtils.isEmpty(inviteMemberId)) {
                            if (flag == ACTION_ADD_CONTACTS_CREATE) {
                                ToastUtils.showTextToast(ChooseContactsActivity.this, "请先选择联系人");
                            } else {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } else {
                            if (validationToken(ACTION_ADD_INVITE)) {
                                loadData(ACTION_ADD_INVITE);
                            }
                        }
                    }
                    break;
                case R.id.actionText:
                    // Confirm button of the invite popup: it closes the popup and then sends the
                    // bid invitation for the ids gathered by the right button.
                    dissolutionTeamPopWindow.dismiss();
                    if (validationToken(ACTION_INVITE)){
                        loadData(ACTION_INVITE);
                    }
                    break;
                case R.id.refreshText:
                    // Retry mirrors onCreate: it shows the no-network state when offline,
                    // otherwise it re-requests the list for the current mode.
                    if (!NetWorkUtils.isNetworkConnected(ChooseContactsActivity.this)) {
                        notNetWordCommect();
                    } else {
                        if (flag == ACTION_ADD_CONTACTS_UPDATE) {
                            //添加人员到我的团队
                            if (validationToken(ACTION_GETINVITEMEMBER)){
                                loadData(ACTION_GETINVITEMEMBER);
                            }
                        } else{
                            if (validationToken(ACTION_QUERY_MYFRIENDS)){
                                loadData(ACTION_QUERY_MYFRIENDS);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
