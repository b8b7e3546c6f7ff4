/*
 * Seeds the fake server's tables directly with posts, comments, praises and friendships, then
 * drives the community screens and checks both their rows and the server rows they change. The
 * shared server is static, so the helpers that insert rows are static too, while ann and bob are
 * rebuilt before every test. Lists load asynchronously, so rowOf polls by advancing the main
 * looper until the wanted text shows. Rows are read through adapter.getView rather than from
 * laid-out children. openFromHot and openFloor chain the usual path: hot list, then post details,
 * then a floor's thread.
 */
package com.lanlalor.djwplatform.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.djwplatform.AppTest;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.community.CircleDetailsActivity;
import com.lanlalor.djwplatform.activity.community.FriendTrendsActivity;
import com.lanlalor.djwplatform.activity.community.MyPostActivity;
import com.lanlalor.djwplatform.activity.community.PostDetailsActivity;
import com.lanlalor.djwplatform.activity.community.PostMessageActivity;
import com.lanlalor.djwplatform.activity.community.PostReplyActivity;
import com.lanlalor.djwplatform.activity.community.ReportActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import esp.EspServer;

/**
 * The Community tab: hot posts, circles, friends' posts, a post and its floors, writing, reporting, my posts.
 * Conscrypt off: the upload SDK's OkHttp 3.2 reads the JDK's TLS context (needs sun.security.ssl opened).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommunityTest extends AppTest {
    /**
     * Member rows made fresh before each test with password pw1234; helpers read their id and
     * mobile keys.
     */
    private Map<String, Object> ann;
    private Map<String, Object> bob;

    @Before
    public void twoMembers() {
        // Only these three tables are emptied, so hot lists and counts see just this test's posts;
        // member rows remain, and new phone numbers keep each test's members apart.
        for (String t : new String[]{"post", "comment", "praise"}) {
            server.db.rows(t).clear();
        }
        ann = member(newPhone(), "pw1234", "阿安");
        bob = member(newPhone(), "pw1234", "阿波");
    }

    private static Map<String, Object> post(Map<String, Object> by, String themeId, String content) {
        // isDelete "2" is a live post; the poster-removal test expects the same map to hold "1"
        // once the post is deleted. creatTime is the current epoch milliseconds as a string.
        return server.db.insert("post", EspServer.map("memberId", by.get("id"), "themeId", themeId, "title", "",
                "content", content, "photos", new ArrayList<Object>(), "creatTime", String.valueOf(System.currentTimeMillis()),
                "isDelete", "2"));
    }

    private static Map<String, Object> comment(Map<String, Object> by, Map<String, Object> post, Map<String, Object> floor,
                                               String text) {
        // With a null floor the row is a top-level floor with empty parentId and floorId; given a
        // floor, both fields take that floor's id, making a reply inside it.
        return server.db.insert("comment", EspServer.map("postId", post.get("id"), "memberId", by.get("id"),
                "parentId", floor == null ? "" : floor.get("id"), "floorId", floor == null ? "" : floor.get("id"),
                "content", text, "commentTime", String.valueOf(System.currentTimeMillis())));
    }

    private static void befriend(Map<String, Object> a, Map<String, Object> b) {
        // A friendship is two directed rows, one each way, so either member's friend query finds
        // the other.
        server.db.insert("friend", EspServer.map("memberId", a.get("id"), "friendId", b.get("id"), "createTime", "0"));
        server.db.insert("friend", EspServer.map("memberId", b.get("id"), "friendId", a.get("id"), "createTime", "0"));
    }

    private MainActivity community(Map<String, Object> who) {
        // null opens the main screen without logging in; otherwise the member logs in with the
        // fixed password. The second tab button then shows the community page, pager index 1.
        MainActivity main = who == null ? start(MainActivity.class) : loggedIn((String) who.get("mobile"), "pw1234");
        click(main, R.id.foot_item_rl2);
        return main;
    }

    private static View row(ListView list, int i) {
        // Asks the adapter for a new row view at position i, so a row can be read even if the list
        // never laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits (letting delayed reloads run) for the row whose view id shows the text; returns its position. */
    private static int rowOf(final ListView list, final int id, final String text) {
        // A one-element array lets the lambda hand the found position back out.
        final int[] at = {-1};
        idleUntil(() -> {
            // Each poll first advances the main looper by 100 ms, so reloads posted with a delay
            // run before the rows are scanned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView t = (TextView) row(list, i).findViewById(id);
                // Rows without that view, such as a footer, are skipped; the first exact match
                // wins, so duplicate texts give the lower position.
                if (t != null && text.equals(t.getText().toString())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    private static void tapRow(ListView list, int i) {
        // Goes through the list's item-click listener with the row view, position and adapter id,
        // as a tap on the row would.
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
    }

    private static void tapIn(View row, int id) {
        assertTrue(row.findViewById(id).performClick());
    }

    private static PopupWindow popup() {
        // The popup window most recently shown anywhere in the app, as Robolectric's application
        // shadow records it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private PostDetailsActivity openFromHot(MainActivity main, String content) {
        ListView hot = (ListView) main.findViewById(R.id.hot_listview);
        tapRow(hot, rowOf(hot, R.id.content_text, content));
        PostDetailsActivity details = follow(main, PostDetailsActivity.class);
        ListView list = (ListView) details.findViewById(R.id.report_listview);
        // Returns only once row 0 of the detail list shows the post's own content, so callers can
        // read or tap it at once.
        idleUntil(() -> content.equals(text(row(list, 0), R.id.content_text)));
        return details;
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    @Test
    public void hotPostsPutTheLivelyFirstAndReadWithoutLogin() {
        post(ann, "1", "没人理");
        Map<String, Object> lively = post(ann, "2", "大家来看");
        // One praise by bob is the only difference between the two posts, and the test expects the
        // praised one above the other.
        server.db.insert("praise", EspServer.map("postId", lively.get("id"), "memberId", bob.get("id"), "createTime", "0"));
        MainActivity main = community(null);
        ListView hot = list(main, R.id.hot_listview);
        int first = rowOf(hot, R.id.content_text, "大家来看");
        assertTrue(first < rowOf(hot, R.id.content_text, "没人理"));
        View r = row(hot, first);
        assertEquals("阿安", text(r, R.id.name_text));
        assertEquals("点赞 1", text(r, R.id.praise_num_text));
        // This label comes from the post's theme id, "2" here.
        assertEquals("技术交流", text(r, R.id.label_text));
        PostDetailsActivity details = openFromHot(main, "大家来看");
        assertEquals("阿安", text(row(list(details, R.id.report_listview), 0), R.id.name_text));
    }

    @Test
    public void circlesShowTheFriendsPostedMarkAndOpenACircle() {
        befriend(ann, bob);
        post(ann, "3", "招钢筋工");
        MainActivity main = community(bob);
        main.findViewById(R.id.circle_rbtn).performClick();
        // The new mark should appear because ann, bob's friend, has a post bob has not opened; the
        // test waits for it before using the circle list.
        idleUntil(() -> main.findViewById(R.id.is_new_text).getVisibility() == View.VISIBLE);
        ListView circles = list(main, R.id.circle_listview);
        int at = rowOf(circles, R.id.title_text, "招工求职");
        assertEquals("找活找人都来这里", text(row(circles, at), R.id.explain_text));
        tapRow(circles, at);
        CircleDetailsActivity circle = follow(main, CircleDetailsActivity.class);
        ListView posts = list(circle, R.id.post_listview);
        View r = row(posts, rowOf(posts, R.id.content_text, "招钢筋工"));
        // Inside a circle the theme label is hidden, since every post there shares the circle's
        // theme.
        assertEquals(View.GONE, r.findViewById(R.id.label_text).getVisibility());
        // Row 0 carries the circle's header data: its title and a post count of one.
        assertEquals("帖子 1", text(row(posts, 0), R.id.post_num_text));
        assertEquals("招工求职", text(row(posts, 0), R.id.type_title_text));
    }

    @Test
    public void friendsNewPostsListOnlyFriendsAndMarkThemRead() {
        befriend(ann, bob);
        post(ann, "1", "朋友的新帖");
        post(member(newPhone(), "pw1234", "路人"), "1", "陌生人的帖");
        MainActivity main = community(bob);
        main.findViewById(R.id.circle_rbtn).performClick();
        idleUntil(() -> main.findViewById(R.id.is_new_text).getVisibility() == View.VISIBLE);
        click(main, R.id.trends_layout);
        FriendTrendsActivity trends = follow(main, FriendTrendsActivity.class);
        ListView l = list(trends, R.id.trends_listview);
        // Waiting for the friend's post and then settling lets the list finish loading before its
        // rows are counted.
        rowOf(l, R.id.content_text, "朋友的新帖");
        settle();
        assertEquals(2, l.getAdapter().getCount()); // the friend's post and the footer
        // Opening friends' posts records a read for bob in post_read.
        assertNotNull(server.db.first("post_read", "memberId", bob.get("id")));
    }

    @Test
    public void aReaderPraisesCollectsAndComments() {
        Map<String, Object> p = post(ann, "1", "新工地开工");
        PostDetailsActivity details = openFromHot(community(bob), "新工地开工");
        ListView l = list(details, R.id.report_listview);
        click(details, R.id.prise_text);
        // The praise count is shown on row 0, the post itself, and changes once the server
        // answers.
        idleUntil(() -> "点赞 1".equals(text(row(l, 0), R.id.praise_num_text)));
        assertTrue(details.findViewById(R.id.prise_text).isSelected());

        click(details, R.id.more_rl);
        // Collect is an entry in the more popup; the server then holds a favorite for this post
        // with kind "post".
        assertTrue(popup().getContentView().findViewById(R.id.collect_ll).performClick());
        expectToast("成功");
        Map<String, Object> fav = server.db.first("favorite", "targetId", p.get("id"));
        assertEquals(Arrays.asList(bob.get("id"), "post"), Arrays.asList(fav.get("memberId"), fav.get("kind")));

        click(details, R.id.reply_rl);
        type(details, R.id.input_edit, "恭喜开工");
        click(details, R.id.send_text);
        View floor = row(l, rowOf(l, R.id.content_text, "恭喜开工"));
        // The post had no comments, so the new comment becomes floor 1 and its time line starts
        // with that floor label.
        assertTrue(text(floor, R.id.time_text).startsWith("第1楼"));
        tapIn(floor, R.id.comments_delete_text);
        // bob deletes his own floor; waiting until the comment table is empty confirms the server
        // removed it.
        idleUntil(() -> server.db.rows("comment").isEmpty());
    }

    @Test
    public void thePosterRemovesAVisitorsCommentThenThePost() {
        Map<String, Object> p = post(ann, "1", "旧帖子");
        comment(bob, p, null, "路过");
        comment(ann, p, null, "楼主补充");
        PostDetailsActivity details = openFromHot(community(ann), "旧帖子");
        ListView l = list(details, R.id.report_listview);
        rowOf(l, R.id.content_text, "路过");
        // host_rl toggles a poster-only view: the first click leaves the post, ann's floor and the
        // footer, and the second click brings bob's floor back so it can be deleted.
        click(details, R.id.host_rl);
        idleUntil(() -> l.getAdapter().getCount() == 3); // the post, the poster's floor, the footer
        click(details, R.id.host_rl);
        tapIn(row(l, rowOf(l, R.id.content_text, "路过")), R.id.comments_delete_text);
        // The poster can remove a visitor's floor; only ann's own comment remains.
        idleUntil(() -> server.db.rows("comment").size() == 1);
        tapIn(row(l, 0), R.id.delete_text);
        // Deleting the post asks for confirmation in a popup.
        assertTrue(popup().getContentView().findViewById(R.id.confirm_text).performClick());
        idleUntil(details::isFinishing);
        // The server flips isDelete on the same row map the test inserted, and the screen finishes
        // with RESULT_OK for its caller.
        assertEquals("1", p.get("isDelete"));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // Opening the deleted post by id shows a toast instead of the post.
        start(PostDetailsActivity.class, new Intent().putExtra("id", (String) p.get("id")));
        expectToast("该帖子已被删除");
    }

    @Test
    public void anEmptyCommentIsRefusedByTheScreen() {
        post(ann, "1", "说点什么");
        PostDetailsActivity details = openFromHot(community(bob), "说点什么");
        click(details, R.id.reply_rl);
        click(details, R.id.send_text);
        expectToast("请输入评论内容");
        // settle lets any request the screen might have sent run before checking that no comment
        // reached the server.
        settle();
        assertTrue(server.db.rows("comment").isEmpty());
    }

    /**
     * Taps the given control inside the floor row that shows floorText and returns the thread
     * screen it opens; button chooses which control, such as the reply text.
     */
    private PostReplyActivity openFloor(PostDetailsActivity details, String floorText, int button) {
        ListView l = list(details, R.id.report_listview);
        tapIn(row(l, rowOf(l, R.id.content_text, floorText)), button);
        return follow(details, PostReplyActivity.class);
    }

    @Test
    public void aFloorsThreadShowsRepliesAndTakesAReplyToAReply() {
        Map<String, Object> p = post(ann, "1", "楼盘进度");
        Map<String, Object> floor = comment(ann, p, null, "第一层");
        comment(bob, p, floor, "收到");
        // A third member, neither the poster nor the replier, opens the floor's thread.
        PostReplyActivity thread = openFloor(openFromHot(community(member(newPhone(), "pw1234", "阿丙")), "楼盘进度"),
                "第一层", R.id.comments_reply_text);
        ListView l = list(thread, R.id.reply_listview);
        View child = row(l, rowOf(l, R.id.reply_text, "阿波：收到"));
        // Onclick on a reply makes the next reply answer that reply's author, so the sent text is
        // expected to read as 阿丙 replying to 阿波.
        thread.Onclick(child.findViewById(R.id.reply_text));
        type(thread, R.id.input_edit, "我也收到");
        click(thread, R.id.send_text);
        rowOf(l, R.id.reply_text, "阿丙回复阿波：我也收到");
        // Row 0 of the thread stays the floor itself after the new reply.
        assertEquals("第一层", text(row(l, 0), R.id.content_text));
    }

    @Test
    public void afterTappingAReplyRefreshAndDeleteStillMeanTheFloor() {
        Map<String, Object> p = post(bob, "1", "问个问题");
        Map<String, Object> floor = comment(ann, p, null, "我的回答");
        Map<String, Object> reply = comment(bob, p, floor, "谢谢");
        PostReplyActivity thread = openFloor(openFromHot(community(ann), "问个问题"), "我的回答", R.id.comments_reply_text);
        ListView l = list(thread, R.id.reply_listview);
        // Choosing bob's reply as the target must not change what refresh and delete act on.
        thread.Onclick(row(l, rowOf(l, R.id.reply_text, "阿波：谢谢")).findViewById(R.id.reply_text));
        thread.onRefresh();
        settle();
        // After the refresh, row 0 is still the floor, not the chosen reply.
        assertEquals("我的回答", text(row(l, 0), R.id.content_text));
        tapIn(row(l, 0), R.id.delete_text);
        idleUntil(thread::isFinishing);
        // Deleting the floor removes it and its reply from the server, and the thread screen
        // closes.
        assertNull(server.db.byId("comment", (String) floor.get("id")));
        assertNull(server.db.byId("comment", (String) reply.get("id")));
    }

    @Test
    public void aPostWithPhotosShowsInItsCircleAndInMyPosts() throws Exception {
        MainActivity main = community(ann);
        main.findViewById(R.id.circle_rbtn).performClick();
        ListView circles = list(main, R.id.circle_listview);
        tapRow(circles, rowOf(circles, R.id.title_text, "工友杂谈"));
        CircleDetailsActivity circle = follow(main, CircleDetailsActivity.class);
        click(circle, R.id.post_text);
        // The write screen is started by hand from the captured intent so that the circle can
        // later receive a result for that same intent.
        Intent writeIntent = nextStarted(circle);
        PostMessageActivity write = start(PostMessageActivity.class, writeIntent);
        type(write, R.id.post_content_edit, "今天完工");
        click(write, R.id.photo_rl);
        // The photo button starts an album screen; its answer is faked below with request code 1
        // and a selectlist holding one path.
        Intent album = nextStarted(write);
        File pic = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // An 8x8 PNG written to a temp file is the selected photo.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(write).receiveResult(album, 1, new Intent().putStringArrayListExtra("selectlist",
                new ArrayList<String>(Arrays.asList(pic.getPath()))));
        click(write, R.id.post_text);
        idleUntil(write::isFinishing);
        // Posting from the 工友杂谈 circle gives themeId "1", and the upload leaves one photo key that
        // is also found in server.files.
        Map<String, Object> p = server.db.first("post", "content", "今天完工");
        assertEquals("1", p.get("themeId"));
        List<?> photos = (List<?>) p.get("photos");
        assertEquals(1, photos.size());
        assertTrue(server.files.containsKey(photos.get(0)));

        // Handing RESULT_OK back for the write intent makes the circle reload, and the new post
        // shows its first image.
        shadowOf(circle).receiveResult(writeIntent, Activity.RESULT_OK, null);
        ListView posts = list(circle, R.id.post_listview);
        View r = row(posts, rowOf(posts, R.id.content_text, "今天完工"));
        assertEquals(View.VISIBLE, r.findViewById(R.id.img1).getVisibility());

        click(main, R.id.foot_item_rl5);
        // Tab five builds its content asynchronously, so the test waits for post_rl to exist
        // before clicking it.
        idleUntil(() -> main.findViewById(R.id.post_rl) != null);
        click(main, R.id.post_rl);
        MyPostActivity mine = follow(main, MyPostActivity.class);
        rowOf(list(mine, R.id.post_listview), R.id.content_text, "今天完工");
    }

    @Test
    public void aReportNeedsAReason() {
        Map<String, Object> p = post(ann, "1", "卖假货");
        // Gives ann a signature by editing her member row in place; the report screen should show
        // it under her name.
        server.db.first("member", "id", ann.get("id")).put("memDesc", "老实人");
        PostDetailsActivity details = openFromHot(community(bob), "卖假货");
        click(details, R.id.more_rl);
        assertTrue(popup().getContentView().findViewById(R.id.report_ll).performClick());
        ReportActivity report = follow(details, ReportActivity.class);
        idleUntil(() -> "阿安".equals(text(report, R.id.user_name_text)));
        assertEquals("老实人", text(report, R.id.user_signature_text));
        ListView reasons = list(report, R.id.report_listview);
        int ad = rowOf(reasons, R.id.name_text, "广告");
        click(report, R.id.confirm_text);
        // Confirming before a reason is chosen is refused with a toast, and the screen stays open.
        expectToast("请选择举报类型");
        tapRow(reasons, ad);
        click(report, R.id.confirm_text);
        idleUntil(report::isFinishing);
        Map<String, Object> r = server.db.first("report", "postId", p.get("id"));
        // The report stores the reporter and the chosen reason's type code, "23" for the reason
        // labelled 广告.
        assertEquals(Arrays.asList(bob.get("id"), "23"), Arrays.asList(r.get("memberId"), r.get("rePostType")));
    }

    @Test
    public void aMembersPostsOpenFromTheirAvatar() {
        post(ann, "1", "安的帖子");
        post(bob, "1", "波的第一帖");
        post(bob, "2", "波的第二帖");
        MainActivity main = community(ann);
        ListView hot = list(main, R.id.hot_listview);
        // Tapping the avatar inside a hot row opens that member's info page.
        tapIn(row(hot, rowOf(hot, R.id.content_text, "波的第一帖")), R.id.user_img);
        HisInfoActivity his = follow(main, HisInfoActivity.class);
        idleUntil(() -> his.findViewById(R.id.dynamic_rl) != null);
        click(his, R.id.dynamic_rl);
        MyPostActivity theirs = follow(his, MyPostActivity.class);
        assertEquals("TA的帖子", text(theirs, R.id.title_text));
        ListView l = list(theirs, R.id.post_listview);
        // The later-inserted post is expected at position 0 and the earlier one at 1.
        assertEquals(0, rowOf(l, R.id.content_text, "波的第二帖"));
        assertEquals(1, rowOf(l, R.id.content_text, "波的第一帖"));
        assertEquals(3, l.getAdapter().getCount()); // two posts and the footer
    }
}
