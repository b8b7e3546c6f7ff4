/*
 * Drives the Home tab's screens end to end under Robolectric against the rows of server.db. Each
 * test seeds members, projects, bids or teams through the helpers at the bottom, then starts
 * MainActivity. It taps through screens, following each started intent with follow, opened and
 * back, and finally checks both the views and the rows the app wrote back to server.db. Replies
 * arrive asynchronously, so every wait polls a condition with idleUntil, idleFor, ticking or
 * settle rather than sleeping. The field me is set only by verified(), so any test that reads me
 * calls verified() first.
 */
package com.lanlalor.djwplatform.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.djwplatform.AppTest;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.common.CityActivity;
import com.lanlalor.djwplatform.activity.common.SearchActivity;
import com.lanlalor.djwplatform.activity.common.SearchAllActicity;
import com.lanlalor.djwplatform.activity.common.SearchJobResultActivity;
import com.lanlalor.djwplatform.activity.common.SearchResultActivity;
import com.lanlalor.djwplatform.activity.common.WebViewActivity;
import com.lanlalor.djwplatform.activity.common.image.PhotoActivity;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.activity.home.HomeFragment;
import com.lanlalor.djwplatform.activity.home.findwork.FindJobActivity;
import com.lanlalor.djwplatform.activity.home.findteam.FindMyTeamActivity;
import com.lanlalor.djwplatform.activity.home.findteam.TeamConditionsEmploymentActivity;
import com.lanlalor.djwplatform.activity.home.findwork.FindTeamActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.AddressActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.AllProjectActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.AreaActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.ConditionsEmploymentActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.FindWorkersActivity;
import com.lanlalor.djwplatform.activity.home.findworkers.ValueAddedServicesActivity;
import com.lanlalor.djwplatform.activity.home.more.CompanyActivity;
import com.lanlalor.djwplatform.activity.home.more.CompanyDetailActivity;
import com.lanlalor.djwplatform.activity.home.more.LibraryDetailActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AddProjectActivity;
import com.lanlalor.djwplatform.activity.me.myproject.MyPublishActivity;
import com.lanlalor.djwplatform.activity.me.myproject.RecruitDetailActivity;
import com.lanlalor.djwplatform.activity.me.myteam.HisTeamActivity;
import com.lanlalor.djwplatform.activity.me.mywallet.MyWalletActivity;
import com.lanlalor.djwplatform.bean.CollectionBean;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.activity.home.more.LibraryActvity;
import com.lanlalor.djwplatform.activity.home.more.RecommendTeamActivity;
import com.lanlalor.djwplatform.bean.WokerInfoBean;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.lanlalor.djwplatform.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import esp.EspServer;
import esp.WalletApi;

/** The Home tab's jobs, from the main tabs against the backend stand-in. */
public class HomeTest extends AppTest {

