/*
 * Checks the contacts tab against the fake server: each test makes members with fresh phones and
 * the fixed password, links them with friend, chat_group and group_member rows, logs in through
 * contactsTab, and then walks the screens with click, follow and idleUntil, checking both widgets
 * and server tables. The step helpers drive screens; the data helpers write rows directly. group
 * derives each group's IM id from its row id, and the chat screens use that id as the chat target.
 * addressBook sets a cursor of name and number pairs as the contacts provider's answer, so the
 * address book upload has data to send.
 */
package com.lanlalor.djwplatform.contact;

import com.lanlalor.djwplatform.bean.FriendBean;

import com.lanlalor.djwplatform.activity.me.myproject.FriendActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.djwplatform.AppTest;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.common.SearchFriendActivity;
import com.lanlalor.djwplatform.activity.maillist.AddGroupMemberActivity;
import com.lanlalor.djwplatform.activity.maillist.ContactFragment;
import com.lanlalor.djwplatform.activity.maillist.GroupChatActivity;
import com.lanlalor.djwplatform.activity.maillist.GroupInfoActivity;
import com.lanlalor.djwplatform.activity.maillist.GroupMemberActivity;
import com.lanlalor.djwplatform.activity.maillist.InviteActivity;
import com.lanlalor.djwplatform.activity.maillist.MoreContactsActivity;
import com.lanlalor.djwplatform.activity.maillist.MyContactsActivity;
import com.lanlalor.djwplatform.activity.maillist.OneContactsActivity;
import com.lanlalor.djwplatform.activity.maillist.TwoContactsActivity;
import com.lanlalor.djwplatform.activity.me.myteam.ChooseContactsActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.AddFriendActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.activity.message.MessageFragment;
import com.lanlalor.djwplatform.activity.message.SocialAssistantActivity;
import com.lanlalor.djwplatform.adapter.message.ChooseContactsAdapter;
import com.lanlalor.djwplatform.adapter.message.ContactAdapter;
import com.lanlalor.djwplatform.bean.ContactsBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;

import java.util.List;
import java.util.Map;

import esp.EspServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The Contacts tab: friends, finding and adding a friend, group chats and their members, my network. */
public class ContactsTest extends AppTest {
    /**
     * The password every member in these tests is made with and logs in with.
     */
    private static final String PWD = "123456";

    @Test
    public void theTabListsFriendsByPinyinInitialAndAFriendOpensTheirProfile() {
        Map<String, Object> me = member(newPhone(), PWD, "我");
        Map<String, Object> li = member(newPhone(), PWD, "李四");
        // befriend writes two rows per pair, so me has four friends.
        befriend(me, member(newPhone(), PWD, "张三"), member(newPhone(), PWD, "Bob"), li,
                member(newPhone(), PWD, "阿明"));
        MainActivity main = contactsTab(me);
        StickyListHeadersListView list = (StickyListHeadersListView) tab(main).findViewById(R.id.contact_listview);
        final StickyListHeadersAdapter a = list.getAdapter();
        // The adapter fills only after the friend list arrives, so the test waits for all four
        // rows.
        idleUntil(() -> a.getCount() == 4);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            seen.append(((TextView) a.getHeaderView(i, null, list).findViewById(R.id.text1)).getText())
                    .append(((ContactsBean) a.getItem(i)).getContactsName()).append(' ');
        }
        // Headers are the first letter of each name's pinyin, and rows sort by it: 阿明 A, Bob B, 李四
        // L, 张三 Z.
        assertEquals("A阿明 BBob L李四 Z张三 ", seen.toString());

