/*
 * Drives the recruitment screens reached from the Me tab under Robolectric, seeding members,
 * projects, recruitments and applications with the steps inherited from ProjectSteps, then
 * checking both the text on screen and the rows in the in-memory server database. Each test builds
 * its data first and then walks screen by screen, with follow yielding the activity of the given
 * class opened from the previous screen, so the steps must run in the order the app opens screens.
 * recruit returns an array whose element 0 is the recruitment and whose element i+1 is the
 * condition for the i-th work-type id passed. Tests put values into these maps to set server state
 * and read them back after UI actions to see what the app changed.
 */
package com.lanlalor.djwplatform.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AlreadySignedActivity;
import com.lanlalor.djwplatform.activity.me.myproject.BroadcastActivity;
import com.lanlalor.djwplatform.activity.me.myproject.HisEvaluationActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyPublishActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MySignedActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyWorkActivity;
import com.lanlalor.djwplatform.activity.me.myproject.ProjectDetailActivity;
import com.lanlalor.djwplatform.activity.me.myproject.ProjectEvaluationActivity;
import com.lanlalor.djwplatform.activity.me.myproject.PointActivity;
import com.lanlalor.djwplatform.activity.me.myproject.RecruitDetailActivity;
import com.lanlalor.djwplatform.activity.me.myproject.SubscibeMessageActivity;
import com.lanlalor.djwplatform.activity.me.myproject.SubscriptionActivity;
import com.lanlalor.djwplatform.activity.me.myproject.TaSignedActivity;
import com.lanlalor.djwplatform.activity.me.myproject.WorkMessageActivity;
import com.lanlalor.djwplatform.activity.me.myteam.ChooseContactsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** My published recruitments, my applications and my contracts, from the Me tab. */
public class RecruitmentsTest extends ProjectSteps {

    @Test
    public void thePublisherReviewsAnApplicantAndSendsAnOffer() {
        // One verified member publishes and the other applies, so each side has its own Me tab.
        Map<String, Object> boss = verified("王建国"), worker = verified("李小工");
        // One work-type id gives one condition, so bid[1] is the only condition, the one later
        // listed as 钢筋工.
        Map<String, Object>[] bid = recruit(boss, project(boss, "滨江花园"), "11");
        Map<String, Object> apply = apply(bid[1], worker);
        MainActivity main = meTab(boss);
        click(main, R.id.publish_ll);
        MyPublishActivity publish = follow(main, MyPublishActivity.class);
        // The publisher has only this recruitment, so exactly one row is expected.
        ListView bids = rows(publish, R.id.findJob_list, 1);
        assertEquals("滨江花园", text(row(bids, 0), R.id.title_text));
        tapRow(bids, 0);
        RecruitDetailActivity detail = follow(publish, RecruitDetailActivity.class);
        ListView conditions = rows(detail, R.id.recruitListview, 1);
        assertEquals("钢筋工", text(row(conditions, 0), R.id.title_text));
        // The condition's sign_text part, not the whole row, opens that condition's applicant
        // list.
        tap(row(conditions, 0), R.id.sign_text);
        WorkMessageActivity applicants = follow(detail, WorkMessageActivity.class);
        ListView people = rows(applicants, R.id.messageListview, 1);
        assertEquals("李小工", text(row(people, 0), R.id.nameText));
        tapRow(people, 0);
        TaSignedActivity offer = follow(applicants, TaSignedActivity.class);
        // The offer screen fills its fields asynchronously, so the name is awaited before any
        // other field is read.
        idleUntil(() -> text(offer, R.id.nameText).equals("李小工"));
        assertEquals("Ta想应工：钢筋工", text(offer, R.id.workersText));
        assertEquals("按天结算", text(offer, R.id.priceTypeText));
        type(offer, R.id.myPriceEdit, "350");
        ((CheckBox) offer.findViewById(R.id.cluseCheck)).setChecked(true);
        click(offer, R.id.sendText);
        expectToast("用工意向已发送");
        // apply is the live application record, so sending the offer shows up in it directly:
        // status moves to 2 and the price becomes the typed 350.
        assertEquals("2", apply.get("status"));
        assertEquals("350", apply.get("price"));
        // Sending also stores a push row keyed by the application's id and addressed to the
        // worker.
        assertEquals(id(worker), server.db.first("push", "bizId", id(apply)).get("memberId"));
    }

