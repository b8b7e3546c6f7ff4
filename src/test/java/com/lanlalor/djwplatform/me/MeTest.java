/*
 * Robolectric tests that drive the app's Me tab as a logged-in member. Each test first seeds
 * member, skill, post, favorite or recruitment rows through `server.db`, then logs in and opens
 * the tab with `me`. It walks the screens by clicking views and following the intents they start,
 * and answers pickers, date dialogs and popups through Robolectric shadows. The assertions check
 * both the UI and the row maps the seeding calls returned, so those maps must be the live rows the
 * backend updates. A child screen's result only reaches its parent when `back` delivers it.
 */
package com.lanlalor.djwplatform.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.djwplatform.AppTest;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.common.SexFragment;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.activity.common.validation.LoginActivity;
import com.lanlalor.djwplatform.activity.community.MyPostActivity;
import com.lanlalor.djwplatform.activity.me.ChangePasswordActivity;
import com.lanlalor.djwplatform.activity.me.MeFragment;
import com.lanlalor.djwplatform.activity.me.ModifiedPhoneActivity;
import com.lanlalor.djwplatform.activity.me.NewPhoneActivity;
import com.lanlalor.djwplatform.activity.me.RapidAuditChannelActivity;
import com.lanlalor.djwplatform.activity.me.RealNameAuthActivity;
import com.lanlalor.djwplatform.activity.me.RealNameAuthSubActivity;
import com.lanlalor.djwplatform.activity.me.SecurityAccountActivity;
import com.lanlalor.djwplatform.activity.me.mycollection.HotFragment;
import com.lanlalor.djwplatform.activity.me.mycollection.LibraryFragment;
import com.lanlalor.djwplatform.activity.me.mycollection.MyCollectionActivity;
import com.lanlalor.djwplatform.activity.me.myproject.FriendActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyProjectActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyPublishActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MySignedActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyWorkActivity;
import com.lanlalor.djwplatform.activity.me.myproject.PointActivity;
import com.lanlalor.djwplatform.activity.me.myproject.RecruitDetailActivity;
import com.lanlalor.djwplatform.activity.me.myskills.AddSkillsActivity;
import com.lanlalor.djwplatform.activity.me.myskills.MySkillsActivity;
import com.lanlalor.djwplatform.activity.me.myteam.MyTeamActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.MyWalletActivity;
import com.lanlalor.djwplatform.activity.me.setting.AboutActivity;
import com.lanlalor.djwplatform.activity.me.setting.FeedbackActivity;
import com.lanlalor.djwplatform.activity.me.setting.SettingActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.AddFriendActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.NickNameActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.PersonalitySignatureActivity;
import com.lanlalor.djwplatform.activity.me.userinfo.UserInfoActivity;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.teltetra.common.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import esp.EspServer;

/** The Me tab's jobs, each from the tab of a logged-in member, against the backend stand-in. */
public class MeTest extends AppTest {
    /**
     * Every member the tests create gets this password, and `me` logs in with it, so both must
     * stay the same.
     */
    private static final String PWD = "123456";

