/*
 * Reads the device address book, lets the user upload it, and shows the server's grouped contact
 * list in an expandable list. onCreate loads the local contacts into contactsMap and, when there
 * is a network, requests the grouped list. The upload button turns contactsMap into JSON and sends
 * it, and a successful upload requests the list again. Each list answer refills machiningList,
 * which the adapter shares, expands every group and makes each group header open
 * MoreContactsActivity. Child views carry their group and child index in tags, and onClick uses
 * these to open a profile, add-friend or invite screen.
 */
package com.lanlalor.djwplatform.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.AddFriendActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.adapter.message.OneContactsAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.BaseContactBean;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.ContactsUtil;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class OneContactsActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView contactsListview;
    /**
     * Groups shown by the adapter; the list is built once and refilled in place, so the adapter
     * shows each new answer after notifyDataSetChanged.
     */
    private ArrayList<BaseContactBean> machiningList;
    private OneContactsAdapter oneContactsAdapter;
    private TitleView myTitleview;
    private RelativeLayout upload_rl;
    /**
     * Read by screenData to split the device contacts; onCreate creates it empty.
     */
    private ArrayList<ContactsBean> friendList;

    private String TAG = "OneContactsActivity";

    private String ACTION_ONCE_LIST = "once_list";
    /**
     * Device contacts read in onCreate; the upload button serializes this list.
     */
    private ArrayList<HashMap<String, String>> contactsMap;
    /**
     * Indexes of the last tapped status button, read from its two tags.
     */
    private int groupPosition;
    private int childPosition;
    private String ACTION_UPLOAD_MAILLIST = "ACTION_UPLOAD_MAILLIST";
    /**
     * JSON built by the upload click and read by loadData, so it must be set before
     * loadData(ACTION_UPLOAD_MAILLIST) runs.
     */
    private String contansJson;

    private RelativeLayout noContentRl;
    private TextView refreshText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_contacts);
        initView();
        initListener();
        friendList = new ArrayList<>();
        machiningList = new ArrayList<>();
        oneContactsAdapter = new OneContactsAdapter(this, machiningList);
        contactsListview.setAdapter(oneContactsAdapter);
        // If reading the contacts throws, an empty list is used instead, so the upload click later
        // shows the no-contacts toast rather than failing.
        try {
            contactsMap = ContactsUtil.getContactsMap(this);
        } catch (Exception e) {
            e.printStackTrace();
            contactsMap = new ArrayList<>();
        }
        // Without a network only the no-network handling runs, and no request is sent.
        if (!NetWorkUtils.isNetworkConnected(OneContactsActivity.this)) {
            notNetWordCommect();
        } else {
            if (validationToken(ACTION_ONCE_LIST))
                loadData(ACTION_ONCE_LIST);
        }


    }

    /**
     * 查找控件
     */
    private void initView() {
        myTitleview = (TitleView) findViewById(R.id.my_titleview);
        upload_rl = (RelativeLayout) findViewById(R.id.upload_rl);
        contactsListview = (ExpandableListView) findViewById(R.id.contacts_listview);
        noContentRl = (RelativeLayout) findViewById(R.id.noContentRl);
        noNetworkRl = (RelativeLayout) findViewById(R.id.noNetworkRl);
        refreshText = (TextView) findViewById(R.id.refreshText);
    }

    /**
     * 设置监听
     */
    private void initListener() {
        upload_rl.setOnClickListener(this);
        myTitleview.setLeftBtnClickListener(this);
        refreshText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshText:
                if (!NetWorkUtils.isNetworkConnected(OneContactsActivity.this)) {
                    notNetWordCommect();
                } else {
                    if (validationToken(ACTION_ONCE_LIST))
                        loadData(ACTION_ONCE_LIST);
                }
                break;
            case R.id.user_head_img:
                Intent intent = new Intent(this, HisInfoActivity.class);
                intent.putExtra("isRecruit", "2");
                // The two tags hold the group and child index, which pick the contact whose id
                // opens the profile screen.
                intent.putExtra("memberId", machiningList.get((int) v.getTag(R.id.tag_first)).getChild((int) v.getTag(R.id.tag_second)).getContactsId());
                startActivity(intent);
                break;
            case R.id.upload_rl:
                // The JSON is built from the bookName and mobile keys before the empty check; with
                // no contacts the toast is shown and nothing is sent.
                contansJson = DataUtils.listToJsonArray(contactsMap, new String[]{"bookName", "mobile"});
                if (contactsMap.size() == 0) {
                    ToastUtils.showTextToast(this, "无联系人");
                    return;
                }
                loadData(ACTION_UPLOAD_MAILLIST);
                break;
            case R.id.left_rl:
                finish();
                break;
            case R.id.status_text:
                groupPosition = (int) v.getTag(R.id.tag_first);
                childPosition = (int) v.getTag(R.id.tag_second);
                // Group 0 is the group whose header opens the already-joined list; there, only an
                // isFriend value of "2" opens add-friend. Any other group opens the invite screen
                // with the contact's name and phone.
                if (groupPosition == 0) {
                    if (machiningList.get(groupPosition).getChild(childPosition).getIsFriend().equals("2")) {
                        intent = new Intent(this, AddFriendActivity.class);
                        intent.putExtra("accept_member_id", machiningList.get(groupPosition).getChild(childPosition).getContactsId());
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(this, InviteActivity.class);
                    intent.putExtra("contonsName", machiningList.get(groupPosition).getChild(childPosition).getContactsName());
                    intent.putExtra("mobile", machiningList.get(groupPosition).getChild(childPosition).getPhoneNumber());
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Splits the device contacts into two groups by comparing trimmed phone numbers with
     * friendList. Numbers found in friendList go to the second group and the rest go to the first.
     * Example: contacts A with 123 and B with 456, plus one friend with " 123 ", put B in the
     * first group and A in the second. If friendList is null or empty, the device contacts come
     * back as a single group.
     */
    private ArrayList<BaseContactBean> screenData() {
        ArrayList<BaseContactBean> baseList = new ArrayList<>();
        BaseContactBean contactBean = ContactsUtil.getContacts(this);

        ArrayList<ContactsBean> contactList = contactBean.getContactsList();


        BaseContactBean baseContactBean = new BaseContactBean();
        BaseContactBean baseContactBean1 = new BaseContactBean();
        ArrayList<ContactsBean> mList1 = new ArrayList<>();
        ArrayList<ContactsBean> mList2 = new ArrayList<>();

        if (friendList != null && friendList.size() > 0) {

            int size = contactList.size();
            int size1 = friendList.size();

            for (int i = 0; i < size; i++) {

                String phoneNumber = contactList.get(i).getPhoneNumber().trim();
                boolean isadd = true;
                // The inner loop stops at the first matching friend, so later non-matching friends
                // cannot set isadd back to true.
                for (int j = 0; j < size1; j++) {
                    String friendNumber = friendList.get(j).getPhoneNumber().trim();

                    if (phoneNumber.equals(friendNumber)) {

                        isadd = false;
                        break;
                    } else {
                        isadd = true;
                    }

                }
                if (!isadd) {
                    contactList.get(i).setIsjoin(false);
                    mList1.add(contactList.get(i));

                    // A group's list is set only when a contact lands in it, so a group with no
                    // contacts never has setContactsList called.
                    baseContactBean1.setContactsList(mList1);
                } else {
                    contactList.get(i).setIsjoin(false);
                    mList2.add(contactList.get(i));
                    baseContactBean.setContactsList(mList2);
                }

            }
            baseList.add(baseContactBean);
            baseList.add(baseContactBean1);
        } else {
            baseList.add(contactBean);
        }
        return baseList;
    }

    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        // The upload sends the JSON built in onClick; the list request needs only the token.
        if (mark.equals(ACTION_UPLOAD_MAILLIST)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            map.put("books", contansJson);
            goHttp("http://203.0.113.10:8080/esp/api/v1/addressbook/upload.do", ACTION_UPLOAD_MAILLIST, map);
        } else if (mark.equals(ACTION_ONCE_LIST)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(this));
            goHttp("http://203.0.113.10:8080/esp/api/v1/network/once_list.do", ACTION_ONCE_LIST, map);
        }

    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if (exchangeBean.getStatus() >= 0) {
            if (exchangeBean.getCallBackContent() == null || exchangeBean.getCallBackContent().equals(""))
                return;
            ReturnBean returnBean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
            if (returnBean.getCode() == 1) {
                if (exchangeBean.getAction().equals(ACTION_UPLOAD_MAILLIST)) {
                    ToastUtils.showTextToast(this, "上传成功");

                    // After a successful upload the grouped list is requested again, so the
                    // display follows the uploaded address book.
                    if (validationToken(ACTION_ONCE_LIST))
                        loadData(ACTION_ONCE_LIST);
                } else if (exchangeBean.getAction().equals(ACTION_ONCE_LIST)) {
                    // Cleared before parsing, so each answer replaces the groups rather than
                    // adding to them.
                    machiningList.clear();
                    DataUtils.parseOncelist(exchangeBean.getCallBackContent(), machiningList);
                    oneContactsAdapter.notifyDataSetChanged();
                    // Every group is expanded so its children show without a tap.
                    for (int i = 0; i < oneContactsAdapter.getGroupCount(); i++) {
                        contactsListview.expandGroup(i);
                    }
                    if (machiningList.size() == 0) {
                        noContentRl.setVisibility(View.VISIBLE);
                    } else {
                        noContentRl.setVisibility(View.GONE);
                    }

                    // Returning true consumes the header click, so the default expand or collapse
                    // does not happen. Instead the header opens the full list: group 0 as already
                    // joined, any other group as not joined. The listener is set again on each
                    // list answer.
                    contactsListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                            Intent intent = new Intent(OneContactsActivity.this, MoreContactsActivity.class);
                            if (groupPosition == 0) {
                                intent.putExtra("flag", MoreContactsActivity.FLAG_ALREADY_JOINED);
                            } else {
                                intent.putExtra("flag", MoreContactsActivity.FLAG_NOT_JOINED);
                            }
                            startActivity(intent);
                            return true;
                        }
                    });
                }
            } else {
                // A code other than 1 only shows the server's message and leaves the groups
                // unchanged.
                ToastUtils.showTextToast(this, returnBean.getMsg());
            }

        }

    }

    @Override
    public void notNetWordCommect() {
        super.notNetWordCommect();
        noContentRl.setVisibility(View.GONE);
        // When groups are already shown, the no-network panel is hidden so they stay in view.
        if (machiningList.size() > 0) {
            noNetworkRl.setVisibility(View.GONE);
        }
    }
}