    @Test
    public void dashboardShowsBannersTheTickerKeptOfflineAndTheCityArea() {
        // The bid gives the home ticker a recruitment to show; the test expects its text to equal
        // title.
        Map<String, Object> m = member(newPhone(), "123456", "张工");
        project(m, "南山花园");
        String title = "南山花园招钢筋工5人";
        bid(m, "南山花园", "1", "11", "5");
        // The title is written to the local SQLite store before the screen starts, and the first
        // home-page message kept offline is later expected to equal it.
        new SQLiteManger(RuntimeEnvironment.getApplication()).addProjectSearch(title);
        final MainActivity main = start(MainActivity.class);
        // The home screen posts delayed steps, so the clock is advanced 100 ms per poll until the
        // located area id is saved; the label is then expected to read 深圳, the city that project()
        // pairs with the same id.
        ticking(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "440300".equals(DJWApplication.sharedpre_info.getString("areaId", ""));
            }
        });
        assertEquals(title, ((TextView) home(main, R.id.content_text)).getText().toString());
        assertEquals("深圳", ((TextView) home(main, R.id.left_tv)).getText().toString());
        assertTrue(DJWApplication.sharedpre_info.getString("banner", "").contains("banner1.png"));
        ArrayList<HashMap<String, String>> kept = new ArrayList<HashMap<String, String>>();
        SQLiteManger.getInstance().getHomePageMessage(kept);
        assertEquals(title, kept.get(0).get("title"));

        // Each pair is a Home tile and the screen its tap must start; nextStarted takes the intent
        // off the queue, so each pass checks only its own tap.
        Object[][] tiles = {{R.id.left_rl, CityActivity.class}, {R.id.right_rl, SearchActivity.class},
                {R.id.knowledgeLibRl, LibraryActvity.class}, {R.id.manningRl, CompanyActivity.class},
                {R.id.teamRl, RecommendTeamActivity.class}, {R.id.financialRl, WebViewActivity.class}};
        for (Object[] t : tiles) {
            assertTrue(home(main, (Integer) t[0]).performClick());
            assertEquals(((Class<?>) t[1]).getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void aCityChosenFromTheHotCitiesOrTheSearchIsShownOnHome() {
        // Built with a controller rather than start() so the test can pause and resume
        // MainActivity later, which is when the Home label picks up the new city.
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        home(main, R.id.left_rl).performClick();
        final CityActivity city = follow(main, CityActivity.class);
        final View chips = city.getWindow().getDecorView().findViewById(R.id.flowLayout);
        // The hot-city chips arrive after a reply, so the test polls until a chip reading 广州
        // exists.
        TextView guangzhou = (TextView) idleFor(new Callable<View>() {
            @Override
            public View call() {
                return text(chips, "广州");
            }
        });
        guangzhou.performClick();
        assertTrue(city.isFinishing());
        assertEquals("440100", DJWApplication.sharedpre_info.getString("areaId", ""));
        // Tapping the chip only stores areaId 440100 and finishes the city screen; the label
        // changes after onResume runs again.
        ctl.pause().resume();
        assertEquals("广州", ((TextView) home(main, R.id.left_tv)).getText().toString());

        click(city, R.id.right_rl);
        SearchAllActicity search = follow(city, SearchAllActicity.class);
        // Typing 杭 must leave exactly one match, and tapping it restarts MainActivity with city 杭州
        // saved.
        type(search, R.id.search_edit, "杭");
        ListView list = (ListView) search.findViewById(R.id.keyword_list);
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0);
        assertEquals(MainActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        assertEquals("杭州", DJWApplication.sharedpre_info.getString("city", ""));
    }

    @Test
    public void searchShowsHotKeysKeepsTheHistoryAndFindsArticles() {
        MainActivity main = start(MainActivity.class);
        home(main, R.id.right_rl).performClick();
        final SearchActivity search = follow(main, SearchActivity.class);
        // Hot keywords fill the flow layout after a reply; tapping 安全 opens the results for that
        // keyword.
        TextView hot = (TextView) idleFor(new Callable<View>() {
            @Override
            public View call() {
                return text(search.findViewById(R.id.wokerFlowLayout), "安全");
            }
        });
        hot.performClick();
        final SearchResultActivity byHotKey = follow(search, SearchResultActivity.class);
        // The result list is expected to reach two rows, and the first row's view must contain the
        // article title.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) byHotKey.findViewById(R.id.keyword_list)).getAdapter().getCount() == 2;
            }
        });
        ListView found = (ListView) byHotKey.findViewById(R.id.keyword_list);
        assertNotNull(text(found.getAdapter().getView(0, null, found), "高处作业安全须知"));

        // The second path types a keyword. After the search, the keyword must appear in the SQLite
        // search history.
        click(search, R.id.search_text);
        SearchAllActicity input = follow(search, SearchAllActicity.class);
        type(input, R.id.search_edit, "抹灰");
        click(input, R.id.right_rl);
        SearchResultActivity result = follow(input, SearchResultActivity.class);
        settle();
        assertEquals(2, ((ListView) result.findViewById(R.id.keyword_list)).getAdapter().getCount());
        assertTrue(SQLiteManger.getInstance().queryAllSearch().contains("抹灰"));

        // Searching again from the result screen with a word that matches nothing ends in the
        // 暂无搜索结果 toast.
        type(result, R.id.search_edit, "没有的词");
        click(result, R.id.right_rl);
        expectToast("暂无搜索结果");
    }

    @Test
    public void findWorkListsOpenRecruitmentsByAreaWorkTypeAndSearch() {
        // Three bids set up the filters: wanted is in Shenzhen with work type 31, other is in
        // Shenzhen with type 11, and elsewhere has type 31 but its project's cityId is changed to
        // 440100. The put works because the test relies on project() returning the stored row.
        Map<String, Object> boss = member(newPhone(), "123456", "李工");
        project(boss, "福田大厦");
        String wanted = bid(boss, "福田大厦", "1", "31", "2");
        String other = bid(boss, "福田大厦", "1", "11", "2");
        project(boss, "天河中心").put("cityId", "440100");
        String elsewhere = bid(boss, "天河中心", "1", "31", "2");
        MainActivity main = verified();
        home(main, R.id.findJobRl).performClick();
        final FindJobActivity find = follow(main, FindJobActivity.class);
        final ListView list = (ListView) find.findViewById(R.id.findJob_list);
        // ids() skips the first and last positions, so a count above 2 means at least one
        // recruitment row has loaded.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 2;
            }
        });
        click(find, R.id.filter_ll);
        // In the work-type drawer, at() first waits for the drawer's default list, which contains
        // 钢筋工, to load before 水电 and then 电工 are tapped. The expected result, elsewhere kept and
        // other gone, shows which type id the app treats as matching.
        fragment(find, R.id.jobFilter_fragment).findViewById(R.id.kinds_rl).performClick();
        View kinds = fragment(find, R.id.kindsFilter_fragment);
        at((ListView) kinds.findViewById(R.id.more_classes_list), "钢筋工");
        rowNamed((ListView) kinds.findViewById(R.id.classes_list), "水电");
        rowNamed((ListView) kinds.findViewById(R.id.more_classes_list), "电工");
        fragment(find, R.id.jobFilter_fragment).findViewById(R.id.complete_ok).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(list).contains(elsewhere) && !ids(list).contains(other);
            }
        });
        // The area filter waits for its default 北京 list, then picks 广东省 and 深圳. With both filters
        // applied, only the Shenzhen bid of type 31 may remain.
        click(find, R.id.area_ll);
        View areas = fragment(find, R.id.areaFilter_fragment);
        at((ListView) areas.findViewById(R.id.more_classes_list), "北京");
        rowNamed((ListView) areas.findViewById(R.id.classes_list), "广东省");
        rowNamed((ListView) areas.findViewById(R.id.more_classes_list), "深圳");
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(list).contains(wanted) && !ids(list).contains(elsewhere);
            }
        });
        assertEquals("深圳", text(find, R.id.address_text));

        click(find, R.id.right_rl);
        SearchActivity search = follow(find, SearchActivity.class);
        click(search, R.id.search_text);
        SearchAllActicity input = follow(search, SearchAllActicity.class);
        type(input, R.id.search_edit, "福田大厦");
        click(input, R.id.right_rl);
        SearchJobResultActivity result = follow(input, SearchJobResultActivity.class);
        final ListView found = (ListView) result.findViewById(R.id.findJob_list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(found).contains(wanted);
            }
        });
        // Positions 0 and the last are skipped as in ids(); every row between them must belong to
        // the searched project.
        for (int i = 1; i < found.getAdapter().getCount() - 1; i++) {
            assertEquals("福田大厦", ((WokerInfoBean) found.getAdapter().getItem(i)).getProjectName());
        }
        // The project search is kept in SQLite, and the title bar's right button reopens
        // SearchActivity with the project-search flag.
        assertTrue(SQLiteManger.getInstance().queryProjectSearch().contains("福田大厦"));
        assertTrue(result.findViewById(R.id.search_titleview).findViewById(R.id.right_rl).performClick());
        assertEquals(SearchActivity.ACTION_SEARCH_PROJECT, opened(result, SearchActivity.class).getStringExtra("flag"));
    }

    @Test
    public void recommendedPositionsPutPlatformProjectsFirst() {
        Map<String, Object> boss = member(newPhone(), "123456", "周工");
        // isPlatformPro 1 marks the project as a platform project, while project() otherwise
        // writes 2. Both bids share their createTime, so the expected order comes only from that
        // flag.
        project(boss, "平台示范楼").put("isPlatformPro", "1");
        String platform = bid(boss, "平台示范楼", "2", "21", "1");
        project(boss, "普通楼");
        String plain = bid(boss, "普通楼", "2", "21", "1");
        MainActivity main = verified();
        home(main, R.id.itemRl).performClick();
        FindJobActivity more = follow(main, FindJobActivity.class);
        final ListView list = (ListView) more.findViewById(R.id.findJob_list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(list).contains(plain);
            }
        });
        // The itemRl tile reuses FindJobActivity under the title 推荐岗位, and the platform bid must
        // be listed before the plain one.
        assertEquals("推荐岗位", ((TextView) more.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(ids(list).indexOf(platform) < ids(list).indexOf(plain));
    }

    @Test
    public void aWorkerAppliesAndSignsTheOfferedContract() {
        Map<String, Object> boss = member(newPhone(), "123456", "吴工");
        project(boss, "罗湖商场");
        String bidId = bid(boss, "罗湖商场", "1", "12", "3");
        MainActivity main = verified();
        home(main, R.id.findJobRl).performClick();
        FindJobActivity find = follow(main, FindJobActivity.class);
        final ListView list = (ListView) find.findViewById(R.id.findJob_list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(list).contains(bidId);
            }
        });
        // ids() starts at list position 1, so the bid's index in it plus one is its position in
        // the ListView.
        row(list, ids(list).indexOf(bidId) + 1);
        FindTeamActivity detail = follow(find, FindTeamActivity.class);
        TextView button = option(detail);
        assertEquals("罗湖商场", text(detail, R.id.title_text));
        assertEquals("去应工", button.getText().toString());
        button.performClick();
        popup().findViewById(R.id.aaply_btn).performClick();
        expectToast("成功");
        // Applying writes an apply row for this bid whose memberId is the logged-in member.
        Map<String, Object> apply = server.db.first("apply", "bidId", bidId);
        assertEquals(me.get("id"), apply.get("memberId"));

        // Setting status 2 on the stored apply row and reopening the page with the same intent
        // moves the button to 去签订.
        apply.put("status", "2");
        FindTeamActivity again = start(FindTeamActivity.class, detail.getIntent());
        button = option(again);
        assertEquals("去签订", button.getText().toString());
        button.performClick();
        popup().findViewById(R.id.aaply_btn).performClick();
        // Signing without ticking agree_check is refused with a toast; after ticking it the
        // contract is made, a WebViewActivity opens, and the contract row points at the apply row.
        expectToast("您还未阅读同意匠多宝劳务服务条款");
        ((android.widget.CheckBox) popup().findViewById(R.id.agree_check)).setChecked(true);
        popup().findViewById(R.id.aaply_btn).performClick();
        expectToast("签约成功");
        opened(again, WebViewActivity.class);
        assertEquals(apply.get("id"), server.db.first("contract", "bidId", bidId).get("applyId"));
        assertEquals("去查看", option(again).getText().toString());
    }

    @Test
    public void aWorkerRecruitmentIsPostedWithItsConditions() {
        MainActivity main = verified();
        // The project needs me, so it is created after verified() has set me.
        project(me, "宝安厂房");
        home(main, R.id.findWorkersRl).performClick();
        FindWorkersActivity post = follow(main, FindWorkersActivity.class);
        pickProject(post);
        assertEquals("宝安厂房", text(post, R.id.projectNameText));
        click(post, R.id.endDateRl);
        pickDate(today(20));

        click(post, R.id.addText);
        ConditionsEmploymentActivity cond = follow(post, ConditionsEmploymentActivity.class);
        settle();
        // startDate() keeps today(5), because the second pick, in the past, is refused.
        startDate(cond, 5);
        duration(cond, "3");
        kind(cond, "土建", "钢筋工");
        type(cond, R.id.numberEdit, "4");
        click(cond, R.id.workingYearsRL);
        // Row 2 of the work-years filter and row 0 of the settlement filter are expected to store
        // workYearId 3 and settleWayId 6.
        row((ListView) fragment(cond, R.id.recruitFilter_fragment).findViewById(R.id.filter_list), 2);
        click(cond, R.id.valuationMethodsRl);
        row((ListView) fragment(cond, R.id.recruitFilter_fragment).findViewById(R.id.filter_list), 0);
        // area() picks 广东省 深圳 南山区, which is stored as areaId 440305. The native-place drawer picks
        // 广州, stored as 440100.
        area(cond, R.id.arelRL);
        click(cond, R.id.nativePlaceRL);
        View home = fragment(cond, R.id.area_Fragment);
        at((ListView) home.findViewById(R.id.more_classes_list), "北京");
        rowNamed((ListView) home.findViewById(R.id.classes_list), "广东省");
        rowNamed((ListView) home.findViewById(R.id.more_classes_list), "广州");
        type(cond, R.id.priceText, "350");
        click(cond, R.id.right_rl);
        // The conditions screen finishes with a result; handing it back makes the posting screen
        // show the chosen type.
        back(post, cond);
        assertEquals("钢筋工", text(post, R.id.jobText));

        Map<String, Object> site = server.db.first("project", "projectName", "宝安厂房");
        // With the project marked deleted, submitting is refused with 请选择项目. Restoring isDelete 2
        // lets the post go through and open the add-on services screen.
        site.put("isDelete", "1");
        click(post, R.id.right_rl);
        expectToast("请选择项目");
        site.put("isDelete", "2");
        click(post, R.id.right_rl);
        opened(post, ValueAddedServicesActivity.class);
        Map<String, Object> b = server.db.first("bid", "memberId", me.get("id"));
        assertEquals("1", b.get("bidType"));
        assertEquals(today(20), b.get("endDate"));
        Map<String, Object> d = server.db.first("bid_detail", "bidId", b.get("id"));
        // Duration 3 chosen with the month button is stored as expires 3 with expiresUnit 2.
        assertEquals(EspServer.map("joinTime", today(5), "expires", "3", "expiresUnit", "2", "workTypeId", "11",
                "peopleNum", "4", "workYearId", "3", "areaId", "440305", "nativePlaceId", "440100", "settleWayId", "6",
                "price", "350"), pick(d, "joinTime", "expires", "expiresUnit", "workTypeId", "peopleNum", "workYearId",
                "areaId", "nativePlaceId", "settleWayId", "price"));
    }

    @Test
    public void aTeamRecruitmentIsPostedAndFoundByFindWork() {
        MainActivity main = verified();
        project(me, "龙岗学校");
        home(main, R.id.findGroupRl).performClick();
        FindMyTeamActivity post = follow(main, FindMyTeamActivity.class);
        pickProject(post);
        // The end date is picked twice; the second pick, two days in the past, is refused with a
        // toast, so endDate stays today(15).
        click(post, R.id.endDateRl);
        pickDate(today(15));
        click(post, R.id.endDateRl);
        pickDate(today(-2));
        expectToast("招标终止日期不能小于当前日期");

        click(post, R.id.addText);
        TeamConditionsEmploymentActivity cond = follow(post, TeamConditionsEmploymentActivity.class);
        settle();
        startDate(cond, 7);
        duration(cond, "40");
        kind(cond, "装修", "贴砖工");
        type(cond, R.id.numberText, "2");
        // Each pair is a filter row and the list row picked in it. The test expects team capacity,
        // project type, scale and settlement ids 11, 13, 18 and 7.
        int[][] picks = {{R.id.team_capacity_rl, 2}, {R.id.past_projectType_rl, 0}, {R.id.past_project_scale_rl, 1},
                {R.id.valuationMethodsRl, 1}};
        for (int[] p : picks) {
            click(cond, p[0]);
            row((ListView) fragment(cond, R.id.recruitFilter_fragment).findViewById(R.id.filter_list), p[1]);
        }
        area(cond, R.id.arelRL);
        click(cond, R.id.right_rl);
        back(post, cond);
        click(post, R.id.right_rl);
        opened(post, ValueAddedServicesActivity.class);
        Map<String, Object> b = server.db.first("bid", "memberId", me.get("id"));
        assertEquals(EspServer.map("bidType", "2", "endDate", today(15)), pick(b, "bidType", "endDate"));
        Map<String, Object> d = server.db.first("bid_detail", "bidId", b.get("id"));
        assertEquals(EspServer.map("joinTime", today(7), "expires", "40", "workTypeId", "22", "teamNum", "2",
                "teamCapacityId", "11", "proTypeId", "13", "scaleId", "18", "settleWayId", "7", "areaId", "440305"),
                pick(d, "joinTime", "expires", "workTypeId", "teamNum", "teamCapacityId", "proTypeId", "scaleId",
                        "settleWayId", "areaId"));

        // The posted team recruitment must then appear in the find-work list.
        home(main, R.id.findJobRl).performClick();
        FindJobActivity find = follow(main, FindJobActivity.class);
        final ListView found = (ListView) find.findViewById(R.id.findJob_list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(found).contains(b.get("id"));
            }
        });
    }

    @Test
    public void aPublisherEditsOneConditionOfHisRecruitment() {
        MainActivity main = verified();
        project(me, "盐田码头");
        // Bid type 1 writes peopleNum 6, joinTime today(3), settleWayId 6 and price 300.
        String bidId = bid(me, "盐田码头", "1", "13", "6");
        ConditionsEmploymentActivity cond = editFirstCondition(main, ConditionsEmploymentActivity.class);
        // The people count cannot be edited, so peopleNum stays 6 while settlement and price
        // change; joinTime keeps the seeded value.
        assertFalse(cond.findViewById(R.id.numberEdit).isEnabled());
        click(cond, R.id.valuationMethodsRl);
        row((ListView) fragment(cond, R.id.recruitFilter_fragment).findViewById(R.id.filter_list), 2);
        type(cond, R.id.priceText, "420");
        click(cond, R.id.right_rl);
        expectToast("修改成功");
        assertTrue(cond.isFinishing());
        Map<String, Object> d = server.db.first("bid_detail", "bidId", bidId);
        assertEquals(EspServer.map("price", "420", "settleWayId", "8", "peopleNum", "6", "joinTime", today(3)),
                pick(d, "price", "settleWayId", "peopleNum", "joinTime"));
    }

    @Test
    public void aPublisherEditsTheTeamConditionOfHisRecruitmentAndKeepsItsDates() {
        MainActivity main = verified();
        project(me, "盐田码头");
        // Type 2 writes teamNum instead of peopleNum. Editing only the price must keep joinTime
        // and both duration fields as bid() seeded them.
        String bidId = bid(me, "盐田码头", "2", "22", "2");
        TeamConditionsEmploymentActivity cond = editFirstCondition(main, TeamConditionsEmploymentActivity.class);
        type(cond, R.id.priceText, "420");
        click(cond, R.id.right_rl);
        expectToast("修改成功");
        Map<String, Object> d = server.db.first("bid_detail", "bidId", bidId);
        assertEquals(EspServer.map("price", "420", "joinTime", today(3), "expires", "2", "expiresUnit", "2"),
                pick(d, "price", "joinTime", "expires", "expiresUnit"));
    }

    @Test
    public void addOnServicesAreBoughtFromTheBalanceOrLeadToTheWallet() {
        MainActivity main = verified();
        project(me, "前海大厦");
        String bidId = bid(me, "前海大厦", "1", "31", "2");
        // The stored wallet row's balance is set to 15.00, below the 20.00 the screen quotes.
        WalletApi.wallet(server.db, (String) me.get("id")).put("balance", "15.00");
        RecruitDetailActivity detail = myRecruitment(main);
        click(detail, R.id.buyText);
        ValueAddedServicesActivity services = follow(detail, ValueAddedServicesActivity.class);
        settle();
        assertEquals("开启该功能需消费20.00元", text(services, R.id.automaticText));
        // With the balance short, the two pop-up confirmations end on MyWalletActivity with type
        // 1.
        click(services, R.id.dredgeText);
        popup().findViewById(R.id.actionText).performClick();
        settle();
        popup().findViewById(R.id.actionText).performClick();
        assertEquals("1", opened(services, MyWalletActivity.class).getStringExtra("type"));

        ValueAddedServicesActivity again = start(ValueAddedServicesActivity.class, services.getIntent());
        settle();
        ((android.widget.CheckBox) again.findViewById(R.id.autoeCheck)).setChecked(false);
        click(again, R.id.dredgeText);
        popup().findViewById(R.id.actionText).performClick();
        expectToast("开通成功");
        assertEquals("1", server.db.byId("bid", bidId).get("openSub"));
        assertEquals("5.00", WalletApi.wallet(server.db, (String) me.get("id")).get("balance"));
    }

    @Test
    public void theLibraryListsArticlesByColumnAndKeepsAFavorite() {
        MainActivity main = verified();
        home(main, R.id.knowledgeLibRl).performClick();
        LibraryActvity library = follow(main, LibraryActvity.class);
        final ListView list = (ListView) library.findViewById(R.id.librayListview);
        // The library first lists three articles; picking the column 施工技术 from the moreText pop-up
        // reloads the list.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        click(library, R.id.moreText);
        text(popup(), "施工技术").performClick();
        settle();
        assertEquals("墙面抹灰常见问题", ((CollectionBean) list.getAdapter().getItem(0)).getTitle());
        row(list, 0);
        LibraryDetailActivity article = follow(library, LibraryDetailActivity.class);
        // The detail screen loads the article page for id 3, and its right button stores a
        // favorite row of kind article for that id.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.mWebView)).getLastLoadedUrl()
                .endsWith("wapArticleController.do?detail&articleId=3"));
        click(article, R.id.right_rl);
        expectToast("收藏成功");
        Map<String, Object> f = server.db.first("favorite", "memberId", me.get("id"));
        assertEquals(EspServer.map("kind", "article", "targetId", "3"), pick(f, "kind", "targetId"));
    }

    @Test
    public void companiesAreListedAndOpenTheirPage() {
        MainActivity main = start(MainActivity.class);
        home(main, R.id.manningRl).performClick();
        CompanyActivity companies = follow(main, CompanyActivity.class);
        final ListView list = (ListView) companies.findViewById(R.id.companyListview);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three companies are listed, and row 1 is expected to be the Guangzhou company,
                // whose page has companyId 2.
                return list.getAdapter().getCount() == 3;
            }
        });
        assertNotNull(text(list.getAdapter().getView(1, null, list), "广州建工人力资源公司"));
        row(list, 1);
        CompanyDetailActivity page = follow(companies, CompanyDetailActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.mWebview)).getLastLoadedUrl()
                .endsWith("wapCompanyController.do?detail&companyId=2"));
    }

    @Test
    public void recommendedTeamsAreFilteredByCityAndWorkType() {
        // The team's city is the leader's localPlaceId. One Shenzhen team and two Guangzhou teams
        // are made: types 21 and 21, then 22.
        String shenzhen = team("440300", "21"), painters = team("440100", "21"), tilers = team("440100", "22");
        MainActivity main = verified();
        home(main, R.id.teamRl).performClick();
        RecommendTeamActivity teams = follow(main, RecommendTeamActivity.class);
        final ListView list = (ListView) teams.findViewById(R.id.findJob_list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return teamIds(list).contains(shenzhen);
            }
        });
        click(teams, R.id.area_ll);
        View areas = fragment(teams, R.id.areaFilter_fragment);
        at((ListView) areas.findViewById(R.id.more_classes_list), "北京");
        settle();
        rowNamed((ListView) areas.findViewById(R.id.classes_list), "广东省");
        rowNamed((ListView) areas.findViewById(R.id.more_classes_list), "广州");
        settle();
        // After choosing 广州, the Shenzhen team drops out and both Guangzhou teams stay.
        assertFalse(teamIds(list).contains(shenzhen));
        assertTrue(teamIds(list).contains(tilers));
        click(teams, R.id.filter_ll);
        fragment(teams, R.id.jobFilter_fragment).findViewById(R.id.kinds_rl).performClick();
        View kinds = fragment(teams, R.id.kindsFilter_fragment);
        at((ListView) kinds.findViewById(R.id.more_classes_list), "钢筋工");
        rowNamed((ListView) kinds.findViewById(R.id.classes_list), "装修");
        rowNamed((ListView) kinds.findViewById(R.id.more_classes_list), "油漆工");
        fragment(teams, R.id.jobFilter_fragment).findViewById(R.id.complete_ok).performClick();
        settle();
        // Choosing 装修 and then 油漆工 keeps the type-21 team and drops the type-22 one.
        assertTrue(teamIds(list).contains(painters));
        assertFalse(teamIds(list).contains(tilers));
        row(list, 0);
        opened(teams, HisTeamActivity.class);
    }

    @Test
    public void theFinancePagesOpenTheirAddresses() {
        MainActivity main = start(MainActivity.class);
        String[][] pages = {{"financialRl", "wapMoneyController.do?detail"}, {"financingRl", "wapFinancingController.do?detail"}};
        for (String[] p : pages) {
            // The ids are looked up by name at run time so the table can hold plain strings.
            home(main, main.getResources().getIdentifier(p[0], "id", main.getPackageName())).performClick();
            WebViewActivity web = follow(main, WebViewActivity.class);
            assertTrue(shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl().endsWith(p[1]));
        }
    }

    @Test
    public void aFinancePageOpensForeignLinksInTheBrowserAndItsOwnInPlace() {
        MainActivity main = start(MainActivity.class);
        home(main, R.id.financialRl).performClick();
        WebViewActivity web = follow(main, WebViewActivity.class);
        WebView view = (WebView) web.findViewById(R.id.mWebView);
        String own = Common.HTTP_WAPMONEYCONTROLLER + "&page=2", foreign = "http://foreign.example/page";
        // The WebViewClient is called directly. A URL of another host is passed as the data of a
        // started activity and not loaded, while a URL under HTTP_WAPMONEYCONTROLLER is loaded in
        // the same view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, foreign);
        assertEquals(foreign, shadowOf(web).getNextStartedActivity().getDataString());
        assertFalse(foreign.equals(shadowOf(view).getLastLoadedUrl()));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own);
        assertEquals(own, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aNewProjectGetsPhotosFromTheDeviceAndAnAddress() throws Exception {
        // Two small files named .jpg go into the cache Camera folder, which the Images provider
        // lists.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        dir.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            out.close();
        }
        // Registering Images under the media authority makes the app's media-store queries reach
        // it.
        Robolectric.setupContentProvider(Images.class, "media");
        MainActivity main = verified();
        home(main, R.id.findWorkersRl).performClick();
        FindWorkersActivity post = follow(main, FindWorkersActivity.class);
        click(post, R.id.projectRl);
        AllProjectActivity projects = follow(post, AllProjectActivity.class);
        click(projects, R.id.addBtn);
        AddProjectActivity add = follow(projects, AddProjectActivity.class);

        click(add, R.id.addressRl);
        AddressActivity address = follow(add, AddressActivity.class);
        // Confirming with no area is refused; after an area and a detail line, the address text
        // joins province, city and district with spaces and appends the detail.
        click(address, R.id.right_rl);
        expectToast("所在区域不能为空");
        area(address, R.id.addressRl);
        type(address, R.id.detailEdit, "科技园1号");
        click(address, R.id.right_rl);
        back(add, address);
        assertEquals("广东省 深圳 南山区科技园1号", text(add, R.id.addressText));

        GridView grid = first(add.getWindow().getDecorView(), GridView.class);
        // Cell 0 of the photo grid opens the album picker.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.post_img).performClick();
        final PhotoAlbumActivity albums = follow(add, PhotoAlbumActivity.class);
        final RecyclerView folders = (RecyclerView) albums.findViewById(R.id.photo_recycler);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two folders are expected; folder 1 is opened, its first two photos are ticked,
                // and the results are passed back through both screens in turn.
                return folders.getAdapter().getItemCount() == 2;
            }
        });
        holder(folders, 1).findViewById(R.id.albumRl).performClick();
        PhotoActivity photos = follow(albums, PhotoActivity.class);
        RecyclerView grid2 = (RecyclerView) photos.findViewById(R.id.photo_recycler);
        holder(grid2, 0).findViewById(R.id.check_rl).performClick();
        holder(grid2, 1).findViewById(R.id.check_rl).performClick();
        click(photos, R.id.right_rl);
        back(albums, photos);
        back(add, albums);
        // The grid then holds the two picked photos plus one more cell, and its first item is a
        // .jpg path.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith(".jpg"));
    }

    @Test
    public void membersNotVerifiedAreAskedToVerifyBeforeFindingWork() {
        String phone = newPhone();
        // The member is created without confirmStatus 1, unlike in verified(), so the find-work
        // tile asks for verification first.
        member(phone, "123456", "新人");
        MainActivity main = loggedIn(phone, "123456");
        home(main, R.id.findJobRl).performClick();
        assertNotNull(text(popup(), "是否立即前往认证？"));
        // peekNextStartedActivity leaves the queue as it is. Either nothing was started or it was
        // not FindJobActivity.
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().equals(FindJobActivity.class.getName()));
    }

    @Test
    public void noOneAppliesToHisOwnRecruitment() {
        MainActivity main = verified();
        project(me, "自家工地");
        // Flag 1 with bids_id opens the recruitment page directly. Because the bid is the viewer's
        // own, the apply button must be disabled.
        Intent open = new Intent(main, FindTeamActivity.class).putExtra("flag", 1)
                .putExtra("bids_id", bid(me, "自家工地", "1", "32", "1"));
        FindTeamActivity own = start(FindTeamActivity.class, open);
        option(own).performClick();
        assertFalse(popup().findViewById(R.id.aaply_btn).isEnabled());
    }

    // ---- steps and data ----------------------------------------------------------------------------

    private static String today(int plusDays) {
        // Calendar.add rolls over month and year, so today(20) is the date twenty days ahead and
        // today(-1) is yesterday, formatted yyyy-MM-dd as the stored rows are.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A project of the member in Shenzhen's Nanshan district. */
    private static Map<String, Object> project(Map<String, Object> m, String name) {
        // Province, city and area ids are stored together with their names. Tests change a field
        // such as cityId or isPlatformPro by putting on the returned map.
        return server.db.insert("project", EspServer.map("memberId", m.get("id"), "projectName", name, "sortId", "13",
                "sortName", "住宅", "provinceId", "440000", "provinceName", "广东省", "cityId", "440300", "cityName", "深圳",
                "areaId", "440305", "areaName", "南山区", "projectAddress", name + "工地", "createTime", today(0) + " 08:00:00",
                "isCert", "2", "isPlatformPro", "2", "isHistory", "2", "isDelete", "2"));
    }

    /** A recruitment of one condition on the member's project, as pub_recruit.do keeps it; returns its id. */
    private static String bid(Map<String, Object> m, String project, String type, String workTypeId, String num) {
        // The loop keeps the last project with the name, so the newest one wins when names repeat.
        // An unknown name leaves p null, and p.get then throws.
        Map<String, Object> p = null;
        for (Map<String, Object> r : server.db.where("project", "projectName", project)) {
            p = r;
        }
        // The bid's endDate is today(30), and openSub and openAutoSend start at 2. The add-on test
        // later expects openSub 1 after a purchase.
        Map<String, Object> b = server.db.insert("bid", EspServer.map("memberId", m.get("id"), "projectId", p.get("id"),
                "bidType", type, "status", "1", "createTime", today(0) + " 09:00:00", "endDate", today(30), "isOpen", "1",
                "openSub", "2", "openAutoSend", "2"));
        // The work-type name is read from the work_type row of that id. Type 1 stores the count as
        // peopleNum and any other type as teamNum; joinTime today(3), expires 2 with unit 2, area
        // 440305, settlement 6 and price 300 are fixed.
        server.db.insert("bid_detail", EspServer.map("bidId", b.get("id"), "joinTime", today(3), "expires", "2",
                "expiresUnit", "2", "workTypeId", workTypeId, "workTypeName",
                server.db.byId("work_type", workTypeId).get("name"), "areaId", "440305", "nativePlaceId", "",
                "settleWayId", "6", "price", "300", type.equals("1") ? "peopleNum" : "teamNum", num));
        return (String) b.get("id");
    }

    /** The member verified() logged in. */
    private Map<String, Object> me;

    /** The main tabs, logged in as a new member whose real name is verified. */
    private MainActivity verified() {
        String phone = newPhone();
        me = member(phone, "123456", "王工");
        // confirmStatus 1 is set on the stored row before logging in, so the app sees a verified
        // member.
        me.put("confirmStatus", "1");
        return loggedIn(phone, "123456");
    }

    /** A view of the Home tab. */
    private static View home(MainActivity main, int id) {
        // The first HomeFragment among the support fragments is used; if there is none, the test
        // fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no Home tab");
    }

    private static View fragment(android.support.v4.app.FragmentActivity a, int id) {
        // Throws a NullPointerException if no fragment has that id.
        return a.getSupportFragmentManager().findFragmentById(id).getView();
    }

    /** Taps the row of the list (positions count its headers). */
    private static void row(ListView list, int position) {
        // The row view is created fresh from the adapter, because the list may not have laid out
        // its children. With a header, the adapter's positions include it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** The option button of the first condition on a recruitment's page, once it has loaded. */
    private static TextView option(FindTeamActivity a) {
        // Position 0 is not a condition, so the list must hold more than one row before position 1
        // is read.
        final ListView list = (ListView) a.findViewById(R.id.find_team_list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        return (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.options_text);
    }

    /** Waits until the activity has started a screen of the class (after a reply) and returns its intent. */
    private static Intent opened(final Activity from, final Class<? extends Activity> cls) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only peeks, so intents of other classes stay queued while polling.
                Intent i = shadowOf(from).peekNextStartedActivity();
                return i != null && cls.getName().equals(i.getComponent().getClassName());
            }
        });
        // Takes the intent off the queue so that later checks see the screens started after it.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Hands the result of a finished screen to the one that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The result is delivered against the child's own start intent, which is how the shadow
        // matches it to the request that started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Sets the duration (in months) in the conditions screen's pop-up. */
    private static void duration(Activity cond, String months) {
        // The test expects a duration set with the month button to be stored with expiresUnit 2.
        click(cond, R.id.projectTimeRl);
        ((TextView) popup().findViewById(R.id.dateEditText)).setText(months);
        popup().findViewById(R.id.monthRadioBtn).performClick();
        popup().findViewById(R.id.sureText).performClick();
    }

    /** Picks a work type in the conditions screen's drawer: a parent kind, then one of its types. */
    private static void kind(android.support.v4.app.FragmentActivity cond, String parent, String kind) {
        click(cond, R.id.workersTypeRl);
        View kinds = fragment(cond, R.id.kindsFilter_fragment);
        // Waits for the type list's default content, which includes 钢筋工, before tapping the
        // parent. The list then reloads, and rowNamed waits for the child type.
        at((ListView) kinds.findViewById(R.id.more_classes_list), "钢筋工");
        rowNamed((ListView) kinds.findViewById(R.id.classes_list), parent);
        rowNamed((ListView) kinds.findViewById(R.id.more_classes_list), kind);
    }

    /** Picks 广东省 深圳 南山区 in the area screen that the row opens. */
    private static void area(Activity cond, int rowId) {
        click(cond, rowId);
        final AreaActivity area = follow(cond, AreaActivity.class);
        ListView list = (ListView) area.findViewById(R.id.areaListview);
        // Each step waits for a label the previous reply sets: 北京 when the screen opens, and 天河区
        // after the province changes. The next row is tapped only once its list has loaded.
        shown(area, R.id.cityText, "北京");
        settle();
        rowNamed(list, "广东省");
        shown(area, R.id.areaText, "天河区");
        rowNamed(list, "深圳");
        rowNamed(list, "南山区");
        // Picking 深圳 and then 南山区 leads to areaId 440305 in the tests' rows.
        click(area, R.id.right_rl);
        back(cond, area);
    }

    /** Waits until the view shows the text. */
    private static void shown(final Activity a, final int id, final String text) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /** Taps the row of an area or filter list showing the name, once it is there. */
    private static void rowNamed(ListView list, String name) {
        row(list, at(list, name));
    }

    /** The position of the row of an area or filter list showing the name, once it is there. */
    private static int at(final ListView list, final String name) {
        // The array lets the anonymous class hand back the position; -1 is only its value before
        // the first match.
        final int[] at = {-1};
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Area rows carry areaName and filter rows carry name, so either key counts as
                    // a match.
                    Map<?, ?> r = (Map<?, ?>) list.getAdapter().getItem(i);
                    if (name.equals(r.get("areaName")) || name.equals(r.get("name"))) {
                        at[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return at[0];
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        return EspServer.pick(row, keys);
    }

    /** The Me tab's first published recruitment, opened from My recruitments. */
    /** The edit screen of the first condition of the member's recruitment, opened from its menu. */
    private static <T extends Activity> T editFirstCondition(MainActivity main, Class<T> screen) {
        // Rows of the detail list each have a moreText menu; editing row 0 opens the given screen
        // class.
        RecruitDetailActivity detail = myRecruitment(main);
        ListView rows = (ListView) detail.findViewById(R.id.recruitListview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.moreText).performClick();
        popup().findViewById(R.id.editText).performClick();
        T cond = follow(detail, screen);
        settle();
        return cond;
    }

    private static RecruitDetailActivity myRecruitment(MainActivity main) {
        // foot_item_rl5 switches to the Me tab, whose fragment holds publish_ll. The last fragment
        // that has it wins, and if none has it, performClick throws a NullPointerException.
        click(main, R.id.foot_item_rl5);
        settle();
        View publish = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.publish_ll) != null) {
                publish = f.getView().findViewById(R.id.publish_ll);
            }
        }
        assertTrue(publish.performClick());
        MyPublishActivity mine = follow(main, MyPublishActivity.class);
        final ListView list = (ListView) mine.findViewById(R.id.findJob_list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one row means at least one recruitment besides the list's extra row;
                // row 0 is opened.
                return list.getAdapter().getCount() > 1;
            }
        });
        row(list, 0);
        final RecruitDetailActivity detail = follow(mine, RecruitDetailActivity.class);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) detail.findViewById(R.id.recruitListview)).getAdapter().getCount() > 0;
            }
        });
        return detail;
    }

    /** An open team of a new leader living in the city, of the work type; returns its id. */
    private static String team(String cityId, String workTypeId) {
        // The name carries the city id and the team name the work type id, so each call makes a
        // new leader.
        Map<String, Object> leader = member(newPhone(), "123456", "班长" + cityId);
        leader.put("localPlaceId", cityId);
        return (String) server.db.insert("team", EspServer.map("memberId", leader.get("id"), "name", "班组" + workTypeId,
                "teamTypeId", workTypeId, "isOpen", "1", "isDelete", "2", "createTime", today(0) + " 08:00:00")).get("id");
    }

    /** The team ids of the recommended teams list. */
    private static List<String> teamIds(ListView list) {
        List<String> l = new ArrayList<String>();
        // The last position is not a team, so it is left out; unlike ids(), position 0 is counted.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            l.add(((FriendBean) list.getAdapter().getItem(i)).getId());
        }
        return l;
    }

    /** The item view of a recycler view's row, bound as the list would bind it. */
    private static View holder(RecyclerView list, int position) {
        RecyclerView.Adapter a = list.getAdapter();
        // Creating and binding the holder directly gives a clickable item view even if the
        // RecyclerView has not laid out its rows.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The device's pictures: the files of the test's Camera folder, as the media store lists them. */
    public static class Images extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // listFiles returns null if the folder is missing, so the test creates it first.
            File[] files = new File(getContext().getCacheDir(), "Camera").listFiles();
            for (int i = 0; i < files.length; i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    // Path, display name, a JPEG mime type and the file length fill their media
                    // columns; any other requested column, such as an id, gets the row number
                    // starting at 1.
                    row[k] = col.equals("_data") ? files[i].getPath() : col.equals("_display_name") ? files[i].getName()
                            : col.equals("mime_type") ? "image/jpeg" : col.equals("_size") ? files[i].length() : i + 1;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The bid ids of a recruitment list's rows. */
    private static List<String> ids(ListView list) {
        List<String> l = new ArrayList<String>();
        // Position 0 and the last position are not recruitments, so only the positions between
        // them are read.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            l.add(((WokerInfoBean) list.getAdapter().getItem(i)).getId());
        }
        return l;
    }

    /** The first text view under root showing exactly this text, or null. */
    private static View text(View root, String text) {
        // Depth-first in child order, with an exact match on the whole text, so the first match in
        // layout order is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = text(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Lets the clock run (the screens post delayed steps) until the condition holds. */
    private static void ticking(final Callable<Boolean> condition) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Advances the main looper 100 ms on every poll so that delayed posts run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return condition.call();
            }
        });
    }

    /** Idles until the call gives a view. */
    private static View idleFor(final Callable<View> find) {
        // The array lets the anonymous class keep the view that the last poll found.
        final View[] got = new View[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                got[0] = find.call();
                return got[0] != null;
            }
        });
        return got[0];
    }

    /** The content of the pop-up window shown last. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks a date in the date dialog shown last. */
    private static void pickDate(String date) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] p = date.split("-");
        // DatePicker months count from 0, so a month of 03 in the string is passed as 2.
        d.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the first of my projects for a posting screen. */
    private static void pickProject(Activity post) {
        click(post, R.id.projectRl);
        AllProjectActivity projects = follow(post, AllProjectActivity.class);
        final ListView list = (ListView) projects.findViewById(R.id.projectListview);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one row is awaited before row 0 is tapped as the first project.
                return list.getAdapter().getCount() > 1;
            }
        });
        row(list, 0);
        back(post, projects);
    }

    /** Sets the start date, after the screen has refused one in the past. */
    private static void startDate(Activity cond, int days) {
        click(cond, R.id.startTimeRl);
        pickDate(today(days));
        click(cond, R.id.startTimeRl);
        // Picking yesterday is refused with a toast, which leaves the earlier date in place.
        pickDate(today(-1));
        expectToast("入场时间不能小于当前日期");
    }
}
