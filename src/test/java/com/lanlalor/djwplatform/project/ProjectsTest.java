/*
 * Runs the project screens end to end against the EspServer backend that ProjectSteps seeds. Each
 * test inserts members and rows, goes from the Me tab to My projects and on to the add, edit,
 * detail, recruitment, review, certification and delete screens, then checks both the widgets and
 * the rows in server.db. The private helpers give the common route in: myProjects logs in and
 * opens the list, and detail taps a row and waits for the project's name. A child screen that
 * returns a value is handed back with back(), which must run before the parent reads what was
 * picked.
 */
package com.lanlalor.djwplatform.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.home.HomeFragment;
import com.lanlalor.djwplatform.activity.home.findworkers.AddressActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.AreaActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AddProjectActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AllRecruitActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AllReviewActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AuthenticationActivity;
import com.lanlalor.djwplatform.activity.me.myproject.InviteCertificationActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyProjectActivity;
import com.lanlalor.djwplatform.activity.me.myproject.ProjectDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import esp.EspServer;

/**
 * My projects and their certification, from the Me tab; the recommended skilled workers from Home.
 * Conscrypt off: the upload SDK's OkHttp reads the JDK's TLS context (needs sun.security.ssl opened).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProjectsTest extends ProjectSteps {

    @Test
    public void aNewProjectWithItsPlaceAndAPhotoIsListedAndShown() throws Exception {
        // Only a verified member sees the project entry on the Me tab.
        Map<String, Object> owner = verified("刘建设");
        MyProjectActivity mine = myProjects(owner);
        // The new member has no projects yet, so the empty-list view must show first.
        empty(mine);
        click(mine, R.id.right_rl);
        // The right corner opens a popup whose add entry starts the form.
        tapInPopup(R.id.addText);
        AddProjectActivity add = follow(mine, AddProjectActivity.class);
        type(add, R.id.projectEdit, "前海中心");
        type(add, R.id.unitEdit, "中建三局");
        click(add, R.id.addressRl);
        AddressActivity address = follow(add, AddressActivity.class);
        click(address, R.id.addressRl);
        AreaActivity area = follow(address, AreaActivity.class);
        // The area picker starts on its default city, so the next taps wait for each list reload.
        idleUntil(() -> text(area, R.id.cityText).equals("北京"));
        // Row 2 then row 1 steps the shown district to 南山区, the district the address text below
        // expects.
        tapRow((ListView) area.findViewById(R.id.areaListview), 2);
        idleUntil(() -> text(area, R.id.areaText).equals("天河区"));
        tapRow((ListView) area.findViewById(R.id.areaListview), 1);
        idleUntil(() -> text(area, R.id.areaText).equals("南山区"));
        click(area, R.id.right_rl);
        // The area picker's result reaches the address screen only through back(), before its
        // detail field is typed.
        back(address, area);
        type(address, R.id.detailEdit, "前海路1号");
        click(address, R.id.right_rl);
        back(add, address);
        // The address joins province, city and district from the picker with the typed detail,
        // with no space before the detail.
        assertEquals("广东省 深圳 南山区前海路1号", text(add, R.id.addressText));
        // Rows 1, 2 and 1 of the type, scale and duty drawers must come out as the names checked
        // in the stored row.
        pick(add, R.id.typeRl, R.id.recruitFilter_fragment, R.id.filter_list, 1);
        pick(add, R.id.scaleRl, R.id.recruitFilter_fragment, R.id.filter_list, 2);
        pick(add, R.id.dutyRl, R.id.kindsFilter_fragment, R.id.more_classes_list, 1);
        GridView photos = (GridView) add.findViewById(R.id.imgGrid);
        // Tapping the first photo slot starts the image picker, whose intent nextStarted takes.
        tap(photos.getAdapter().getView(0, null, photos), R.id.post_img);
        // The picker is not run; its result comes back with result code 1 and a "selectlist"
        // holding the path of a generated PNG.
        shadowOf(add).receiveResult(nextStarted(add), 1, new Intent().putStringArrayListExtra("selectlist",
                new ArrayList<String>(Arrays.asList(picture()))));
        click(add, R.id.right_rl);
        // The form finishes only once the save has gone through.
        idleUntil(add::isFinishing);

        Map<String, Object> p = server.db.first("project", "projectName", "前海中心");
        // The fields are joined into one string, so a mismatch shows them all at once.
        assertEquals("商业 大型 木工 南山区 中建三局 0.0", p.get("sortName") + " " + p.get("scaleName") + " "
                + p.get("dutyName") + " " + p.get("areaName") + " " + p.get("unit") + " " + p.get("longitude"));
        // The first imgList entry's url is the key the photo was uploaded under.
        String key = (String) ((Map<?, ?>) ((List<?>) p.get("imgList")).get(0)).get("url");
        // The backend must hold the uploaded file under that key.
        assertTrue(key.endsWith("_project.jpg") && server.files.containsKey(key));
        // The finished form is handed back so the list reloads with the new project.
        back(mine, add);
        tapRow(rows(mine, R.id.projectListview, 1), 0);
        ProjectDetailActivity detail = follow(mine, ProjectDetailActivity.class);
        idleUntil(() -> text(detail, R.id.projectNameText).equals("前海中心"));
        assertEquals("商业 大型 木工", text(detail, R.id.typeText) + " " + text(detail, R.id.scaleText) + " "
                + text(detail, R.id.dutyText));
        // The no-picture label is hidden because the project has its photo.
        assertEquals(View.GONE, detail.findViewById(R.id.noPicText).getVisibility());
    }

    /** Editing a project without picking its type, scale, duty and place again keeps them. */
    @Test
    public void editingAProjectKeepsWhatWasNotPickedAgain() {
        Map<String, Object> owner = verified("许工");
        // The seeded project has sortId 13, scaleId 18, dutyId 11 and areaId 440305, the ids
        // checked after the edit.
        Map<String, Object> p = project(owner, "观澜花园");
        ProjectDetailActivity detail = detail(myProjects(owner), 0, "观澜花园");
        click(detail, R.id.right_rl);
        tapInPopup(R.id.addText);
        AddProjectActivity edit = follow(detail, AddProjectActivity.class);
        // Waits until the form shows the loaded name, so the typed name replaces it rather than
        // the load overwriting the typing.
        idleUntil(() -> text(edit, R.id.projectEdit).equals("观澜花园"));
        type(edit, R.id.projectEdit, "观澜花园二期");
        click(edit, R.id.right_rl);
        expectToast("修改成功");
        // Only the name changed; the four ids are still those from the seed.
        assertEquals("观澜花园二期 13 18 11 440305", p.get("projectName") + " " + p.get("sortId") + " "
                + p.get("scaleId") + " " + p.get("dutyId") + " " + p.get("areaId"));
    }

    /** A project's detail leads to all its recruitments and all its reviews; the owner then deletes it. */
    @Test
    public void aProjectsRecruitmentsAndReviewsAreListedAndTheOwnerDeletesIt() {
        Map<String, Object> owner = verified("何工长"), worker = verified("吕师傅");
        Map<String, Object> p = project(owner, "龙华广场");
        // An open recruitment for work types 11 and 22.
        recruit(owner, p, "11", "22");
        // A second recruitment with its bid row set to status 2.
        recruit(owner, p, "31")[0].put("status", "2");
        // One review with score 4 gives the count "(1)" and the point "4.0" checked below.
        server.db.insert("project_grade", EspServer.map("projectId", id(p), "contractId", "", "memberId", id(worker),
                "score", "4", "detail", "材料到位，结算及时", "createTime", "2024-05-01 10:00:00"));
        ProjectDetailActivity detail = detail(myProjects(owner), 0, "龙华广场");
        assertEquals("(1)", text(detail, R.id.reviewNumText));
        assertEquals("4.0", text(detail, R.id.pointText));

        click(detail, R.id.signRl);
        AllRecruitActivity recruits = follow(detail, AllRecruitActivity.class);
        // Both recruitments are listed.
        ListView bids = rows(recruits, R.id.allReviewListview, 2);
        // The status-2 recruitment is listed first and shows the ended label.
        assertEquals("已结束", text(row(bids, 0), R.id.options_text));
        // The title joins the names of work types 11 and 22, each after a space.
        assertEquals(" 钢筋工 贴砖工", text(row(bids, 1), R.id.title_text));
        click(detail, R.id.reviewRl);
        AllReviewActivity reviews = follow(detail, AllReviewActivity.class);
        View review = row(rows(reviews, R.id.allReviewListview, 1), 0);
        assertEquals("吕师傅 材料到位，结算及时", text(review, R.id.nameText) + " " + text(review, R.id.contextText));

        click(detail, R.id.right_rl);
        tapInPopup(R.id.delText);
        tapInPopup(R.id.actionText);
        expectToast("删除成功");
        // p is the map that server.db.insert returned; the check expects the backend's delete to
        // show in it.
        assertEquals("1", p.get("isDelete"));
    }

    /** The backend checks what the app skips for a project with a photo, and keeps certified projects. */
    @Test
    public void aProjectWithoutPlaceAndDeletingACertifiedOneAreRefused() throws Exception {
        Map<String, Object> owner = verified("施工");
        Map<String, Object> certified = project(owner, "认证项目");
        // A certified project, which the backend must refuse to delete.
        certified.put("isCert", "1");
        MyProjectActivity mine = myProjects(owner);
        rows(mine, R.id.projectListview, 1);
        click(mine, R.id.right_rl);
        tapInPopup(R.id.addText);
        AddProjectActivity add = follow(mine, AddProjectActivity.class);
        // Only a name and a photo are given: no place, type, scale or duty.
        type(add, R.id.projectEdit, "无地点项目");
        GridView photos = (GridView) add.findViewById(R.id.imgGrid);
        tap(photos.getAdapter().getView(0, null, photos), R.id.post_img);
        shadowOf(add).receiveResult(nextStarted(add), 1, new Intent().putStringArrayListExtra("selectlist",
                new ArrayList<String>(Arrays.asList(picture()))));
        click(add, R.id.right_rl);
        // The refusal comes from the backend, and nothing is stored.
        expectToast("地点不能为空");
        assertEquals(null, server.db.first("project", "projectName", "无地点项目"));

        click(mine, R.id.right_rl);
        // The delete entry turns the list into select mode: pick row 0, tap delete, then confirm
        // in the popup.
        tapInPopup(R.id.delText);
        tapRow((ListView) mine.findViewById(R.id.projectListview), 0);
        click(mine, R.id.del_text);
        tapInPopup(R.id.actionText);
        expectToast("已认证的项目不能删除");
        // isDelete keeps its seeded "2".
        assertEquals("2", certified.get("isDelete"));
    }

    /** The owner invites a friend and asks the platform; the friend certifies it from the social assistant. */
    @Test
    public void aFriendCertifiesTheProjectTheOwnerInvitedThemTo() {
        Map<String, Object> owner = verified("马工"), friend = verified("牛师傅");
        // Friendship rows go both ways, so the owner's invite list holds the friend.
        befriend(owner, friend);
        Map<String, Object> p = project(owner, "宝安中心");
        ProjectDetailActivity detail = detail(myProjects(owner), 0, "宝安中心");
        click(detail, R.id.inviteRl);
        InviteCertificationActivity invite = follow(detail, InviteCertificationActivity.class);
        ListView friends = rows(invite, R.id.inviteListview, 1);
        // The status view of the friend's row sends the invite, and its label then turns to
        // invited.
        tap(row(friends, 0), R.id.statueText);
        expectToast("邀请已发送");
        idleUntil(() -> text(row(friends, 0), R.id.statueText).equals("已邀请"));
        // This asks the platform to certify, separately from the friend's invite.
        click(invite, R.id.certifiacationText);
        expectToast("认证申请已提交，请等待平台审核");
        assertEquals("已提交申请", text(invite, R.id.certifiacationText));

        // socialAssistant clears the owner's session before the friend logs in.
        Activity social = socialAssistant(friend);
        // The button on the invite row opens the project's detail in helping mode.
        tap(row(rows(social, R.id.swipeListView_list, 1), 0), R.id.statue_btn);
        ProjectDetailActivity help = follow(social, ProjectDetailActivity.class);
        idleUntil(() -> text(help, R.id.projectNameText).equals("宝安中心"));
        click(help, R.id.help_certification_text);
        expectToast("已帮Ta认证该项目");
        // The friend's help alone sets isCert to "1" on the project.
        assertEquals("1", p.get("isCert"));

        // Back as the owner, the detail shows the certified label, which leads to the list of
        // certifiers.
        detail = detail(myProjects(owner), 0, "宝安中心");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.authenticatedText).getVisibility());
        click(detail, R.id.authenticatedText);
        AuthenticationActivity certifiers = follow(detail, AuthenticationActivity.class);
        assertEquals("牛师傅", text(row(rows(certifiers, R.id.authenticationListview, 1), 0), R.id.nameText));
    }

    /** Home's skilled workers put the best rated and most signed certified member first. */
    @Test
    public void recommendedSkilledWorkersComeBestRatedFirst() {
        Map<String, Object> star = verified("金牌工匠");
        for (int i = 0; i < 3; i++) {
            // Three contracts where the member supplies the work; the card reports them as "签约3次".
            server.db.insert("contract", EspServer.map("supplyMemberId", id(star), "demandMemberId", "", "status", "1"));
        }
        // One grade of 5 shows as "评分5.0分".
        server.db.insert("grade", EspServer.map("memberId", id(star), "gradeItemId", "1", "gradeItemName", "专业技能",
                "score", "5"));
        // No login: Home lists the recommended workers without one.
        MainActivity main = start(MainActivity.class);
        click(fragment(main, HomeFragment.class).getView(), R.id.geniusRl);
        AuthenticationActivity genius = follow(main, AuthenticationActivity.class);
        ListView list = (ListView) genius.findViewById(R.id.authenticationListview);
        // Waits for more than one row, since other members can be listed besides this one.
        idleUntil(() -> list.getAdapter().getCount() > 1);
        // The name is the nickname verified() builds: the real name's first character plus "哥".
        assertEquals("金哥 评分5.0分 · 签约3次", text(row(list, 0), R.id.nameText) + " " + text(row(list, 0), R.id.contextText));
    }

    /**
     * Logs in as the owner through meTab and opens the My projects list.
     */
    private static MyProjectActivity myProjects(Map<String, Object> owner) {
        MainActivity main = meTab(owner);
        click(main, R.id.my_project_rl);
        return follow(main, MyProjectActivity.class);
    }

    private static ProjectDetailActivity detail(MyProjectActivity mine, int row, String name) {
        // rows waits for exactly row + 1 rows, so row 0 needs a list of exactly one project.
        tapRow(rows(mine, R.id.projectListview, row + 1), row);
        ProjectDetailActivity detail = follow(mine, ProjectDetailActivity.class);
        // The detail loads after it opens; waiting for the name ensures the fields are filled
        // before the caller reads them.
        idleUntil(() -> text(detail, R.id.projectNameText).equals(name));
        return detail;
    }

    private static String picture() throws Exception {
        // An 8 by 8 PNG written to a temp file, whose path stands where the picker would return
        // one.
        File pic = File.createTempFile("site", ".png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return pic.getPath();
    }
}