    /**
     * The seeded member has two skills, one grade row and one pending BID_APPLY push. The
     * dashboard must show the real name set by `verified`, join the two skill names, list one
     * score, show a count of 1 on the publish badge and hide the work badge.
     */
    @Test
    public void dashboardShowsMyPageTogglesWorkingAndOpensItsRows() {
        // `verified` gives the nickname 老王 the real name 王大力, and that real name is what `name_tv`
        // must show.
        Map<String, Object> m = verified(newPhone(), "老王");
        // Work ids 11 and 12 are shown as the joined names asserted below, in insertion order.
        skill(m, "11", "2");
        skill(m, "12", "1");
        server.db.insert("grade", EspServer.map("memberId", m.get("id"), "gradeItemName", "技术能力", "score", "4"));
        server.db.insert("push", EspServer.map("memberId", m.get("id"), "module", "BID_APPLY", "type", "BID_TO_APPLY",
                "status", "1"));
        MainActivity main = me((String) m.get("mobile"));
        View me = meView(main);
        assertEquals("王大力", text(me, R.id.name_tv));
        assertEquals("钢筋工、木工", text(me, R.id.skill_text));
        assertEquals(1, ((RecyclerView) me.findViewById(R.id.score_recyclerview)).getAdapter().getItemCount());
        assertEquals("1", text(me, R.id.publishImg));
        assertEquals(View.GONE, me.findViewById(R.id.workImg).getVisibility());

        // The switch starts unchecked because the seeded member has no `isWorking` value. One
        // click must both toast and write "1" into the member row.
        SwitchCompat working = (SwitchCompat) me.findViewById(R.id.work_swich);
        assertFalse(working.isChecked());
        working.performClick();
        expectToast("已设为工作中");
        assertEquals("1", m.get("isWorking"));

        // `rows` and `screens` are parallel arrays: the click on `rows[i]` must start
        // `screens[i]`. Both arrays need the same length and order. `setting_rl` and `setting_img`
        // both lead to the settings screen.
        int[] rows = {R.id.money_box_rl, R.id.my_project_rl, R.id.my_tream_rl, R.id.post_rl, R.id.publish_ll,
                R.id.my_work_ll, R.id.my_signed_ll, R.id.skills_rl, R.id.collection_rl, R.id.setting_rl, R.id.setting_img, R.id.head_img};
        Class<?>[] screens = {MyWalletActivity.class, MyProjectActivity.class, MyTeamActivity.class, MyPostActivity.class,
                MyPublishActivity.class, MyWorkActivity.class, MySignedActivity.class, MySkillsActivity.class,
                MyCollectionActivity.class, SettingActivity.class, SettingActivity.class, UserInfoActivity.class};
        // `me` drained the earlier started intents, so `nextStarted` here returns only the intent
        // from this click.
        for (int i = 0; i < rows.length; i++) {
            assertTrue(me.findViewById(rows[i]).performClick());
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    /**
     * Each field is edited through its own picker, and nothing is written until the title-bar
     * save. The nickname and signature screens return their text through `back`, so `back` must
     * run before the next edit.
     */
    @Test
    public void editMyProfileWithANewAvatar() throws Exception {
        String phone = newPhone();
        Map<String, Object> m = member(phone, PWD, "老王");
        MainActivity main = me(phone);
        UserInfoActivity info = openProfile(main);
        assertEquals("老王", text(info, R.id.nick_name_text));

        click(info, R.id.nick_name_rl);
        NickNameActivity nick = follow(info, NickNameActivity.class);
        type(nick, R.id.personality_signature_text, "王师傅");
        titleRight(nick);
        back(info, nick);
        click(info, R.id.personality_signature_rl);
        PersonalitySignatureActivity sign = follow(info, PersonalitySignatureActivity.class);
        type(sign, R.id.personality_signature_text, "专做钢筋");
        titleRight(sign);
        back(info, sign);
        click(info, R.id.sex_rl);
        // Position 1 in the sex list is stored as "2", as the `sex` assertion below checks.
        pickItem(fragment(info, SexFragment.class), R.id.filter_list, 1);
        click(info, R.id.nation_rl);
        pickArea(info, R.id.kindsFilter_fragment, "广东省", "深圳");
        click(info, R.id.current_city_rl);
        pickArea(info, R.id.citysFilter_fragment, "浙江省", "杭州");
        click(info, R.id.start_time_rl);
        // Only the year of the picked date reaches the member row, as `birthYear` "1985" and
        // `startWorkYear` "2005" show.
        chooseDate(1985, 0, 1);
        click(info, R.id.start_work_rl);
        chooseDate(2005, 0, 1);
        click(info, R.id.user_head_rl);
        // The avatar comes from `pickPhoto`, which returns a generated PNG as the album's answer.
        pickPhoto(info, 3);
        titleRight(info);
        expectToast("保存成功");

        assertEquals("王师傅", m.get("nickName"));
        assertEquals("专做钢筋", m.get("memDesc"));
        assertEquals("2", m.get("sex"));
        assertEquals("440300", m.get("nativeCityId"));
        assertEquals("330100", m.get("localPlaceId"));
        assertEquals("1985", m.get("birthYear"));
        assertEquals("2005", m.get("startWorkYear"));
        String head = (String) m.get("headImgUrl");
        // The avatar URL's last path segment must be a key in `server.files`. For example,
        // ".../abc_head.jpg" yields "abc_head.jpg".
        assertTrue(head.endsWith("_head.jpg") && server.files.containsKey(head.substring(head.lastIndexOf('/') + 1)));
        // After saving, the profile screen sets result code 20 for its caller.
        assertEquals(20, shadowOf(info).getResultCode());
    }

    /**
     * The first attempt sends a wrong current password and must leave the stored password
     * unchanged. The second sends the right one, then expects a forced return to MainActivity with
     * the token cleared.
     */
    @Test
    public void changeThePasswordThenLogOut() {
        String phone = newPhone();
        Map<String, Object> m = member(phone, PWD, "老王");
        SecurityAccountActivity security = openSecurity(me(phone));
        assertEquals(phone, text(security, R.id.phoneText));
        click(security, R.id.passwordRl);
        ChangePasswordActivity change = follow(security, ChangePasswordActivity.class);
        // The hint text fixes the length range of 6 to 12 characters shown to the user.
        assertEquals("新密码（6-12位）", ((TextView) change.findViewById(R.id.password_edit)).getHint().toString());
        type(change, R.id.current_password_edit, "999999");
        type(change, R.id.password_edit, "abc12345");
        type(change, R.id.again_edit, "abc12345");
        click(change, R.id.sure_text);
        expectToast("当前密码错误");
        assertEquals(PWD, m.get("password"));

        type(change, R.id.current_password_edit, PWD);
        click(change, R.id.sure_text);
        expectToast("密码修改成功，请重新登录");
        // The restart of MainActivity only appears after the main looper's clock moves forward one
        // second, so `nextStarted` must come after this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent home = nextStarted(change);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The "flag" extra of "1" on the home intent is part of what this test pins down for a
        // password-driven logout.
        assertEquals("1", home.getStringExtra("flag"));
        assertEquals("abc12345", m.get("password"));
        // An empty access token after the change means the local session was dropped.
        assertEquals("", UserInfoBean.getInstance().getAccess_token(change));
    }

    /**
     * Rebinding takes two steps. The old number must first prove itself with the SMS code it
     * received, then the new number gets its own code. Both the backend row and the locally stored
     * phone must end up with the new number.
     */
    @Test
    public void changeTheBoundPhone() {
        String phone = newPhone();
        Map<String, Object> m = member(phone, PWD, "老王");
        SecurityAccountActivity security = openSecurity(me(phone));
        click(security, R.id.phoneRl);
        ModifiedPhoneActivity old = follow(security, ModifiedPhoneActivity.class);
        type(old, R.id.phone_edit, phone);
        click(old, R.id.getcode_text);
        type(old, R.id.code_edit, code(phone));
        click(old, R.id.next_text);
        NewPhoneActivity fresh = follow(old, NewPhoneActivity.class);

        String next = newPhone();
        type(fresh, R.id.phone_edit, next);
        click(fresh, R.id.getcode_text);
        type(fresh, R.id.code_edit, code(next));
        click(fresh, R.id.sure_text);
        expectToast("手机号码修改成功，请重新登录");
        assertEquals(next, m.get("mobile"));
        assertEquals(next, UserInfoBean.getInstance().getPhone(fresh));
        assertEquals(MainActivity.class.getName(), nextStarted(fresh).getComponent().getClassName());
    }

    /**
     * The ID photos are sent with confirm_btn and move `confirmStatus` to "3". The fast channel
     * then submits personal data. An invalid ID number must be refused without touching the row
     * before a corrected one is saved.
     */
    @Test
    public void realNameCheckWithIdPhotosAndTheFastChannel() throws Exception {
        String phone = newPhone();
        Map<String, Object> m = member(phone, PWD, "老王");
        MainActivity main = me(phone);
        assertTrue(meView(main).findViewById(R.id.go_tv).performClick());
        RealNameAuthActivity auth = follow(main, RealNameAuthActivity.class);
        click(auth, R.id.obverse_ll);
        // The two pickPhoto calls answer the album intents opened by the obverse and reverse
        // clicks.
        pickPhoto(auth, 1);
        click(auth, R.id.reverse_ll);
        pickPhoto(auth, 2);
        click(auth, R.id.confirm_btn);
        RealNameAuthSubActivity sub = follow(auth, RealNameAuthSubActivity.class);
        assertEquals("3", m.get("confirmStatus"));
        assertEquals("3", UserInfoBean.getInstance().getConfirm_status(sub));
        // The image names stored in the member row must match files the backend received.
        assertTrue(server.files.containsKey((String) m.get("obverseImg")));
        assertTrue(server.files.containsKey((String) m.get("reverseImg")));

        click(sub, R.id.rapid_audit_channel_btn);
        RapidAuditChannelActivity fast = follow(sub, RapidAuditChannelActivity.class);
        type(fast, R.id.real_name_edit, "王大力");
        pickItem(fragment(fast, SexFragment.class), R.id.filter_list, 0);
        Fragment nations = fast.getSupportFragmentManager().findFragmentById(R.id.recruitFilter_fragment);
        // The nation list loads asynchronously, so the test waits for all four entries before
        // opening and picking it.
        idleUntil(() -> list(nations).getAdapter().getCount() == 4);
        click(fast, R.id.nation_rl);
        pickItem(nations, R.id.filter_list, 0);
        type(fast, R.id.id_number_text, "440305198501011234");
        click(fast, R.id.start_time_rl);
        // The start-date dialog opens on the current month. The assertion compares that month with
        // Calendar's, both zero-based.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), latestDate().getDatePicker().getMonth());
        // DatePicker months are zero-based, so month 2 is March. It is stored as "2015-3-1" with a
        // one-based month and no zero padding.
        chooseDate(2015, 2, 1);
        click(fast, R.id.stop_time_rl);
        chooseDate(2035, 2, 1);
        titleRight(fast);
        // The first ID number is rejected locally with a toast. Neither `confirmStatus` nor
        // `idcard` change. The retry changes only the last digit.
        expectToast("身份证号码不正确");
        assertEquals("3", m.get("confirmStatus"));
        assertNull(m.get("idcard"));
        type(fast, R.id.id_number_text, "440305198501011231");
        titleRight(fast);
        // A successful submit shows a popup. Only tapping its action finishes the screen with
        // result code 20.
        idleUntil(() -> popupShowing());
        tapPopup(R.id.actionText);
        assertEquals(20, shadowOf(fast).getResultCode());
        assertEquals("440305198501011231", m.get("idcard"));
        assertEquals("2015-3-1", m.get("idStartDate"));

        // Results are delivered from the innermost screen outward, so the auth screen and then
        // MainActivity see their children close.
        back(auth, sub);
        back(main, auth);
        // Back on the tab, the local status is refreshed asynchronously to "3". After that, the
        // certification row opens the status screen with type "1" and no longer starts a new
        // check.
        idleUntil(() -> "3".equals(UserInfoBean.getInstance().getConfirm_status(main)));
        assertTrue(meView(main).findViewById(R.id.certifiacation_ll).performClick());
        Intent status = nextStarted(main);
        assertEquals(RealNameAuthSubActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("1", status.getStringExtra("type"));
    }

    /**
     * Walks through the settings screen in order: about, feedback, wiping the cache, and logout.
     * Logout must also invalidate the old token on the backend.
     */
    @Test
    public void settingsAboutFeedbackCacheAndLogout() throws Exception {
        String phone = newPhone();
        Map<String, Object> m = member(phone, PWD, "老王");
        MainActivity main = me(phone);
        assertTrue(meView(main).findViewById(R.id.setting_rl).performClick());
        SettingActivity setting = follow(main, SettingActivity.class);

        click(setting, R.id.aboutRl);
        AboutActivity about = follow(setting, AboutActivity.class);
        // The about page fills its phone number from a network reply, so the test waits for the
        // text and does not read it at once.
        idleUntil(() -> text(about, R.id.phoneText).equals("400-000-0000"));

        click(setting, R.id.feedbackRl);
        FeedbackActivity feedback = follow(setting, FeedbackActivity.class);
        click(feedback, R.id.submitText);
        expectToast("意见反馈内容不能为空");
        type(feedback, R.id.feedbackEdit, "希望能按100%进度结算");
        click(feedback, R.id.submitText);
        expectToast("添加成功");
        // The stored suggestion must hold the exact text, including the "%".
        assertEquals("希望能按100%进度结算", server.db.first("suggestion", "memberId", m.get("id")).get("content"));

        // A 200x200 PNG is written under the app's image cache folder on the SD path. The wipe has
        // real content to delete, and the file's absence proves it.
        File cache = new File(FileUtils.getSDPATH() + "/djw_platform/img");
        cache.mkdirs();
        javax.imageio.ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", new File(cache, "a.png"));
        click(setting, R.id.wipeCacheRl);
        tapPopup(R.id.actionText);
        expectToast("缓存清理成功");
        // After wiping, the size label must read "0MB".
        assertEquals("0MB", text(setting, R.id.wipeCacheText));
        assertFalse(new File(cache, "a.png").exists());

        // The token is read before logout, because logout clears the stored copy. The old token is
        // needed to check that the backend also refuses it.
        String token = UserInfoBean.getInstance().getAccess_token(setting);
        click(setting, R.id.logoutRl);
        back(main, setting);
        // Logout returns MainActivity's pager to its first page (index 0).
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals("", UserInfoBean.getInstance().getAccess_token(main));
        // The backend reply for the old token is polled until it carries code 403, so an
        // asynchronous logout request still satisfies the test.
        idleUntil(() -> ask("member/mypage.do?access_token=" + token).contains("\"code\":403"));
        // With no session, the Me tab button must send the user to the login screen rather than
        // show the tab.
        click(main, R.id.foot_item_rl5);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * The member starts with one approved skill (work id 21). Adding 钢筋工 appends a second row
     * under review. Deleting row 0 removes the seeded skill, leaving only the new one, whose work
     * id is 11.
     */
    @Test
    public void addAndDeleteMySkills() {
        Map<String, Object> m = verified(newPhone(), "老王");
        skill(m, "21", "1");
        MainActivity main = me((String) m.get("mobile"));
        assertTrue(meView(main).findViewById(R.id.skills_rl).performClick());
        MySkillsActivity skills = follow(main, MySkillsActivity.class);
        ListView list = (ListView) skills.findViewById(R.id.skillsListview);
        idleUntil(() -> list.getAdapter().getCount() == 1);

        titleRight(skills);
        AddSkillsActivity add = follow(skills, AddSkillsActivity.class);
        // Saving with no work type chosen is refused by a toast before any request.
        click(add, R.id.saveText);
        expectToast("请选择工种");
        // The category list loads asynchronously, so the test waits until it has four entries
        // before picking position 2.
        idleUntil(() -> ((ListView) add.getSupportFragmentManager().findFragmentById(R.id.recruitFilter_fragment)
                .getView().findViewById(R.id.filter_list)).getAdapter().getCount() == 4);
        pickItem(add.getSupportFragmentManager().findFragmentById(R.id.recruitFilter_fragment), R.id.filter_list, 2);
        pickArea(add, R.id.areaFilter_fragment, "土建", "钢筋工");
        click(add, R.id.saveText);
        expectToast("添加成功，等待审核");
        back(skills, add);
        // The skills list reloads after `back` returns from the add screen. The new row is
        // expected at index 1, after the seeded one.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("钢筋工", text(row, R.id.work_type_text));
        assertEquals("正在审核中...", text(row, R.id.checkText));

        list.getAdapter().getView(0, null, list).findViewById(R.id.delText).performClick();
        tapPopup(R.id.confirm_text);
        expectToast("删除成功");
        assertEquals(1, list.getAdapter().getCount());
        // Only one skill row remains, and its work id is 11. That shows the seeded skill was the
        // one deleted.
        assertEquals("11", server.db.first("skill", "memberId", m.get("id")).get("workId"));
    }

    /**
     * One library article and one community post are favourited. Each tab's count is checked, then
     * the post is deleted in edit mode, which must leave only the article favourite.
     */
    @Test
    public void collectionsFromTheLibraryAndTheCommunity() {
        String phone = newPhone();
        Map<String, Object> m = member(phone, PWD, "老王");
        Map<String, Object> post = post(member(newPhone(), PWD, "李四"), "钢筋绑扎的要点");
        // The article is the first existing `article` row. The test does not create it, so it
        // relies on the backend having at least one.
        Map<String, Object> article = server.db.rows("article").get(0);
        favorite(m, "article", article);
        favorite(m, "post", post);
        MainActivity main = me(phone);
        assertTrue(meView(main).findViewById(R.id.collection_rl).performClick());
        MyCollectionActivity collection = follow(main, MyCollectionActivity.class);
        idleUntil(() -> text(collection, R.id.postText).equals("帖子(1)"));
        assertEquals("文库(1)", text(collection, R.id.libraryText));
        ListView articles = list(fragment(collection, LibraryFragment.class));
        idleUntil(() -> articles.getAdapter().getCount() == 1);
        assertEquals(article.get("articleTitle"), text(articles.getAdapter().getView(0, null, articles), R.id.title_text));

        click(collection, R.id.postRl);
        ListView posts = list(fragment(collection, HotFragment.class));
        idleUntil(() -> posts.getAdapter().getCount() == 1);
        // The title-bar button enters edit mode. Clicking the row selects it, and the action bar's
        // delete button removes the selection after popup confirmation.
        titleRight(collection);
        posts.performItemClick(posts.getAdapter().getView(0, null, posts), 0, 0);
        assertTrue(collection.findViewById(R.id.actionRl).findViewById(R.id.delText).performClick());
        tapPopup(R.id.actionText);
        expectToast("删除成功");
        assertEquals("帖子(0)", text(collection, R.id.postText));
        assertEquals(1, server.db.where("favorite", "memberId", m.get("id")).size());
        assertEquals("article", server.db.first("favorite", "memberId", m.get("id")).get("kind"));
    }

    /**
     * The member publishes a recruitment, opens its invite list and views another verified member
     * who shares exactly one friend. From that page the test checks age, common friends, sending
     * an invite to the recruitment, chatting as a stranger and sending a friend request.
     */
    @Test
    public void anotherMembersPageFromTheInviteListOfMyRecruitment() {
        String phone = newPhone();
        Map<String, Object> m = verified(phone, "老王");
        Map<String, Object> other = verified(newPhone(), "小李");
        // A birth year of 1990 is set so the age shown can be computed from the current year
        // below.
        other.put("birthYear", "1990");
        server.db.insert("grade", EspServer.map("memberId", other.get("id"), "gradeItemName", "技术能力", "score", "5"));
        Map<String, Object> both = member(newPhone(), PWD, "共友");
        // Both members befriend the same third member, so exactly one common friend is expected
        // ("1个").
        friends(m, both);
        friends(other, both);
        Map<String, Object> detail = recruitment(m);
        MainActivity main = me(phone);
        assertTrue(meView(main).findViewById(R.id.publish_ll).performClick());
        MyPublishActivity publish = follow(main, MyPublishActivity.class);
        ListView bids = (ListView) publish.findViewById(R.id.findJob_list);
        // The list counts footer views, so more items than footers means at least one real row has
        // loaded.
        idleUntil(() -> bids.getAdapter().getCount() > bids.getFooterViewsCount());
        bids.performItemClick(bids.getAdapter().getView(0, null, bids), 0, 0);
        RecruitDetailActivity recruit = follow(publish, RecruitDetailActivity.class);
        ListView conditions = (ListView) recruit.findViewById(R.id.recruitListview);
        idleUntil(() -> conditions.getAdapter().getCount() == 1);
        conditions.getAdapter().getView(0, null, conditions).findViewById(R.id.pointText).performClick();
        PointActivity point = follow(recruit, PointActivity.class);
        ListView people = (ListView) point.findViewById(R.id.messageListview);
        idleUntil(() -> people.getAdapter().getCount() > people.getFooterViewsCount());
        // Scans for the row whose `FriendBean` belongs to `other`. The loop stops at the first
        // match because `row` becomes non-negative, and a miss resets `row` to -1. If no row
        // matches, `row` stays -1 and the assertion fails.
        int row = -1;
        for (int i = 0; i < people.getAdapter().getCount() && row < 0; i++) {
            row = other.get("id").equals(((FriendBean) people.getAdapter().getItem(i)).getMemberId()) ? i : -1;
        }
        assertTrue(row >= 0);
        people.getAdapter().getView(row, null, people).findViewById(R.id.headImg).performClick();
        HisInfoActivity his = follow(point, HisInfoActivity.class);
        idleUntil(() -> text(his, R.id.common_friends_text).equals("1个"));
        assertEquals("小李", text(his, R.id.name_tv));
        assertEquals("加好友", text(his, R.id.options_btn));
        // The age is the current year minus 1990. In 2030 that would be "40".
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(his, R.id.ages_text));

        click(his, R.id.invitation_rl);
        expectToast("已向1人发送应工邀请");
        // The invite must point at the bid detail returned by `recruitment`, the only recruitment
        // this member has.
        assertEquals(detail.get("id"), server.db.first("bid_invite", "memberId", other.get("id")).get("bidDetailId"));
        click(his, R.id.common_friends_rl);
        assertEquals(other.get("id"), follow(his, FriendActivity.class).getIntent().getStringExtra("memberId"));
        click(his, R.id.send_msg_btn);
        ChatActivity chat = follow(his, ChatActivity.class);
        assertEquals(other.get("id"), chat.getIntent().getStringExtra("to_chat_id"));
        // The chat screen gets `other` as its target and a stranger flag of "1", because the two
        // members are not friends.
        assertEquals("1", chat.getIntent().getStringExtra("chat_is_stranger"));
        type(chat, R.id.input_edit, "明天上工");
        click(chat, R.id.send_text);
        // One sent message gives the chat list exactly one row.
        assertEquals(1, ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter().getCount());
        click(his, R.id.options_btn);
        AddFriendActivity add = follow(his, AddFriendActivity.class);
        type(add, R.id.friendEdit, "一起干活");
        titleRight(add);
        expectToast("发送好友申请成功");
    }

    /**
     * Status "4" marks a refused check. The status screen then offers to re-apply. Leaving it must
     * reset the status to "2" on the backend and finish the screen.
     */
    @Test
    public void aRefusedRealNameCheckIsResetWhenItsNoticeIsLeft() {
        String phone = newPhone();
        Map<String, Object> m = member(phone, PWD, "老王");
        m.put("confirmStatus", "4");
        MainActivity main = me(phone);
        assertTrue(meView(main).findViewById(R.id.certifiacation_ll).performClick());
        RealNameAuthSubActivity refused = follow(main, RealNameAuthSubActivity.class);
        assertEquals("重新申请", text(refused, R.id.rapid_audit_channel_btn));
        click(refused, R.id.back_btn);
        idleUntil(() -> "2".equals(m.get("confirmStatus")));
        assertTrue(refused.isFinishing());
    }

    /**
     * Two refusals happen before any SMS is sent. The first is an old number that is not the
     * member's own. The second is a new number another member already uses. `lastText` staying
     * null proves that no code went out, and the member's mobile is unchanged.
     */
    @Test
    public void rebindingRefusesAnotherOldNumberAndANumberInUse() {
        String phone = newPhone();
        Map<String, Object> m = member(phone, PWD, "老王");
        String taken = newPhone();
        member(taken, PWD, "李四");
        SecurityAccountActivity security = openSecurity(me(phone));
        click(security, R.id.phoneRl);
        ModifiedPhoneActivity old = follow(security, ModifiedPhoneActivity.class);
        type(old, R.id.phone_edit, taken);
        click(old, R.id.getcode_text);
        expectToast("该手机号不是您绑定的手机号");
        assertNull(server.lastText(taken));
        type(old, R.id.phone_edit, phone);
        click(old, R.id.getcode_text);
        type(old, R.id.code_edit, code(phone));
        click(old, R.id.next_text);
        NewPhoneActivity fresh = follow(old, NewPhoneActivity.class);
        type(fresh, R.id.phone_edit, taken);
        click(fresh, R.id.getcode_text);
        expectToast("该手机号已注册");
        assertNull(server.lastText(taken));
        assertEquals(phone, m.get("mobile"));
    }

    // ---- steps -----------------------------------------------------------------------------------

    /** Logs in and opens the Me tab, waiting for the dashboard. */
    private static MainActivity me(String phone) {
        // Logging in may start other screens. The loop pops every pending started intent so later
        // `nextStarted` calls see only intents caused by the test's own clicks.
        MainActivity main = loggedIn(phone, PWD);
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        // Selects the Me tab, then waits until MeFragment's view has a settings row. This shows
        // the dashboard has been laid out before any test touches it.
        click(main, R.id.foot_item_rl5);
        idleUntil(() -> meView(main).findViewById(R.id.setting_rl) != null);
        return main;
    }

    private static View meView(MainActivity main) {
        // `fragment` throws an AssertionError if MeFragment is not attached. Calling `getView` on
        // the result can still return null before layout.
        return fragment(main, MeFragment.class).getView();
    }

    private static UserInfoActivity openProfile(MainActivity main) {
        assertTrue(meView(main).findViewById(R.id.head_img).performClick());
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        // The profile loads asynchronously. A non-empty nickname shows that the reply has arrived
        // and the other fields are filled.
        idleUntil(() -> !text(info, R.id.nick_name_text).isEmpty());
        return info;
    }

    private static SecurityAccountActivity openSecurity(MainActivity main) {
        UserInfoActivity info = openProfile(main);
        click(info, R.id.account_security_rl);
        return follow(info, SecurityAccountActivity.class);
    }

    /**
     * Returns the first attached support fragment that is an instance of `cls`, subclasses
     * included. It fails with an AssertionError naming the class when there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static ListView list(Fragment f) {
        // Takes the first ListView found in the fragment's view. A fragment holding several lists
        // needs `pickItem` with an explicit id instead.
        return first(f.getView(), ListView.class);
    }

    private static String text(View root, int id) {
        // Casts the found view to TextView. The id must exist under `root` and belong to a
        // TextView, or the call throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void titleRight(Activity a) {
        // Clicks the right-hand button of the shared title bar (`my_titleview`). It asserts that a
        // click listener handled it.
        assertTrue(a.findViewById(R.id.my_titleview).findViewById(R.id.right_rl).performClick());
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        // The child must already have called finish. Its result code and result intent are then
        // passed to the parent through Robolectric, using the child's own intent as the request
        // intent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Answers the photo album the screen just opened with a new picture. */
    private static void pickPhoto(Activity a, int request) throws Exception {
        // The screen must have just started PhotoAlbumActivity. The reply uses result code 2 and a
        // "photo" extra holding the path of a fresh 40x30 PNG in the app cache.
        Intent album = nextStarted(a);
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(a).receiveResult(album, 2, new Intent().putExtra("photo", photo.getPath()));
    }

    private static void pickItem(Fragment f, int listId, int position) {
        ListView l = (ListView) f.getView().findViewById(listId);
        // The position is passed as both position and id, because the code under test may read
        // either one.
        assertTrue(l.performItemClick(l.getAdapter().getView(position, null, l), position, position));
    }

    /** Picks the named entry, then the named sub-entry, in a two-level drawer. */
    private static void pickArea(FragmentActivity a, int fragmentId, String top, String sub) {
        // Both levels live in the same fragment. The right list fills only after a left entry is
        // picked, so each pick waits for the entry it needs.
        Fragment f = a.getSupportFragmentManager().findFragmentById(fragmentId);
        ListView left = (ListView) f.getView().findViewById(R.id.classes_list);
        ListView right = (ListView) f.getView().findViewById(R.id.more_classes_list);
        idleUntil(() -> left.getAdapter().getCount() > 0);
        pickItem(f, R.id.classes_list, indexOf(left, top));
        idleUntil(() -> indexOf(right, sub) >= 0);
        pickItem(f, R.id.more_classes_list, indexOf(right, sub));
    }

    private static int indexOf(ListView l, String name) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each adapter item must be a Map. An entry matches when any of its values equals
            // `name`. If none match, the method returns -1.
            if (((Map<?, ?>) l.getAdapter().getItem(i)).containsValue(name)) {
                return i;
            }
        }
        return -1;
    }

    private static DatePickerDialog latestDate() {
        // Casts the most recent dialog, so it is only valid right after a click that opened a date
        // picker.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void chooseDate(int year, int month, int day) {
        DatePickerDialog d = latestDate();
        d.updateDate(year, month, day);
        // The positive button is clicked after `updateDate`, so the listener receives the new
        // date. The looper is then idled so that work posted by the listener runs before the next
        // step.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean popupShowing() {
        // The latest popup may be an older one that has been dismissed, so both presence and
        // visibility are checked.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
    }

    private static void tapPopup(int id) {
        assertTrue(popupShowing());
        // Clicks the view with `id` inside the latest popup, then settles so work started by the
        // click finishes.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick());
        settle();
    }

    /** The backend's raw reply to a call, as another client would get it. */
    private static String ask(String pathAndQuery) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL("http://127.0.0.1:" + server.port()
                + "/esp/api/v1/" + pathAndQuery).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The last SMS code sent to the mobile. */
    private static String code(String mobile) {
        // Waits for an SMS to the number, then strips every non-digit from its text. A message
        // with other digits besides the code would therefore return them joined together.
        idleUntil(() -> server.lastText(mobile) != null);
        return server.lastText(mobile).replaceAll("\\D", "");
    }

    // ---- data --------------------------------------------------------------------------------------

    private static Map<String, Object> verified(String phone, String nick) {
        Map<String, Object> m = member(phone, PWD, nick);
        // Status "1" marks the member as already verified. The real name is 王大力 for the nickname
        // 老王 and 李小明 for any other nickname.
        m.put("confirmStatus", "1");
        m.put("realName", nick.equals("老王") ? "王大力" : "李小明");
        return m;
    }

    private static void skill(Map<String, Object> m, String workId, String levelId) {
        // Inserts an approved skill (status "1") with a fixed creation time.
        server.db.insert("skill", EspServer.map("memberId", m.get("id"), "workId", workId, "skillLvId", levelId,
                "status", "1", "createTime", "2024-01-01 08:00:00"));
    }

    private static Map<String, Object> post(Map<String, Object> author, String content) {
        // A post with no title or photos, timestamped now in milliseconds. `isDelete` is "2", the
        // value the other inserted rows also use for this flag.
        return server.db.insert("post", EspServer.map("memberId", author.get("id"), "themeId", "1", "title", "",
                "content", content, "photos", new ArrayList<String>(), "creatTime",
                String.valueOf(System.currentTimeMillis()), "isDelete", "2"));
    }

    private static void favorite(Map<String, Object> m, String kind, Map<String, Object> target) {
        // `kind` says which table `targetId` refers to. The collection test uses "article" and
        // "post".
        server.db.insert("favorite", EspServer.map("memberId", m.get("id"), "kind", kind, "targetId", target.get("id"),
                "createTime", "2024-01-01 08:00:00"));
    }

    /** A recruitment of 3 rebar workers for the owner's project, in the shape pub_recruit.do leaves; its condition. */
    private static Map<String, Object> recruitment(Map<String, Object> owner) {
        // Builds the chain project → bid → bid_detail, each row pointing at the previous one's id.
        // The bid's end date lies far in the future, so the recruitment stays open. The detail
        // asks for 3 people of work type 11, the same id as 钢筋工 in the skills test.
        Map<String, Object> project = server.db.insert("project", EspServer.map("memberId", owner.get("id"),
                "projectName", "西湖小区", "sortId", "13", "sortName", "住宅", "scaleId", "18", "scaleName", "中型",
                "dutyId", "11", "dutyName", "钢筋工", "provinceId", "330000", "provinceName", "浙江省", "cityId", "330100",
                "cityName", "杭州", "areaId", "330106", "areaName", "西湖区", "projectAddress", "浙江省 杭州 西湖区",
                "projectDesc", "", "imgList", new ArrayList<Object>(), "createTime", "2024-03-01 09:00:00", "isCert", "2",
                "isPlatformPro", "2", "isHistory", "2", "isDelete", "2"));
        Map<String, Object> bid = server.db.insert("bid", EspServer.map("memberId", owner.get("id"), "projectId",
                project.get("id"), "bidType", "1", "status", "1", "createTime", "2024-03-02 09:00:00", "endDate",
                "2099-12-31", "isOpen", "1", "openSub", "2", "openAutoSend", "2"));
        return server.db.insert("bid_detail", EspServer.map("bidId", bid.get("id"), "joinTime", "2024-04-01", "expires", "3",
                "expiresUnit", "2", "workTypeId", "11", "areaId", "330106", "nativePlaceId", "", "settleWayId", "6",
                "jobType", "", "price", "300", "peopleNum", "3", "workYearId", "3", "levelId", "2", "levelStr", ""));
    }

    /**
     * Friendship is stored as two rows, one for each direction, so each side's friend lists and
     * common-friend counts see the other.
     */
    private static void friends(Map<String, Object> a, Map<String, Object> b) {
        server.db.insert("friend", EspServer.map("memberId", a.get("id"), "friendId", b.get("id"), "createTime", ""));
        server.db.insert("friend", EspServer.map("memberId", b.get("id"), "friendId", a.get("id"), "createTime", ""));
    }
}
