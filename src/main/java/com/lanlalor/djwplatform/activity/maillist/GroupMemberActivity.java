/*
 * Shows a group's members sorted by the pinyin first letter of each name, with the group master
 * moved to the top and a letter index beside the list, and lets a master add or delete members. A
 * query is sent from onCreate, and its response in onAfterUIRun refills originalList.
 * loadMemberData then sorts it through sortList, rebuilds originalList and copies clones into
 * tempList, the list the adapter shows, and posts the index letters to mHandler. The search
 * watcher rebuilds tempList from originalList, while selectList keeps checked members across
 * searches so their checks can be restored. Deleting joins the checked ids into memberIds, sends a
 * delete request and re-queries on success, and isChange makes both back paths return RESULT_OK.
 */
package com.lanlalor.djwplatform.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.ContactAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.popupwindow.AddDelPopWindow;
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
 * 群成员
 */
public class GroupMemberActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Only selectList is created here; the other three are created in onCreate before any use.
     * selectList can hold the same member twice, for example after single checks and then
     * select-all, and onClick drops repeated ids when it builds memberIds.
     */
    private ArrayList<ContactsBean> originalList, tempList, sortList, selectList = new ArrayList<ContactsBean>();
    private TitleView myTitleview;
    private ClearEditText search_edit;
    private String group_id = "";

    private CheckBox all_check;
    private Button delete_btn;
    private RelativeLayout bottom_ll;

    private String ACTION_QUERY_GROUP_MEMBERS = "query_group_members";
    private String ACTION_DEL_GROUP_MEMBERS = "del_group_members";
    /**
     * Comma-separated ids with a trailing comma, such as "12,15,", reset after each successful
     * delete.
     */
    private String memberIds = "";

    /**
     * Request code for AddGroupMemberActivity, matched again in onActivityResult.
     */
    private int FLAG_ADD_GROUP_MEMBERS = 0;

    private AddDelPopWindow addDelPopWindow;

    private DissolutionTeamPopWindow delPopWindow;

    private ContactAdapter contactAdapter;
    private LetterIndexView letterIndexView;
    private ListView member_listview;

    private ArrayList<String> letterList;
    private String isMaster = "";
    /**
     * True in browse mode, where the right title button opens the add/delete popup; false in
     * delete mode, where the same button leaves that mode.
     */
    private boolean isShow = true;

    /**
     * Read from the intent and used only to set up the title button; isMaster above comes from the
     * server response and goes to the adapter.
     */
    private String getIsMaster = "";//1：管理员
    /**
     * Set after a successful add or delete, so that leaving the screen reports RESULT_OK to the
     * caller.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);

        // initView must run first: it reads the intent extras, including getIsMaster checked
        // below, and finds the views that initListener and the adapter setup use.
        initView();
        initListener();

        originalList = new ArrayList<ContactsBean>();
        tempList = new ArrayList<ContactsBean>();
        sortList = new ArrayList<ContactsBean>();
        letterList = new ArrayList<String>();
        // The adapter is bound to tempList itself, so every later change clears and refills
        // tempList in place and then calls notifyDataSetChanged, rather than assigning a new list.
        contactAdapter = new ContactAdapter(tempList, GroupMemberActivity.this, GroupMemberActivity.this);
        member_listview.setAdapter(contactAdapter);
        // Row check boxes report to onCheckedChanged, which reads each box's tag as its row index
        // in tempList.
        contactAdapter.setCheckedChangeListener(this);
        letterIndexView.setListView(member_listview, contactAdapter);

        addDelPopWindow = new AddDelPopWindow(GroupMemberActivity.this, GroupMemberActivity.this);
        delPopWindow = new DissolutionTeamPopWindow(GroupMemberActivity.this, GroupMemberActivity.this);
        delPopWindow.setContent("是否确定删除已选群成员？");

        // For a non-master the right title button gets background 0 and no click listener is
        // registered here, so the add/delete popup is not opened from it.
        if (!getIsMaster.equals("1")) {//不是管理员
            myTitleview.setRightBtnBg(0);
        } else {
            myTitleview.setRightBtnClickListener(GroupMemberActivity.this);
        }

        // The query is sent only when validationToken accepts it; until the response arrives the
        // list stays empty.
        if (validationToken(ACTION_QUERY_GROUP_MEMBERS)) {
            loadData(ACTION_QUERY_GROUP_MEMBERS);
        }

    }

    private void initView() {
        group_id = getIntent().getStringExtra("group_id");
        getIsMaster = getIntent().getStringExtra("isMaster");//1：管理员

        all_check = (CheckBox) findViewById(R.id.all_check);
        delete_btn = (Button) findViewById(R.id.delete_btn);
        bottom_ll = (RelativeLayout) findViewById(R.id.bottom_ll);
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        member_listview = (ListView) findViewById(R.id.member_listview);
        search_edit = (ClearEditText) findViewById(R.id.search_edit);

        letterIndexView = (LetterIndexView) findViewById(R.id.letterIndexView);

    }

    private void initListener() {
        delete_btn.setOnClickListener(GroupMemberActivity.this);
        myTitleview.setLeftBtnClickListener(GroupMemberActivity.this);
        search_edit.addMyTextChangedListener(new mTextWatcher());
        all_check.setOnCheckedChangeListener(GroupMemberActivity.this);
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if (mark.equals(ACTION_QUERY_GROUP_MEMBERS)) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(GroupMemberActivity.this));
            map.put("group_id", group_id);
            goHttp("http://203.0.113.10:8080/esp/api/v1/contact/query_group_members.do", ACTION_QUERY_GROUP_MEMBERS, map);
        } else if (mark.equals(ACTION_DEL_GROUP_MEMBERS)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(GroupMemberActivity.this));
            map.put("group_id", group_id);
            // memberIds keeps its trailing comma, so ids 12 and 15 are sent as "[12,15,]".
            map.put("memberIds", "[" + memberIds + "]");
            goHttp("http://203.0.113.10:8080/esp/api/v1/contact/del_group_members.do", ACTION_DEL_GROUP_MEMBERS, map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collects the checked entries of selectList. The comma-prefixed test skips ids
            // already added: with memberIds "12,", a second 12 is skipped because ",12," contains
            // ",12,", while id 2 is kept because ",12," does not contain ",2,". Without the
            // leading comma, "12," would wrongly match "2,".
            case R.id.actionText://提交
                memberIds = "";
                for (int i = 0; i < selectList.size(); i++) {
                    ContactsBean contactsBean = selectList.get(i);
                    if (contactsBean.isCheck() && !("," + memberIds).contains("," + contactsBean.getContactsId() + ",")) {
                        memberIds += contactsBean.getContactsId() + ",";
                    }
                }

                // With nothing checked, only a toast is shown and no request is sent.
                if (!TextUtils.isEmpty(memberIds)) {
                    if (validationToken(ACTION_DEL_GROUP_MEMBERS)) {
                        loadData(ACTION_DEL_GROUP_MEMBERS);
                    }
                } else {
                    ToastUtils.showTextToast(GroupMemberActivity.this, "请选择成员");
                }
                break;

            case R.id.delete_btn://删除成员的
                // The delete button only opens the confirmation popup; the request itself is sent
                // from the actionText case.
                delPopWindow.showAtLocation(delete_btn, Gravity.CENTER, 0, 0);
                break;
            case R.id.user_head_img://头像
                // The tag is the row index, looked up in tempList, so it points at the right
                // member even while a search filter is active.
                int tag = (Integer) v.getTag();
                Intent intent = new Intent(GroupMemberActivity.this, HisInfoActivity.class);
                intent.putExtra("isRecruit", "2");
                intent.putExtra("memberId", tempList.get(tag).getContactsId());
                startActivity(intent);
                break;
            case R.id.addText://添加成员的
                addDelPopWindow.dismiss();
                Intent intent1 = new Intent(GroupMemberActivity.this, AddGroupMemberActivity.class);
                intent1.putExtra("group_id", group_id);
                // After the add screen returns RESULT_OK, onActivityResult re-queries the members.
                startActivityForResult(intent1, FLAG_ADD_GROUP_MEMBERS);
                break;
            case R.id.delText://删除成员的
                // Enters delete mode: the bottom bar with select-all and delete appears, the
                // adapter switches to DELETE_TYPE, and isShow false makes the right button end the
                // mode on its next click.
                isShow = false;
                addDelPopWindow.dismiss();
                myTitleview.setRightBtnBg(0);
                myTitleview.setRightText("完成");
                myTitleview.setTitleText("删除群成员");
                bottom_ll.setVisibility(View.VISIBLE);
                contactAdapter.setType(contactAdapter.DELETE_TYPE);
                contactAdapter.notifyDataSetChanged();
                break;
            case R.id.left_rl:
                // Same exit as the back key in onKeyUp.
                if (isChange) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.right_rl:
                if (isShow) {
                    addDelPopWindow.showAsDropDown(myTitleview);
                } else {
                    // Leaving delete mode restores the title and the more icon, unchecks the shown
                    // rows and switches the adapter back to SELECT_TYPE.
                    isShow = true;
                    myTitleview.setTitleText("群成员");
                    myTitleview.setRightText("");
                    bottom_ll.setVisibility(View.GONE);
                    myTitleview.setRightBtnBg(R.mipmap.icon_bu_more);
                    for (int i = 0; i < tempList.size(); i++) {
                        ContactsBean contactsBean = tempList.get(i);
                        if (contactsBean.isCheck()) {
                            contactsBean.setIsCheck(false);
                        }
                    }
                    contactAdapter.setType(contactAdapter.SELECT_TYPE);
                    contactAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.all_check://全选
                // Select-all marks every shown row and appends each one to selectList, even if it
                // is already there; unchecking clears all of selectList, including members hidden
                // by the current search.
                if (isChecked) {
                    for (int i = 0; i < tempList.size(); i++) {
                        tempList.get(i).setIsCheck(true);
                        selectList.add(tempList.get(i));
                    }
                } else {
                    for (int i = 0; i < tempList.size(); i++) {
                        ContactsBean contactsBean = tempList.get(i);
                        tempList.get(i).setIsCheck(false);
                    }
                    selectList.clear();
                }
                contactAdapter.notifyDataSetChanged();
                break;
            case R.id.choose_check://选择
                // The tag is the row index in tempList. Removal matches by contact id rather than
                // by object, because tempList holds clones rebuilt on each search, so the bean
                // stored in selectList may be a different object for the same member.
                int tag = (Integer) buttonView.getTag();
                tempList.get(tag).setIsCheck(isChecked);
                if (isChecked) {
                    selectList.add(tempList.get(tag));
                } else {
                    Iterator<ContactsBean> iter = selectList.iterator();
                    while (iter.hasNext()) {
                        ContactsBean bean = iter.next();
                        if (bean.getContactsId().equals(tempList.get(tag).getContactsId())) {
                            iter.remove();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Names whose first character is Chinese or English go to list and are sorted by PinYinUtil;
     * the rest go to list1 and are appended after them in the order received. Nothing happens for
     * an empty originalList.
     */
    private void loadMemberData() {

        if (originalList != null && originalList.size() > 0) {

            ArrayList<ContactsBean> list = new ArrayList<ContactsBean>();
            ArrayList<ContactsBean> list1 = new ArrayList<ContactsBean>();
            RegexUtils regexUtils = new RegexUtils();
            for (int j = 0; j < originalList.size(); j++) {
                if (regexUtils.checkChinese(originalList.get(j).getContactsName().substring(0, 1)) ||
                        Utils.isEnglish(originalList.get(j).getContactsName().substring(0, 1))) {
                    list.add(originalList.get(j));
                } else {
                    list1.add(originalList.get(j));
                }
            }

            String[] data = new String[list.size()];

            for (int z = 0; z < list.size(); z++) {
                data[z] = list.get(z).getContactsName();
                // sortLetter is the upper-cased pinyin initial of the name's first character, used
                // for the letter index and for search.
                list.get(z).setSortLetter(PinYinUtil.converterToFirstSpell(data[z].substring(0, 1)).toUpperCase());
            }
            Arrays.sort(data, new PinYinUtil());
            int num;
            // Maps each sorted name back to a member: for data[n], the first member with that
            // name, ignoring case, that is not yet in sortList is cloned in. num counts sortList
            // entries with a different id, so num equal to sortList.size() means the member is
            // absent. With two members named "Li", ids 3 and 7, the first "Li" adds id 3 and the
            // second skips 3 and adds 7.
            for (int n = 0; n < data.length; n++) {
                for (int m = 0; m < list.size(); m++) {
                    ContactsBean contactsBean = list.get(m);
                    num = 0;
                    if (data[n].equalsIgnoreCase(contactsBean.getContactsName())) {
                        for (int o = 0; o < sortList.size(); o++) {
                            if (!sortList.get(o).getContactsId().equals(contactsBean.getContactsId())) {
                                num++;
                            } else {
                                break;
                            }
                        }
                        if (num == sortList.size()) {
                            ContactsBean c = (ContactsBean) contactsBean.clone();
                            sortList.add(c);
                            break;
                        }
                    }
                }
            }

            // originalList becomes clones of the sorted members followed by the unsorted ones;
            // search later filters this order.
            originalList.clear();

            for (int k = 0; k < sortList.size(); k++) {
                originalList.add((ContactsBean) sortList.get(k).clone());
            }
            for (int k = 0; k < list1.size(); k++) {
                originalList.add((ContactsBean) list1.get(k).clone());
            }

            //群主排在首位
            for (int i = 0; i < originalList.size(); i++) {
                if (originalList.get(i).getIsMaster().equals("1")) {
                    tempList.add(0, (ContactsBean) originalList.get(i).clone());
                } else {
                    tempList.add((ContactsBean) originalList.get(i).clone());
                }
            }

            // Letters are taken in first-seen order from sortList, so the index follows the sort;
            // members from list1 add no letter.
            for (int i = 0; i < sortList.size(); i++) {
                String letter = sortList.get(i).getSortLetter();
                if (!letterList.contains(letter)) {
                    letterList.add(letter);
                }
            }

            String[] sortLetter = new String[letterList.size()];
            for (int m = 0; m < letterList.size(); m++) {
                sortLetter[m] = letterList.get(m);
            }

            // The index letters and the adapter refresh are applied when mHandler handles this
            // message.
            Message message = Message.obtain();
            message.obj = sortLetter;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Created without a Looper, this Handler uses the looper of the thread that builds the
     * activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String[] str = (String[]) msg.obj;
            letterIndexView.setData(str);
            contactAdapter.notifyDataSetChanged();
        }
    };

    private class mTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * A non-empty query rebuilds tempList from originalList with clones whose name contains
         * the text or whose sortLetter equals it ignoring case, so "l" matches every member
         * indexed under L. Order follows originalList, so the master is not moved to the top here.
         * Checks are then restored by matching ids against selectList.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String nameStr = s.toString().trim();

            if (!TextUtils.isEmpty(nameStr)) {
                tempList.clear();
                for (int i = 0; i < originalList.size(); i++) {
                    String contactsName = originalList.get(i).getContactsName();
                    String sortLetter = originalList.get(i).getSortLetter();
                    if (contactsName.contains(nameStr) || sortLetter.equalsIgnoreCase(nameStr)) {
                        tempList.add((ContactsBean) originalList.get(i).clone());
                        if (i == originalList.size() - 1) {
                            break;
                        }
                    }
                }

                for (int j = 0; j < tempList.size(); j++) {
                    for (int k = 0; k < selectList.size(); k++) {
                        if (tempList.get(j).getContactsId().equals(selectList.get(k).getContactsId())) {
                            tempList.get(j).setIsCheck(true);
                        }
                    }
                }

                contactAdapter.notifyDataSetChanged();

            } else {
                // An empty query restores the full list with the master first, as loadMemberData
                // does, and then restores checks from selectList.
                tempList.clear();
                for (int i = 0; i < originalList.size(); i++) {
                            if (originalList.get(i).getIsMaster().equals("1")) {
                                tempList.add(0, (ContactsBean) originalList.get(i).clone());
                            } else {
                                tempList.add((ContactsBean) originalList.get(i).clone());
                            }
                        }
                for (int j = 0; j < tempList.size(); j++) {
                    for (int k = 0; k < selectList.size(); k++) {
                        if (tempList.get(j).getContactsId().equals(selectList.get(k).getContactsId())) {
                            tempList.get(j).setIsCheck(true);
                        }
                    }
                }
                contactAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            isChange = true;
            if (requestCode == FLAG_ADD_GROUP_MEMBERS) {//添加群成员
                if (validationToken(ACTION_QUERY_GROUP_MEMBERS)) {
                    loadData(ACTION_QUERY_GROUP_MEMBERS);
                }
            }
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        super.onAfterUIRun(bean);
        String callBackContent = bean.getCallBackContent();
        int status = bean.getStatus();
        if (status >= 0) {
            if (callBackContent != null && !callBackContent.equals("")) {
                ReturnBean returnBean = DataUtils.parseReturnData(callBackContent);
                if (returnBean.getCode() == 1) {
                    if (bean.getAction().equals(ACTION_QUERY_GROUP_MEMBERS)) {
                        // All four lists are cleared first because loadMemberData appends to
                        // tempList, sortList and letterList; without this, a re-query after an add
                        // or delete would show duplicate rows and letters.
                        originalList.clear();
                        tempList.clear();
                        sortList.clear();
                        letterList.clear();

                        // The parser is given originalList to fill, and what it returns is handed
                        // to the adapter as the master flag.
                        isMaster = DataUtils.parseGroupMembers(callBackContent, originalList);

                        if (originalList == null || originalList.size() < 1) {
                            letterIndexView.setVisibility(View.GONE);
                        } else {
                            letterIndexView.setVisibility(View.VISIBLE);
                        }

                        contactAdapter.setIsMaster(isMaster);
                        loadMemberData();

                    } else if (bean.getAction().equals(ACTION_DEL_GROUP_MEMBERS)) {
                        // After a delete both popups close, memberIds is reset, isChange is set,
                        // and the list is queried again.
                        addDelPopWindow.dismiss();
                        delPopWindow.dismiss();
                        memberIds = "";
                        isChange = true;
                        ToastUtils.showTextToast(GroupMemberActivity.this, returnBean.getMsg());
                        if (validationToken(ACTION_QUERY_GROUP_MEMBERS)) {
                            loadData(ACTION_QUERY_GROUP_MEMBERS);
                        }
                    }
                } else {
                    if (addDelPopWindow != null) {
                        if (addDelPopWindow.isShowing()) {
                            addDelPopWindow.dismiss();
                        }
                    }
                    ToastUtils.showTextToast(GroupMemberActivity.this, returnBean.getMsg());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (originalList != null) {
            originalList.clear();
            originalList = null;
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
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key leaves the same way as the left title button, returning RESULT_OK when
        // members were added or deleted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