    /** The second condition's point-invite and subscriptions open for that condition, not the first one. */
    @Test
    public void pointInviteAndSubscriptionsWorkOnTheTappedCondition() {
        // The third member exists only to match the subscription as a fellow townsman; the friend
        // exists only to be invited.
        Map<String, Object> boss = verified("赵大成"), friend = verified("钱小二"), townsman = verified("孙老乡");
        befriend(boss, friend);
        // Giving both the same nativeCityId is what makes the subscription row read 您与Ta是同乡.
        boss.put("nativeCityId", "330100");
        townsman.put("nativeCityId", "330100");
        // Two work types give two conditions, bid[1] and bid[2], and the test acts on the second
        // so that a wrong row-to-id mapping fails.
        Map<String, Object>[] bid = recruit(boss, project(boss, "西湖小区"), "11", "21");
        // openSub is set on the recruitment, but isSubEnable only on the second condition.
        bid[0].put("openSub", "1");
        bid[2].put("isSubEnable", "1");
        RecruitDetailActivity detail = myRecruitment(boss);
        ListView conditions = rows(detail, R.id.recruitListview, 2);

        // Row index 1 is the second condition, so PointActivity must carry bid[2]'s id rather than
        // bid[1]'s.
        tap(row(conditions, 1), R.id.pointText);
        PointActivity point = follow(detail, PointActivity.class);
        assertEquals(id(bid[2]), point.getIntent().getStringExtra("bidsDetailId"));
        click(point, R.id.right_rl);
        ChooseContactsActivity choose = follow(point, ChooseContactsActivity.class);
        // Only the friend was befriended, so the contact list holds one row.
        ListView friends = rows(choose, R.id.mListView, 1);
        tap(row(friends, 0), R.id.choose_check);
        click(choose, R.id.right_rl);
        // Sending the invite waits on a confirmation popup.
        tapInPopup(R.id.actionText);
        expectToast("已向1人发送应工邀请");
        // The invite row is stored against bid[2]'s detail id, not that of the first condition.
        assertEquals(id(bid[2]), server.db.first("bid_invite", "memberId", id(friend)).get("bidDetailId"));

        // The same detail screen and row list are reused after the invite flow.
        tap(row(conditions, 1), R.id.automaticText);
        SubscibeMessageActivity boxes = follow(detail, SubscibeMessageActivity.class);
        assertEquals(id(bid[2]), boxes.getIntent().getStringExtra("bidsDetailId"));
        tapRow(rows(boxes, R.id.messageListview, 1), 0);
        SubscriptionActivity box = follow(boxes, SubscriptionActivity.class);
        ListView people = rows(box, R.id.messageListview, 1);
        // Only the townsman is listed; the friend has no nativeCityId set, so he does not match.
        assertEquals("孙老乡", text(row(people, 0), R.id.nameText));
        assertEquals("您与Ta是同乡", text(row(people, 0), R.id.timeText));
    }

