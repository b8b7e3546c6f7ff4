/*
 * Drives each of the four assistant screens end to end. A test inserts backend rows and push rows
 * for a member, opens the assistant from the Messages tab with open, and checks the drawn rows,
 * the screens they start and what actions change in server.db. Lists are read through waitForRows,
 * which adds one to the expected count for the footer, so the number a test passes is the number
 * of pushes shown. pushRow stamps each push a minute after the previous one, so the push inserted
 * last is expected at position 0.
 */
package com.lanlalor.djwplatform.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.home.findwork.FindTeamActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AlreadySignedActivity;
import com.lanlalor.djwplatform.activity.me.myproject.ProjectDetailActivity;
import com.lanlalor.djwplatform.activity.me.myproject.TaSignedActivity;
import com.lanlalor.djwplatform.activity.message.CommentAssistantActivity;
import com.lanlalor.djwplatform.activity.message.RecruitAssistantActivity;
import com.lanlalor.djwplatform.activity.message.ResponseAssistantActivity;
import com.lanlalor.djwplatform.activity.message.SocialAssistantActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import esp.EspServer;

/** The comment, response, recruit and social assistants over the pushes the backend keeps. */
public class AssistantsTest extends MessageTabBase {
    /**
     * Inserts one row into the named backend table from alternating key/value arguments and
     * returns it as stored, so the caller can read its generated "id". This overloads the
     * inherited row(ListView, int), which draws a list row instead.
     */
    static Map<String, Object> row(String table, Object... kv) {
        return server.db.insert(table, EspServer.map(kv));
    }