        // By that order position 2 is 李四; the sticky list's wrapped list serves as the parent for
        // building the row.
        a.getView(2, null, list.getWrappedList()).findViewById(R.id.user_head_img).performClick();
        final HisInfoActivity his = follow(main, HisInfoActivity.class);
        idleUntil(() -> text(his, R.id.name_tv).equals("李四"));
        click(his, R.id.send_msg_btn);
        // The chat screen receives the friend's member id as to_chat_id.
        assertEquals(li.get("id"), follow(his, ChatActivity.class).getIntent().getStringExtra("to_chat_id"));
    }

    @Test
    public void aFriendsPageListsCommonFriendsThenUnfriends() {
        Map<String, Object> me = member(newPhone(), PWD, "我");
        Map<String, Object> li = member(newPhone(), PWD, "李四"), both = member(newPhone(), PWD, "共友");
        befriend(me, li, both);
        // both is a friend of both me and li, so the two share one common friend.
        befriend(li, both);
        MainActivity main = contactsTab(me);
        StickyListHeadersListView list = (StickyListHeadersListView) tab(main).findViewById(R.id.contact_listview);
        final StickyListHeadersAdapter a = list.getAdapter();
        idleUntil(() -> a.getCount() == 2);
        // Finds li's row in whichever of the two positions it sorts to.
        int row = "李四".equals(((ContactsBean) a.getItem(0)).getContactsName()) ? 0 : 1;
        a.getView(row, null, list.getWrappedList()).findViewById(R.id.user_head_img).performClick();
        final HisInfoActivity his = follow(main, HisInfoActivity.class);
        // The options button reads 取消好友 only once the profile has loaded them as friends.
        idleUntil(() -> text(his, R.id.options_btn).equals("取消好友"));

        click(his, R.id.common_friends_rl);
        FriendActivity common = follow(his, FriendActivity.class);
        final ListView rows = (ListView) common.findViewById(R.id.messageListview);
        idleUntil(() -> rows.getAdapter().getCount() > 0 && rows.getAdapter().getItem(0) != null);
        assertEquals(both.get("id"), ((FriendBean) rows.getAdapter().getItem(0)).getMemberId());

        click(his, R.id.options_btn);
        latestPopup().findViewById(R.id.actionText).performClick();
        // Unfriending removes both directed rows between me and li; each keeps exactly one row,
        // the one to both.
        idleUntil(() -> server.db.where("friend", "memberId", li.get("id")).size() == 1);
        assertEquals(1, server.db.where("friend", "memberId", me.get("id")).size());
    }

    @Test
    public void aFriendFoundByPhoneGetsTheRequestInTheirSocialAssistant() {
        Map<String, Object> me = member(newPhone(), PWD, "小李");
        Map<String, Object> wang = member(newPhone(), PWD, "老王");
        HisInfoActivity his = profileBySearch(contactsTab(me), (String) wang.get("mobile"));
        addFriend(his, "我是小李");
        // A second request to the same member is expected to leave one push, carrying the later
        // reason, not two.
        addFriend(his, "工地上见过");

        List<Map<String, Object>> pushes = server.db.where("push", "fromMemberId", me.get("id"));
        assertEquals(1, pushes.size());
        Map<String, Object> push = pushes.get(0);
        assertEquals(wang.get("id"), push.get("memberId"));
        assertEquals("SNS ADD_FRIEND_APPLY 工地上见过 1", push.get("module") + " " + push.get("type") + " "
                + push.get("content") + " " + push.get("status"));
        // The push's bizId points at the friend_apply row, addressed to wang with status "1".
        Map<String, Object> apply = server.db.byId("friend_apply", (String) push.get("bizId"));
        assertEquals(wang.get("id"), apply.get("acceptMemberId"));
        assertEquals("1", apply.get("status"));

        // Clears the logged-in user before wang logs in within the same app.
        UserInfoBean.getInstance().clear(his);
        MainActivity wangs = loggedIn((String) wang.get("mobile"), PWD);
        click(wangs, R.id.foot_item_rl3);
        // Tab three holds the message page with the social assistant entry.
        click(tab(wangs, MessageFragment.class), R.id.social_assistant_rl);
        final SocialAssistantActivity social = follow(wangs, SocialAssistantActivity.class);
        final BaseAdapter requests = adapter(social, R.id.swipeListView_list);
        idleUntil(() -> requests.getCount() == 1);
        // wang's one pending request shows the sender's name.
        assertEquals("小李", ((ContactsBean) requests.getItem(0)).getContactsName());
    }

    @Test
    public void aGroupMadeOfChosenFriendsComesFirstInMyGroupsAndOpensItsChat() {
        Map<String, Object> me = member(newPhone(), PWD, "我");
        befriend(me, member(newPhone(), PWD, "小红"), member(newPhone(), PWD, "阿强"));
        for (int i = 0; i < 10; i++) {
            // Ten older groups, inserted in order, so the new group must sort ahead of all of
            // them.
            group(me, "老群" + i);
        }
        MainActivity main = contactsTab(me);
        click(tab(main), R.id.group_chat_ll);
        // Built by hand with a controller so the test can later run the screen through pause, stop
        // and resume.
        ActivityController<GroupChatActivity> groups = Robolectric.buildActivity(GroupChatActivity.class,
                nextStarted(main)).setup();
        final ListView list = (ListView) groups.get().findViewById(R.id.group_listview);
        // With ten groups the adapter reports eleven rows, the last not a group; 老群9, inserted
        // last, is expected first.
        idleUntil(() -> list.getAdapter().getCount() == 11 && "老群9".equals(groupName(list, 0)));

        click(groups.get(), R.id.right_rl);
        ChooseContactsActivity choose = follow(groups.get(), ChooseContactsActivity.class);
        final ChooseContactsAdapter friends = adapter(choose, R.id.mListView);
        idleUntil(() -> friends.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Ticks both friends in the chooser.
            friends.getView(i, null, null).findViewById(R.id.choose_check).performClick();
        }
        click(choose, R.id.right_rl);
        final GroupInfoActivity info = follow(choose, GroupInfoActivity.class);
        idleUntil(() -> text(info, R.id.group_num_text).equals("3人"));
        // The new group holds me and both friends, and its default name joins their names with 、
        // in this order.
        assertEquals("我、阿强、小红", text(info, R.id.name_text));

        // Taking the groups screen through stop, restart and resume makes it reload, so the new
        // group shows at the top.
        groups.pause().stop().restart().start().resume();
        idleUntil(() -> "我、阿强、小红".equals(groupName(list, 0)) && list.getAdapter().getCount() == 11);
        // A null view is passed to the item click; the position alone picks the group.
        list.performItemClick(null, 0, 0);
        Intent chat = nextStarted(groups.get());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with chat_type 2 and the new group's IM id as its target.
        assertEquals(2, chat.getIntExtra("chat_type", 0));
        assertEquals(server.db.first("chat_group", "groupName", "我、阿强、小红").get("thirdGroupId"),
                chat.getStringExtra("to_chat_id"));
    }

    @Test
    public void groupInfoRenamesMutesAndDissolvesTheGroupClearingItsChat() {
        Map<String, Object> me = member(newPhone(), PWD, "我");
        Map<String, Object> hong = member(newPhone(), PWD, "小红");
        befriend(me, hong);
        Map<String, Object> g = group(me, "老群", hong);
        ChatActivity chat = groupChat(contactsTab(me));
        type(chat, R.id.input_edit, "大家好");
        click(chat, R.id.send_text);
        String myId = (String) me.get("id"), imId = (String) g.get("thirdGroupId");
        // Sending a message leaves a local SQLite chat record for this user and group.
        assertNotNull(SQLiteManger.getInstance().getChatRecode(myId, imId));

        click(chat, R.id.right_rl);
        final GroupInfoActivity info = follow(chat, GroupInfoActivity.class);
        idleUntil(() -> text(info, R.id.group_num_text).equals("2人"));
        // The owner's button reads 解散群; a plain member sees another text, as the last test checks.
        assertEquals("解散群", text(info, R.id.disband_group_text));
        click(info, R.id.modify_name_rl);
        View pop = latestPopup();
        ((TextView) pop.findViewById(R.id.new_name_edit)).setText("工地群");
        // The rename is typed into the popup's edit box; the server changes the same row map g.
        pop.findViewById(R.id.confirm_text).performClick();
        expectToast("修改成功");
        assertEquals("工地群", g.get("groupName"));

        SwitchCompat receive = (SwitchCompat) info.findViewById(R.id.not_disturb_swich);
        // The switch starts on, matching isReceive "1" in the group_member row.
        assertTrue(receive.isChecked());
        receive.setChecked(false);
        final Map<String, Object> mine = server.db.first("group_member", "memberId", myId);
        // Turning it off writes isReceive "2" into this member's row.
        idleUntil(() -> "2".equals(mine.get("isReceive")));

        click(info, R.id.disband_group_text);
        latestPopup().findViewById(R.id.actionText).performClick();
        expectToast("解散成功");
        // Dissolving deletes the local chat record and the group row, then starts the group list.
        assertNull(SQLiteManger.getInstance().getChatRecode(myId, imId));
        assertNull(server.db.byId("chat_group", (String) g.get("id")));
        assertEquals(GroupChatActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    @Test
    public void theOwnerRemovesMembersAndAddsFriendsToTheGroup() {
        Map<String, Object> me = member(newPhone(), PWD, "我");
        Map<String, Object> hong = member(newPhone(), PWD, "小红"), liu = member(newPhone(), PWD, "大刘");
        Map<String, Object> qiang = member(newPhone(), PWD, "阿强"), ken = member(newPhone(), PWD, "Ken");
        befriend(me, hong, liu, qiang, ken);
        Map<String, Object> g = group(me, "工地群", hong, qiang);
        GroupInfoActivity info = groupInfo(contactsTab(me));
        click(info, R.id.group_name_rl);
        GroupMemberActivity members = follow(info, GroupMemberActivity.class);
        final ContactAdapter shown = adapter(members, R.id.member_listview);
        // The owner plus two members; the owner is listed first.
        idleUntil(() -> shown.getCount() == 3);
        assertEquals("我", shown.getItem(0).getContactsName());

        click(members, R.id.right_rl);
        // delText puts the list into choosing mode, where rows show a check box.
        latestPopup().findViewById(R.id.delText).performClick();
        shown.getView(2, null, null).findViewById(R.id.choose_check).performClick();
        // Row 2 is 小红: the owner is first, then 阿强.
        assertEquals("小红", shown.getItem(2).getContactsName());
        click(members, R.id.delete_btn);
        latestPopup().findViewById(R.id.actionText).performClick();
        idleUntil(() -> shown.getCount() == 2);
        // After the delete is confirmed, the server keeps two membership rows, the owner's and
        // 阿强's.
        assertEquals(2, server.db.where("group_member", "groupId", g.get("id")).size());

        click(members, R.id.right_rl);
        click(members, R.id.right_rl);
        latestPopup().findViewById(R.id.addText).performClick();
        Intent request = nextStarted(members);
        // Started from the captured intent so its result can be handed back to the members screen
        // for the same request.
        AddGroupMemberActivity add = start(AddGroupMemberActivity.class, request);
        final ChooseContactsAdapter friends = adapter(add, R.id.mListView);
        idleUntil(() -> friends.getCount() == 3);
        assertEquals(0, friends.getPositionForSection("D"));
        assertEquals(1, friends.getPositionForSection("K"));
        // Friends not in the group are listed: 大刘 D, Ken K, and 小红 X, who was just removed, so
        // each section starts on its own row.
        assertEquals(2, friends.getPositionForSection("X"));
        friends.getView(2, null, null).findViewById(R.id.user_head_img).performClick();
        // Tapping an avatar opens that friend's profile with memberId instead of ticking the row.
        assertEquals(hong.get("id"), nextStarted(add).getStringExtra("memberId"));
        friends.getView(0, null, null).findViewById(R.id.choose_check).performClick();
        click(add, R.id.right_rl);
        idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(members).receiveResult(request, Activity.RESULT_OK, null);
        // Feeding RESULT_OK back makes the members screen reload, with 大刘 third after the owner
        // and 阿强.
        idleUntil(() -> shown.getCount() == 3 && "大刘".equals(shown.getItem(2).getContactsName()));
        assertNotNull(server.db.first("group_member", "memberId", liu.get("id")));
    }

    @Test
    public void myNetworkUploadsTheAddressBookListsBothDegreesAndInvitesBySms() {
        Map<String, Object> me = member(newPhone(), PWD, "我");
        Map<String, Object> wang = member(newPhone(), PWD, "老王"), zhang = member(newPhone(), PWD, "小张");
        befriend(me, wang);
        // wang is a first-degree contact, and 阿亮, wang's friend, is second-degree.
        befriend(wang, member(newPhone(), PWD, "阿亮"));
        // Two address-book entries: 小张, who is a member, and 表哥 with a fixed number.
        addressBook("小张", (String) zhang.get("mobile"), "表哥", "13700000001");
        MainActivity main = contactsTab(me);
        click(tab(main), R.id.my_contacts_ll);
        final MyContactsActivity network = follow(main, MyContactsActivity.class);
        idleUntil(() -> text(network, R.id.one_num_text).equals("1人") && text(network, R.id.two_num_text).equals("1人"));

        click(network, R.id.one_ll);
        OneContactsActivity one = follow(network, OneContactsActivity.class);
        final ExpandableListView groups = (ExpandableListView) one.findViewById(R.id.contacts_listview);
        // The one-degree screen shows two groups.
        idleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        click(one, R.id.upload_rl);
        expectToast("上传成功");
        // After the upload, group 0 holds two people, wang and 小张.
        idleUntil(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 2);
        groups.getExpandableListAdapter().getChildView(0, 1, false, null, groups)
                .findViewById(R.id.user_head_img).performClick();
        assertEquals(zhang.get("id"), nextStarted(one).getStringExtra("memberId"));
        // Group 1's first child is 表哥; its status text opens the invite screen.
        groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups)
                .findViewById(R.id.status_text).performClick();
        InviteActivity invite = follow(one, InviteActivity.class);
        assertEquals("表哥", text(invite, R.id.name_text));
        click(invite, R.id.send_msg_text);
        Intent sms = nextStarted(invite);
        assertEquals("smsto:13700000001", sms.getDataString());
        // The SMS goes to the address-book number, and its body names the inviter with their
        // phone.
        assertTrue(sms.getStringExtra("sms_body").contains("我(" + me.get("mobile") + ")"));

        // Clicks group 0's header row, found by its flat position, which opens the full list for
        // that group.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        MoreContactsActivity joined = follow(one, MoreContactsActivity.class);
        final BaseAdapter rows = adapter(joined, R.id.contact_listview);
        idleUntil(() -> rows.getCount() == 2);
        // isFriend is 1 for wang, a friend, and 2 for 小张, who is not.
        assertEquals("老王 1 小张 2", nameAndFriend(rows, 0) + " " + nameAndFriend(rows, 1));

        click(network, R.id.two_ll);
        TwoContactsActivity two = follow(network, TwoContactsActivity.class);
        final BaseAdapter second = adapter(two, R.id.contacts_listview);
        idleUntil(() -> second.getCount() == 1);
        ContactsBean far = (ContactsBean) second.getItem(0);
        // 阿亮 shares one friend with me, wang.
        assertEquals("阿亮 1", far.getContactsName() + " " + far.getCommonFriendCount());
    }

    @Test
    public void addingSomeoneWhoIsAlreadyAFriendIsRefusedAndAnUnknownPhoneShowsNoCard() {
        Map<String, Object> me = member(newPhone(), PWD, "我");
        Map<String, Object> wang = member(newPhone(), PWD, "老王");
        final SearchFriendActivity search = searchScreen(contactsTab(me));
        found(search, (String) wang.get("mobile"));
        search(search, "13700000002");
        // A number with no member behind it hides the card.
        idleUntil(() -> search.findViewById(R.id.user_info_rl).getVisibility() == View.GONE);

        found(search, (String) wang.get("mobile"));
        click(search, R.id.user_info_rl);
        HisInfoActivity his = follow(search, HisInfoActivity.class);
        click(his, R.id.options_btn);
        AddFriendActivity add = follow(his, AddFriendActivity.class);
        // The friendship is written only after the add screen opened, so the screen still offers
        // the send and the server has to refuse it.
        befriend(me, wang);
        click(add, R.id.right_rl);
        expectToast("你们已经是好友了");
        assertFalse(add.isFinishing());
        // The refused request writes no push.
        assertTrue(server.db.where("push", "fromMemberId", me.get("id")).isEmpty());
    }

    @Test
    public void aMemberLeavesTheGroupAndThenNoLongerReachesIt() {
        Map<String, Object> owner = member(newPhone(), PWD, "群主");
        Map<String, Object> me = member(newPhone(), PWD, "我");
        Map<String, Object> g = group(owner, "工地群", me);
        final GroupInfoActivity info = groupInfo(contactsTab(me));
        idleUntil(() -> text(info, R.id.group_num_text).equals("2人"));
        assertEquals("删除并退出群", text(info, R.id.disband_group_text));
        // A member who is not the owner sees the leave text and no rename row.
        assertEquals(View.GONE, info.findViewById(R.id.modify_name_rl).getVisibility());
        click(info, R.id.disband_group_text);
        latestPopup().findViewById(R.id.actionText).performClick();
        expectToast("退出成功");
        // After leaving, only the owner's membership row remains.
        assertEquals(1, server.db.where("group_member", "groupId", g.get("id")).size());
        final GroupChatActivity groups = follow(info, GroupChatActivity.class);
        idleUntil(() -> groups.findViewById(R.id.noContentRl).getVisibility() == View.VISIBLE);
    }

    // ---- steps -----------------------------------------------------------------------------------

    /** Logs the member in (forgetting the screens that opened) and opens the Contacts tab. */
    private static MainActivity contactsTab(Map<String, Object> me) {
        MainActivity main = loggedIn((String) me.get("mobile"), PWD);
        // Each call pops one started intent from Robolectric's queue; the loop ends on null once
        // none are left.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        // Tab four is the contacts page.
        click(main, R.id.foot_item_rl4);
        return main;
    }

    private static View tab(MainActivity main) {
        return tab(main, ContactFragment.class);
    }

    private static View tab(MainActivity main, Class<? extends Fragment> cls) {
        // Searches the main screen's fragments for the page's class and fails the test if none is
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    private static void click(View root, int id) {
        // Takes a View so clicks can target a fragment's view; performClick is false when the view
        // has no click listener, which fails the test.
        assertTrue(root.findViewById(id).performClick());
    }

    private static void search(SearchFriendActivity s, String mobile) {
        type(s, R.id.search_edit, mobile);
        // Only an Enter key-down is sent to the search box; the screen is expected to search on
        // it.
        s.findViewById(R.id.search_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static SearchFriendActivity searchScreen(MainActivity main) {
        click(tab(main), R.id.right_rl);
        return follow(main, SearchFriendActivity.class);
    }

    /** Searches the phone and waits for the member's card. */
    private static void found(final SearchFriendActivity s, String mobile) {
        search(s, mobile);
        idleUntil(() -> s.findViewById(R.id.user_info_rl).getVisibility() == View.VISIBLE);
    }

    /** From the tab's search button: the member found by phone, then their profile. */
    private static HisInfoActivity profileBySearch(MainActivity main, String mobile) {
        SearchFriendActivity s = searchScreen(main);
        found(s, mobile);
        click(s, R.id.user_info_rl);
        return follow(s, HisInfoActivity.class);
    }

    private static void addFriend(HisInfoActivity his, String reason) {
        click(his, R.id.options_btn);
        AddFriendActivity add = follow(his, AddFriendActivity.class);
        type(add, R.id.friendEdit, reason);
        click(add, R.id.right_rl);
        expectToast("发送好友申请成功");
        assertTrue(add.isFinishing());
    }

    /** From the tab: my groups, the first group's chat. */
    private static ChatActivity groupChat(MainActivity main) {
        click(tab(main), R.id.group_chat_ll);
        GroupChatActivity groups = follow(main, GroupChatActivity.class);
        final ListView list = (ListView) groups.findViewById(R.id.group_listview);
        idleUntil(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 0, 0);
        return follow(groups, ChatActivity.class);
    }

    private static GroupInfoActivity groupInfo(MainActivity main) {
        ChatActivity chat = groupChat(main);
        click(chat, R.id.right_rl);
        return follow(chat, GroupInfoActivity.class);
    }

    private static View latestPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the latest popup has already closed, before its content is handed back.
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** The list's own adapter (without the footer's wrapper). */
    @SuppressWarnings("unchecked")
    private static <T> T adapter(Activity a, int listId) {
        Object adapter = ((ListView) a.findViewById(listId)).getAdapter();
        // The unchecked cast lets callers assign to ChooseContactsAdapter, ContactAdapter or
        // BaseAdapter; a wrong type fails at that assignment.
        return (T) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
                : adapter);
    }

    private static String groupName(ListView list, int row) {
        // Gives null unless another row follows the one asked for, so the trailing row is never
        // read as a group; group rows are maps with a groupName key.
        return list.getAdapter().getCount() > row + 1
                ? ((Map<?, ?>) list.getAdapter().getItem(row)).get("groupName").toString() : null;
    }

    private static String nameAndFriend(BaseAdapter rows, int i) {
        ContactsBean b = (ContactsBean) rows.getItem(i);
        // Joins name and isFriend, such as "老王 1".
        return b.getContactsName() + " " + b.getIsFriend();
    }

    // ---- data ------------------------------------------------------------------------------------

    @SafeVarargs
    private static void befriend(Map<String, Object> me, Map<String, Object>... others) {
        for (Map<String, Object> o : others) {
            // Two directed rows per pair, written without the createTime that CommunityTest's
            // befriend sets.
            server.db.insert("friend", EspServer.map("memberId", me.get("id"), "friendId", o.get("id")));
            server.db.insert("friend", EspServer.map("memberId", o.get("id"), "friendId", me.get("id")));
        }
    }

    @SafeVarargs
    private static Map<String, Object> group(Map<String, Object> master, String name, Map<String, Object>... others) {
        Map<String, Object> g = server.db.insert("chat_group", EspServer.map("groupName", name,
                "masterId", master.get("id")));
        // The IM id is "im" plus the row id, set after the insert because the id comes from it: a
        // row id of 7 gives im7.
        g.put("thirdGroupId", "im" + g.get("id"));
        // The master gets a membership row too, so group counts such as 2人 include the master.
        server.db.insert("group_member", EspServer.map("groupId", g.get("id"), "memberId", master.get("id"),
                "isReceive", "1"));
        for (Map<String, Object> o : others) {
            server.db.insert("group_member", EspServer.map("groupId", g.get("id"), "memberId", o.get("id"),
                    "isReceive", "1"));
        }
        return g;
    }

    /** The phone's address book: name, number pairs, as the contacts provider answers ContactsUtil. */
    private static void addressBook(final String... nameNumber) {
        // The cursor is tied to the Phone content URI, so a query of that URI returns these pairs.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
                    // Starts before the first row; with two pairs moveToNext gives rows 0 and 1,
                    // then false.
                    private int row = -1;

                    @Override
                    public boolean moveToNext() {
                        return ++row < nameNumber.length / 2;
                    }

                    @Override
                    public String getString(int column) {
                        // Column 0 reads the name and column 1 the number of the current pair: row
                        // 1, column 1 reads index 3.
                        return nameNumber[row * 2 + column];
                    }

                    @Override
                    public void close() {
                    }
                });
    }
}
