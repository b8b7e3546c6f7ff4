package com.lanlalor.djwplatform.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalor.djwplatform.AppTest;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.message.MessageFragment;
import com.lanlalor.djwplatform.activity.message.SocialAssistantActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import esp.EspServer;

/** What the project, recruitment and team tests share: members, seeded rows and the steps on lists and popups. */
abstract class ProjectSteps extends AppTest {
    static final String PWD = "abc123";

    /** Lets the replies still in flight land in this test, not in the next one (where they would log a member in). */
    @After
    public void letRepliesLand() {
        settle();
    }

    /** A member who passed the real-name check (the Me tab then offers projects, recruitments and teams). */
    static Map<String, Object> verified(String realName) {
        Map<String, Object> m = member(newPhone(), PWD, realName.substring(0, 1) + "哥");
        m.put("confirmStatus", "1");
        m.put("realName", realName);
        return m;
    }

    static String id(Map<String, Object> row) {
        return (String) row.get("id");
    }

    static void befriend(Map<String, Object> a, Map<String, Object> b) {
        server.db.insert("friend", EspServer.map("memberId", id(a), "friendId", id(b), "createTime", "2024-01-01 08:00:00"));
        server.db.insert("friend", EspServer.map("memberId", id(b), "friendId", id(a), "createTime", "2024-01-01 08:00:00"));
    }

    /** Logs in (after whoever was logged in) and opens the Me tab with its entries. */
    static MainActivity meTab(Map<String, Object> me) {
        UserInfoBean.getInstance().clear(RuntimeEnvironment.getApplication());
        MainActivity main = loggedIn((String) me.get("mobile"), PWD);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue; // the login's return to the main tabs, already on show
        }
        click(main, R.id.foot_item_rl5);
        idleUntil(() -> main.findViewById(R.id.my_project_rl) != null);
        return main;
    }

    /** Logs in and opens the social assistant of the Messages tab. */
    static Activity socialAssistant(Map<String, Object> me) {
        MainActivity main = meTab(me);
        click(main, R.id.foot_item_rl3);
        settle();
        click(fragment(main, MessageFragment.class).getView(), R.id.social_assistant_rl);
        return follow(main, SocialAssistantActivity.class);
    }

    /** A project of the owner in Shenzhen Nanshan, as add.do keeps it. */
    static Map<String, Object> project(Map<String, Object> owner, String name) {
        return server.db.insert("project", EspServer.map("memberId", id(owner), "projectName", name, "sortId", "13",
                "sortName", "住宅", "scaleId", "18", "scaleName", "中型", "dutyId", "11", "dutyName", "钢筋工",
                "provinceId", "440000", "provinceName", "广东省", "cityId", "440300", "cityName", "深圳",
                "areaId", "440305", "areaName", "南山区", "projectAddress", "广东省 深圳 南山区科技园", "projectDesc", "",
                "unit", "华建集团", "imgList", new java.util.ArrayList<Object>(), "createTime", "2024-03-01 09:00:00",
                "isCert", "2", "isPlatformPro", "2", "isHistory", "2", "isDelete", "2"));
    }

    /** A recruitment of workers for the project, one condition per work type (3 people each), in HomeApi's shape. */
    static Map<String, Object>[] recruit(Map<String, Object> owner, Map<String, Object> project, String... workTypeIds) {
        @SuppressWarnings("unchecked")
        Map<String, Object>[] rows = new Map[workTypeIds.length + 1];
        rows[0] = server.db.insert("bid", EspServer.map("memberId", id(owner), "projectId", id(project), "bidType", "1",
                "status", "1", "createTime", "2024-03-02 09:00:00", "endDate", "2099-12-31", "isOpen", "1",
                "openSub", "2", "openAutoSend", "2"));
        for (int i = 0; i < workTypeIds.length; i++) {
            rows[i + 1] = server.db.insert("bid_detail", EspServer.map("bidId", id(rows[0]), "joinTime", "2024-04-01",
                    "expires", "3", "expiresUnit", "2", "workTypeId", workTypeIds[i], "areaId", "440305",
                    "nativePlaceId", "", "settleWayId", "6", "jobType", "", "price", "300", "peopleNum", "3",
                    "workYearId", "3", "levelId", "2", "levelStr", ""));
        }
        return rows;
    }

    static Map<String, Object> apply(Map<String, Object> detail, Map<String, Object> worker) {
        return server.db.insert("apply", EspServer.map("bidId", detail.get("bidId"), "bidDetailId", id(detail),
                "memberId", id(worker), "status", "1", "createTime", "2024-03-03 10:00:00"));
    }

    static Map<String, Object> sign(Map<String, Object> apply) {
        apply.put("status", "3");
        Map<String, Object> bid = server.db.byId("bid", (String) apply.get("bidId"));
        return server.db.insert("contract", EspServer.map("bidId", apply.get("bidId"), "bidDetailId", apply.get("bidDetailId"),
                "applyId", id(apply), "demandMemberId", bid.get("memberId"), "supplyMemberId", apply.get("memberId"),
                "status", "1", "createTime", "2024-03-05 10:00:00"));
    }

    /**
     * Calls an endpoint as the member's device would (the params joined as the app joins them) and returns
     * the reply's "datas".
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(Map<String, Object> member, String path, String... kv) {
        StringBuilder body = new StringBuilder("access_token=" + server.issueTokens(id(member)).get("access_token"));
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(kv[i + 1]);
        }
        try {
            java.net.HttpURLConnection h = (java.net.HttpURLConnection) new java.net.URL(
                    "http://203.0.113.10:8080/esp/api/v1/" + path).openConnection();
            h.setDoOutput(true);
            h.getOutputStream().write(body.toString().getBytes("UTF-8"));
            Map<String, Object> reply = (Map<String, Object>) esp.Json.read(read(h.getInputStream()));
            assertEquals(path + ": " + reply.get("msg"), "1", String.valueOf(reply.get("code")));
            return (Map<String, Object>) reply.get("datas");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /** Waits until the screen shows that its list is empty. */
    static void empty(Activity a) {
        idleUntil(() -> a.findViewById(R.id.noContentRl).getVisibility() == View.VISIBLE);
    }

    /** Waits until the list holds this many rows (besides its footer). */
    static ListView rows(Activity a, int listId, int n) {
        return rows(a.getWindow().getDecorView(), listId, n);
    }

    static ListView rows(View root, int listId, int n) {
        ListView l = (ListView) root.findViewById(listId);
        idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() - l.getFooterViewsCount() == n);
        return l;
    }

    static View row(ListView l, int position) {
        return l.getAdapter().getView(position, null, l);
    }

    static void tapRow(ListView l, int position) {
        assertTrue(l.performItemClick(row(l, position), position, position));
    }

    /** Taps a view of a row (a check box checks without a click listener). */
    static void tap(View row, int id) {
        View v = row.findViewById(id);
        assertTrue(v.performClick() || v instanceof android.widget.CompoundButton);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a view of the popup on show. */
    static void tapInPopup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        assertTrue(p.getContentView().findViewById(id).performClick());
    }

    /** Opens a picker drawer and taps its row (for a work type, the first kind then the row). */
    static void pick(FragmentActivity a, int opener, int fragmentId, int listId, int row) {
        View drawer = a.getSupportFragmentManager().findFragmentById(fragmentId).getView();
        ListView l = (ListView) drawer.findViewById(listId);
        click(a, opener);
        idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > row);
        tapRow(l, row);
    }

    static Fragment fragment(FragmentActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

}