    /** Opens an assistant from the Messages tab and waits for its list to show rows + footer. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Map<String, Object> me, int entry, Class<T> cls, int listId, final int rows) {
        // The Messages tab is shown first because each assistant is entered from a row of that
        // tab. The wait at the end keeps callers from reading rows before the first page arrives.
        MainActivity main = messagesTab(me);
        click(main, entry);
        T screen = follow(main, cls);
        waitForRows((ListView) screen.findViewById(listId), rows);
        return screen;
    }

    /**
     * Waits with idleUntil until the adapter holds rows plus one entries, the extra one being the
     * footer. waitForRows(list, 2) waits for a count of 3, and waitForRows(list, 0) waits for a
     * count of 1, the empty state.
     */
    static void waitForRows(final ListView list, final int rows) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares for equality rather than at-least, so the wait also detects a list
                // shrinking after a filter or delete.
                return list.getAdapter().getCount() == rows + 1;
            }
        });
    }

    /**
     * Clicks a child view inside a freshly drawn row, which reaches the handler the adapter
     * attaches to that child rather than the list's item click.
     */
    static void clickIn(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
    }

    /**
     * Acts on the most recent popup window of the application. It must therefore run after the
     * click that opens that popup and before any other popup appears.
     */
    static void clickInPopup(int id) {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /**
     * Reads the member's push rows straight from the backend, to check what a delete really
     * removed.
     */
    static List<Map<String, Object>> pushesOf(Map<String, Object> member) {
        return server.db.where("push", "memberId", id(member));
    }

    @Test
    public void theCommentAssistantListsFiltersAndDeletesComments() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        Map<String, Object> li = someone("小李");
        // The post belongs to the viewer. The reply's parentId and floorId both point at the
        // viewer's own comment, which makes it a reply to that comment.
        Map<String, Object> post = row("post", "memberId", id(me), "content", "工地开工啦");
        Map<String, Object> mine = row("comment", "postId", post.get("id"), "memberId", id(me), "content", "欢迎来看");
        Map<String, Object> his = row("comment", "postId", post.get("id"), "memberId", id(wang), "content", "写得好");
        Map<String, Object> reply = row("comment", "postId", post.get("id"), "memberId", id(li), "content", "谢谢",
                "parentId", mine.get("id"), "floorId", mine.get("id"));
        // Two comment pushes of different types. The one inserted second has the later createTime
        // and must show on top.
        pushRow(me, "BID_COMMENT", "BID_TO_SEND", wang, his.get("id"), "写得好");
        pushRow(me, "BID_COMMENT", "BID_TO_REVERT", li, reply.get("id"), "谢谢");
        CommentAssistantActivity screen = open(me, R.id.comment_assistant_rl, CommentAssistantActivity.class,
                R.id.comment_listview, 2);
        ListView list = (ListView) screen.findViewById(R.id.comment_listview);
        // Row 0 is the reply: it names the replier and quotes the viewer's own comment and its
        // author. Row 1 quotes the post itself.
        View top = row(list, 0);
        assertEquals("小李", text(top, R.id.name_text));
        assertEquals("谢谢", text(top, R.id.content_text));
        assertEquals("阿明", text(top, R.id.post_username_text));
        assertEquals("欢迎来看", text(top, R.id.post_content_text));
        assertEquals("写得好", text(row(list, 1), R.id.content_text));
        assertEquals("工地开工啦", text(row(list, 1), R.id.post_content_text));

        // The title opens a filter popup. Choosing the sent filter keeps only the BID_TO_SEND
        // push, so one row is left.
        click(screen, R.id.title_text);
        clickInPopup(R.id.my_send_text);
        waitForRows(list, 1);
        assertEquals("老王", text(row(list, 0), R.id.name_text));
        // Delete asks for confirmation in a second popup, whose actionText confirms. After the
        // toast the list is empty and the empty view shows.
        clickIn(list, 0, R.id.delete_text);
        clickInPopup(R.id.actionText);
        expectToast("删除成功");
        waitForRows(list, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noContentRl).getVisibility());
        // Only the push that was shown and deleted is gone on the backend; the BID_TO_REVERT push
        // stays.
        assertEquals(1, pushesOf(me).size());
        assertEquals("BID_TO_REVERT", pushesOf(me).get(0).get("type"));
    }

    @Test
    public void theResponseAssistantShowsInvitationsThatOpenTheRecruitment() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        Map<String, Object> project = row("project", "memberId", id(wang), "projectName", "滨江花园", "projectAddress", "滨江路8号");
        // The row shows this bid's bidType 2 as 工班 and appends the bid_detail's work type name to
        // the invitation text.
        Map<String, Object> bid = row("bid", "memberId", id(wang), "projectId", project.get("id"), "bidType", "2");
        row("bid_detail", "bidId", bid.get("id"), "workTypeName", "木工班组");
        // The invitation's bizId is the bid id, which the status control later passes on as
        // bids_id.
        pushRow(me, "BID_APPLY", "BID_TO_INVITE", wang, bid.get("id"), "老王邀请你应工");
        ResponseAssistantActivity screen = open(me, R.id.response_assistant_rl, ResponseAssistantActivity.class,
                R.id.response_listview, 1);
        ListView list = (ListView) screen.findViewById(R.id.response_listview);
        View invite = row(list, 0);
        assertEquals("他邀请我应工:木工班组", text(invite, R.id.workersText));
        assertEquals("工班", text(invite, R.id.typeText));
        assertEquals("老王", text(invite, R.id.nameText));
        assertEquals("滨江花园", text(invite, R.id.projectNameText));
        assertEquals("滨江路8号", text(invite, R.id.projectAddressText));
        // The status control starts the team search screen in its team mode for this bid.
        clickIn(list, 0, R.id.statueText);
        Intent opened = nextStarted(screen);
        assertEquals(FindTeamActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(FindTeamActivity.FLAG_TEAM, opened.getIntExtra("flag", 0));
        assertEquals(bid.get("id"), opened.getStringExtra("bids_id"));
    }

    @Test
    public void theRecruitAssistantShowsApplicationsAndSigningsThatOpenTheirScreens() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        Map<String, Object> li = someone("小李");
        Map<String, Object> project = row("project", "memberId", id(me), "projectName", "滨江花园", "projectAddress", "滨江路8号");
        // bidType 1 here is shown as 工人, against 工班 for type 2 in the response test.
        Map<String, Object> bid = row("bid", "memberId", id(me), "projectId", project.get("id"), "bidType", "1");
        Map<String, Object> detail = row("bid_detail", "bidId", bid.get("id"), "workTypeName", "木工");
        Map<String, Object> apply = row("apply", "bidId", bid.get("id"), "bidDetailId", detail.get("id"), "memberId", id(li));
        Map<String, Object> signed = row("apply", "bidId", bid.get("id"), "bidDetailId", detail.get("id"), "memberId", id(wang));
        Map<String, Object> contract = row("contract", "bidId", bid.get("id"), "bidDetailId", detail.get("id"),
                "applyId", signed.get("id"), "demandMemberId", id(me), "supplyMemberId", id(wang));
        // The application push points at an apply row and the signing push at a contract row. Each
        // bizId is what the row's status control hands to the screen it opens.
        pushRow(me, "BID_RECRUIT", "BID_TO_APPLY", li, apply.get("id"), "小李想应工");
        pushRow(me, "BID_RECRUIT", "BID_AGREE_SIGIN", wang, contract.get("id"), "老王同意签订");
        RecruitAssistantActivity screen = open(me, R.id.recruit_assistant_rl, RecruitAssistantActivity.class,
                R.id.recruit_listview, 2);
        ListView list = (ListView) screen.findViewById(R.id.recruit_listview);
        // The signing push was inserted last, so it is row 0 and the application is row 1.
        assertEquals("他同意签订:木工", text(row(list, 0), R.id.workersText));
        assertEquals("老王", text(row(list, 0), R.id.nameText));
        assertEquals("他想应工:木工", text(row(list, 1), R.id.workersText));
        assertEquals("工人", text(row(list, 1), R.id.typeText));

        // The application row opens the signing screen with the apply id, type ACTION_WORKER and
        // isDemand "1".
        clickIn(list, 1, R.id.statueText);
        Intent opened = nextStarted(screen);
        assertEquals(TaSignedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(apply.get("id"), opened.getStringExtra("bid_apply_id"));
        assertEquals("ACTION_WORKER", opened.getStringExtra("type"));
        assertEquals("1", opened.getStringExtra("isDemand"));
        // The signing row opens the signed-contract screen by contract id, and its project area
        // opens the project details by project id.
        clickIn(list, 0, R.id.statueText);
        opened = nextStarted(screen);
        assertEquals(AlreadySignedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(contract.get("id"), opened.getStringExtra("contractId"));
        clickIn(list, 0, R.id.projectRl);
        opened = nextStarted(screen);
        assertEquals(ProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(project.get("id"), opened.getStringExtra("id"));
        // Position 2 is the footer; clicking it must start no screen.
        list.performItemClick(row(list, 2), 2, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theSocialAssistantAcceptsFriendsAndTeamMembersAndDeletes() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        Map<String, Object> li = someone("小李");
        // The viewer owns the team, so the join request is for the viewer's own team.
        Map<String, Object> team = row("team", "memberId", id(me), "teamName", "阿明木工班");
        // The friend request carries an empty bizId, while the join request carries the team id.
        pushRow(me, "SNS", "ADD_FRIEND_APPLY", wang, "", "我是老王");
        pushRow(me, "SNS", "TEAM_JOIN_APPLY", li, team.get("id"), "想加入");
        SocialAssistantActivity screen = open(me, R.id.social_assistant_rl, SocialAssistantActivity.class,
                R.id.swipeListView_list, 2);
        ListView list = (ListView) screen.findViewById(R.id.swipeListView_list);
        // Newest first: the join request is row 0 and the friend request row 1. Each row shows a
        // sentence built from the sender's name.
        assertEquals("小李申请加入你的工班", text(row(list, 0), R.id.last_msg_text));
        assertEquals("老王申请加你为好友", text(row(list, 1), R.id.last_msg_text));
        assertEquals("接受", text(row(list, 1), R.id.statue_btn));

        // Accepting shows a toast, then after settle the button reads as accepted. Friend rows
        // then exist in both directions: one owned by the sender, and one owned by the viewer
        // whose friendId is the sender.
        clickIn(list, 1, R.id.statue_btn);
        expectToast("你已通过好友请求");
        settle();
        assertEquals("已接受", text(row(list, 1), R.id.statue_btn));
        assertNotNull(server.db.first("friend", "memberId", id(wang)));
        assertEquals(id(wang), server.db.first("friend", "memberId", id(me)).get("friendId"));

        clickIn(list, 0, R.id.statue_btn);
        expectToast("你已通过工班请求");
        settle();
        assertEquals("已接受", text(row(list, 0), R.id.statue_btn));
        // Accepting the join request adds the requester to team_member for that team.
        assertEquals(id(li), server.db.first("team_member", "teamId", team.get("id")).get("memberId"));

        // Deleting the friend request leaves only the join request, so its sender becomes row 0.
        clickIn(list, 1, R.id.delete_rl);
        expectToast("删除成功");
        waitForRows(list, 1);
        assertEquals("小李", text(row(list, 0), R.id.item_name_text));
    }

    @Test
    public void anAssistantPagesTenAtATimeThroughItsOwnMessagesOnly() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        // Twelve requests to the viewer, more than the first page of ten.
        for (int i = 0; i < 12; i++) {
            pushRow(me, "SNS", "ADD_FRIEND_APPLY", wang, "", "申请" + i);
        }
        // Two pushes that must never show here: one addressed to the other member, and one from
        // the comment module rather than the social one.
        pushRow(wang, "SNS", "ADD_FRIEND_APPLY", me, "", "不是给我的");
        pushRow(me, "BID_COMMENT", "BID_TO_SEND", wang, "1", "别的助手");
        SocialAssistantActivity screen = open(me, R.id.social_assistant_rl, SocialAssistantActivity.class,
                R.id.swipeListView_list, 10);
        ListView list = (ListView) screen.findViewById(R.id.swipeListView_list);
        // Selects position 10, the footer after ten rows, and reports the idle scroll state by
        // hand, which asks for the next page. The list then holds exactly twelve, proving the two
        // excluded pushes never entered it.
        list.setSelection(10);
        settle();
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(list, 12);
    }

    @Test
    public void anAssistantLoadsAgainAfterARequestFails() throws Exception {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        pushRow(me, "SNS", "ADD_FRIEND_APPLY", wang, "", "申请一");
        SocialAssistantActivity screen = open(me, R.id.social_assistant_rl, SocialAssistantActivity.class,
                R.id.swipeListView_list, 1);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.mSwipeLayout);
        pushRow(me, "SNS", "ADD_FRIEND_APPLY", wang, "", "申请二");
        // The proxy port is kept so the finally block can put it back for the later refresh.
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port. Closing the socket at once leaves a port with
        // no listener, so requests sent through that proxy fail to connect.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            // The indicator is turned on as a pull would turn it on, and the wait ends only when
            // the failure path turns it off again.
            swipe.setRefreshing(true);
            screen.onRefresh();
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !swipe.isRefreshing();
                }
            });
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // With the proxy restored, the same refresh succeeds and shows both requests. This shows a
        // failed load leaves the screen able to load again.
        screen.onRefresh();
        waitForRows((ListView) screen.findViewById(R.id.swipeListView_list), 2);
    }

    @Test
    public void acceptingARequestThatIsGoneSaysSo() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        Map<String, Object> request = pushRow(me, "SNS", "ADD_FRIEND_APPLY", wang, "", "我是老王");
        SocialAssistantActivity screen = open(me, R.id.social_assistant_rl, SocialAssistantActivity.class,
                R.id.swipeListView_list, 1);
        // The push is removed from the backend after the list has drawn it, so the row still shows
        // but the accept request finds nothing.
        server.db.rows("push").remove(request);
        clickIn((ListView) screen.findViewById(R.id.swipeListView_list), 0, R.id.statue_btn);
        expectToast("该消息不存在");
        // No friend row is created for the viewer.
        assertNull(server.db.first("friend", "memberId", id(me)));
    }
}