    /** My work lists what I applied to and what I was invited to; a row's project part opens the project. */
    @Test
    public void myWorkListsApplicationsAndInvitationsAndOpensTheirProject() {
        Map<String, Object> boss = verified("周老板"), worker = verified("吴师傅");
        // Two projects keep the application and the invitation apart, so each row's title shows
        // which source produced it.
        Map<String, Object> applied = project(boss, "东湖苑"), invited = project(boss, "南湖苑");
        // The worker applies to the only condition of the first project's recruitment.
        apply(recruit(boss, applied, "12")[1], worker);
        Map<String, Object>[] bid = recruit(boss, invited, "13");
        // The invitation is written straight into bid_invite rather than sent through the
        // point-invite screens.
        server.db.insert("bid_invite", esp.EspServer.map("bidId", id(bid[0]), "bidDetailId", id(bid[1]),
                "memberId", id(worker), "fromMemberId", id(boss), "createTime", "2024-03-04 10:00:00"));
        MainActivity main = meTab(worker);
        click(main, R.id.my_work_ll);
        MyWorkActivity work = follow(main, MyWorkActivity.class);
        // One row for the application and one for the invitation.
        ListView list = rows(work, R.id.workListview, 2);
        // The invited project comes first and the applied one second.
        assertEquals("南湖苑", text(row(list, 0), R.id.title_text));
        // The leading space is part of the displayed text.
        assertEquals(" 泥瓦工", text(row(list, 0), R.id.workersText));
        assertEquals("东湖苑", text(row(list, 1), R.id.title_text));
        // Only the row's project part opens the project detail screen.
        tap(row(list, 1), R.id.projectDetailRl);
        ProjectDetailActivity project = follow(work, ProjectDetailActivity.class);
        idleUntil(() -> text(project, R.id.projectNameText).equals("东湖苑"));
        // The extra named id is the project's id, not the recruitment's.
        assertEquals(id(applied), project.getIntent().getStringExtra("id"));
    }

    /** Once the recruitment has ended, each side of a contract rates the other once. */
    @Test
    public void bothSidesOfAnEndedContractRateEachOther() {
        Map<String, Object> boss = verified("郑老板"), worker = verified("冯师傅");
        Map<String, Object> project = project(boss, "湖畔名苑");
        Map<String, Object>[] bid = recruit(boss, project, "11");
        // sign turns the worker's application into the contract whose id later keys the project
        // rating.
        Map<String, Object> contract = sign(apply(bid[1], worker));
        // Status 2 on the recruitment is the same value that ending a recruitment writes in the
        // broadcast test, so this marks it ended without going through the UI.
        bid[0].put("status", "2");

        MainActivity main = meTab(worker);
        click(main, R.id.my_signed_ll);
        MySignedActivity signed = follow(main, MySignedActivity.class);
        ListView list = rows(signed, R.id.signedListview, 1);
        assertEquals("郑老板", text(row(list, 0), R.id.nameText));
        // Two parts of the same contract row open different screens: statueRl opens the terms,
        // statueText opens rating.
        tap(row(list, 0), R.id.statueRl);
        AlreadySignedActivity terms = follow(signed, AlreadySignedActivity.class);
        idleUntil(() -> text(terms, R.id.projectNameText).equals("湖畔名苑"));
        assertEquals("2024-04-01", text(terms, R.id.admission_time_text));
        // The row list from before is still valid after the terms screen was opened.
        tap(row(list, 0), R.id.statueText);
        ProjectEvaluationActivity rate = follow(signed, ProjectEvaluationActivity.class);
        idleUntil(() -> text(rate, R.id.projectNameText).equals("湖畔名苑"));
        type(rate, R.id.projectEdit, "管理规范，按时结算");
        click(rate, R.id.submitText);
        expectToast("评价成功");
        // The worker's rating of the project is stored under the contract's id.
        assertEquals("管理规范，按时结算", server.db.first("project_grade", "contractId", id(contract)).get("detail"));

        // A fresh Me tab for the publisher shows the same contract from the other side.
        main = meTab(boss);
        click(main, R.id.my_signed_ll);
        signed = follow(main, MySignedActivity.class);
        list = rows(signed, R.id.signedListview, 1);
        // For the publisher, an ended contract's status reads as a prompt to rate the worker.
        assertEquals("已结束，去评价Ta  >", text(row(list, 0), R.id.statueText));
        tap(row(list, 0), R.id.statueText);
        HisEvaluationActivity his = follow(signed, HisEvaluationActivity.class);
        idleUntil(() -> text(his, R.id.nameText).equals("冯师傅"));
        // Submitting without typing anything closes the rating screen.
        click(his, R.id.submitText);
        idleUntil(his::isFinishing);
        List<Map<String, Object>> grades = server.db.where("grade", "memberId", id(worker));
        // That single submit leaves three grade rows for the worker, the first scored 5.
        assertEquals(3, grades.size());
        assertEquals("5", grades.get(0).get("score"));
    }

    /** The publisher broadcasts to a condition's applicants, pauses and reopens it, then ends the recruitment. */
    @Test
    public void thePublisherBroadcastsPausesReopensAndEnds() {
        Map<String, Object> boss = verified("陈大海"), worker = verified("褚小河");
        // One condition with one applicant, so a broadcast has exactly one receiver.
        Map<String, Object>[] bid = recruit(boss, project(boss, "海景湾"), "31");
        apply(bid[1], worker);
        RecruitDetailActivity detail = myRecruitment(boss);
        ListView conditions = rows(detail, R.id.recruitListview, 1);

        tap(row(conditions, 0), R.id.sign_text);
        WorkMessageActivity applicants = follow(detail, WorkMessageActivity.class);
        // right_rl on the applicant list opens the broadcast screen for this recruitment.
        click(applicants, R.id.right_rl);
        BroadcastActivity broadcast = follow(applicants, BroadcastActivity.class);
        type(broadcast, R.id.input_edit, "明早七点进场");
        click(broadcast, R.id.send_text);
        expectToast("发送成功");
        // The sent message shows as the single chat row.
        assertEquals(1, ((ListView) broadcast.findViewById(R.id.chat_listview)).getAdapter().getCount());
        // Content and receiver count are joined so one assert checks both; receivers is 1 because
        // one member applied.
        assertEquals("明早七点进场 1", server.db.first("broadcast", "bidId", id(bid[0])).get("content") + " "
                + server.db.first("broadcast", "bidId", id(bid[0])).get("receivers"));

        tap(row(conditions, 0), R.id.moreText);
        // The settings are in a popup, so its content view is taken from the latest popup the
        // application showed, and the switch is flipped there before confirming.
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SwitchCompat) settings.findViewById(R.id.stopSwich)).setChecked(true);
        tapInPopup(R.id.sureText);
        expectToast("设置成功");
        // The condition map records the pause as isSuspend 1; reopening sets it to 2.
        assertEquals("1", bid[1].get("isSuspend"));
        // The reopen control only shows after the pause has taken effect, so it is awaited before
        // openText is tapped.
        idleUntil(() -> row(conditions, 0).findViewById(R.id.openRl).getVisibility() == View.VISIBLE);
        tap(row(conditions, 0), R.id.openText);
        expectToast("已重新开启招工");
        assertEquals("2", bid[1].get("isSuspend"));

        // endText on the detail screen, not on a row, ends the whole recruitment, which is why the
        // status is checked on bid[0].
        click(detail, R.id.endText);
        tapInPopup(R.id.actionText);
        expectToast("招工已终止");
        // The end control is hidden once ending has gone through.
        idleUntil(() -> detail.findViewById(R.id.endRl).getVisibility() == View.GONE);
        assertEquals("2", bid[0].get("status"));
    }

    /** The backend refuses an offer without a price and a broadcast that nobody would get. */
    @Test
    public void anOfferWithoutPriceAndABroadcastWithoutApplicantsAreRefused() {
        Map<String, Object> boss = verified("卫东"), worker = verified("蒋西");
        // Two conditions but one applicant, on the first, so the second has nobody to broadcast
        // to.
        Map<String, Object>[] bid = recruit(boss, project(boss, "北城"), "11", "12");
        apply(bid[1], worker);
        RecruitDetailActivity detail = myRecruitment(boss);
        ListView conditions = rows(detail, R.id.recruitListview, 2);

        tap(row(conditions, 0), R.id.sign_text);
        WorkMessageActivity applicants = follow(detail, WorkMessageActivity.class);
        tapRow(rows(applicants, R.id.messageListview, 1), 0);
        TaSignedActivity offer = follow(applicants, TaSignedActivity.class);
        idleUntil(() -> text(offer, R.id.nameText).equals("蒋西"));
        // The price field is cleared to empty before sending.
        type(offer, R.id.myPriceEdit, "");
        ((CheckBox) offer.findViewById(R.id.cluseCheck)).setChecked(true);
        click(offer, R.id.sendText);
        expectToast("请输入正确的报价");
        // The application keeps status 1, whereas a sent offer moves it to 2.
        assertEquals("1", server.db.where("apply", "bidDetailId", id(bid[1])).get(0).get("status"));

        // The detail screen's row list is still valid, and its second row opens the condition that
        // has no applicants.
        tap(row(conditions, 1), R.id.sign_text);
        WorkMessageActivity none = follow(detail, WorkMessageActivity.class);
        click(none, R.id.right_rl);
        BroadcastActivity broadcast = follow(none, BroadcastActivity.class);
        type(broadcast, R.id.input_edit, "有人吗");
        click(broadcast, R.id.send_text);
        expectToast("暂无应工者，无法发送广播");
        // The refused broadcast adds no chat row.
        assertEquals(0, ((ListView) broadcast.findViewById(R.id.chat_listview)).getAdapter().getCount());
    }

    /** A recruitment posted from Home, applied to by a second member and signed shows for the right member. */
    @Test
    public void aRecruitmentPostedAppliedToAndSignedShowsForEachSide() {
        Map<String, Object> boss = verified("韩老板"), worker = verified("杨师傅");
        Map<String, Object> project = project(boss, "城南新村");
        // The whole flow goes through the API calls here rather than seeding, and the condition's
        // work type 31 is what both sides later see as 电工.
        String bidId = (String) call(boss, "bids/pub_recruit.do", "project_id", id(project), "bid_type", "1",
                "end_date", "2099-12-31", "is_open", "1", "workers", "[{\"joinTime\":\"2099-01-02\",\"expires\":\"2\","
                        + "\"expiresUnit\":\"2\",\"workTypeId\":\"31\",\"peopleNum\":\"2\",\"areaId\":\"440305\","
                        + "\"settleWayId\":\"6\",\"price\":\"280\"}]").get("bids_id");
        // The condition id is read back from bid_detail, since the publish call returns only the
        // recruitment id.
        String detailId = id(server.db.first("bid_detail", "bidId", bidId));
        call(worker, "bids/apply.do", "bids_id", bidId, "bids_detail_id", detailId);
        String applyId = id(server.db.first("apply", "bidDetailId", detailId));
        // The offer is keyed by the application id, and signing passes that same id as offer_id.
        call(boss, "bids/send_offer.do", "bid_apply_id", applyId, "settle_way_id", "6", "price", "300");
        call(worker, "bids/sign_bidcontract.do", "offer_id", applyId);

        // The same screens are checked once for each member, and publisher picks which side's
        // expectations apply.
        for (Map<String, Object> me : java.util.Arrays.asList(boss, worker)) {
            boolean publisher = me == boss;
            MainActivity main = meTab(me);
            click(main, R.id.publish_ll);
            MyPublishActivity publish = follow(main, MyPublishActivity.class);
            // Only the publisher sees the recruitment under published; the worker's list is empty,
            // and the reverse holds for My work.
            if (publisher) {
                assertEquals("城南新村", text(row(rows(publish, R.id.findJob_list, 1), 0), R.id.title_text));
            } else {
                empty(publish);
            }
            click(main, R.id.my_work_ll);
            MyWorkActivity work = follow(main, MyWorkActivity.class);
            if (publisher) {
                empty(work);
            } else {
                assertEquals("城南新村", text(row(rows(work, R.id.workListview, 1), 0), R.id.title_text));
            }
            click(main, R.id.my_signed_ll);
            MySignedActivity signed = follow(main, MySignedActivity.class);
            View contract = row(rows(signed, R.id.signedListview, 1), 0);
            // Each side sees the other member's name on the shared contract.
            assertEquals(publisher ? "杨师傅" : "韩老板", text(contract, R.id.nameText));
            // The label differs by side while the work type stays the same.
            assertEquals((publisher ? "签约工种" : "我的应工") + ":电工", text(contract, R.id.workersText));
        }
    }

    /** The publisher's Me tab, My published recruitments, the only one there. */
    private static RecruitDetailActivity myRecruitment(Map<String, Object> boss) {
        MainActivity main = meTab(boss);
        click(main, R.id.publish_ll);
        MyPublishActivity publish = follow(main, MyPublishActivity.class);
        tapRow(rows(publish, R.id.findJob_list, 1), 0);
        return follow(publish, RecruitDetailActivity.class);
    }
}
