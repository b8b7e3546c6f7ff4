/*
 * Gives the Messages tab tests their common setup. It covers members sharing one password, push
 * rows inserted into the backend, messages delivered through the IM library, and pushes broadcast
 * to the app's receiver. A foreground or background state is set through the activity manager's
 * shadow. It also draws list rows and reads their texts, so tests check what a row shows rather
 * than the adapter's data. A test usually creates members, calls messagesTab or loggedIn, then
 * imService before any receive.
 */
package com.lanlalor.djwplatform.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lanlalor.djwplatform.AppTest;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.server.MessageServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Map;

import esp.EspServer;

import cn.jpush.android.api.JPushInterface;

/** What the Messages tab's tests share: members, the IM service and the push as they deliver. */
abstract class MessageTabBase extends AppTest {
    /**
     * Every member made by someone shares this password, so any of them can be logged in with it.
     */
    static final String PWD = "abc123";

    static String id(Map<String, Object> member) {
        return (String) member.get("id");
    }

    /**
     * Counts pushes across the run, and pushRow stamps push n at minute n mod 60. The first push
     * gets 08:01 and the 59th gets 08:59, while the 60th wraps to 08:00.
     */
    private static int minute;

    /** A message another area's action leaves in a member's assistant. */
    static Map<String, Object> pushRow(Map<String, Object> to, String module, String type, Map<String, Object> from,
                                       Object bizId, String content) {
        // Stored with status 1. bizId goes in unchanged, so callers pass an id or an empty string.
        return server.db.insert("push", EspServer.map("memberId", id(to), "module", module, "type", type,
                "fromMemberId", id(from), "bizId", bizId, "content", content,
                "createTime", String.format("2025-03-01 08:%02d:00", ++minute % 60), "status", "1"));
    }

    static Map<String, Object> someone(String nick) {
        return member(newPhone(), PWD, nick);
    }

    /**
     * Logs the member in and switches to the third footer tab, settling so its list is drawn.
     */
    static MainActivity messagesTab(Map<String, Object> me) {
        MainActivity main = loggedIn((String) me.get("mobile"), PWD);
        click(main, R.id.foot_item_rl3);
        settle();
        return main;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The IM service the app's start asks for, as the system creates it. */
    static void imService() {
        Robolectric.setupService(MessageServer.class);
    }

    /** A text from another member's device, as the IM service delivers it to the logged-in one, with extra attributes: name, value, ... */
    static void receive(Map<String, Object> from, String to, String text, String groupName, String... attributes) {
        EMChatManager im = EMChatManager.getInstance();
        // The logged-in member's id is read before the IM session switches to the sender, so the
        // session can be switched back after the message is built.
        String me = UserInfoBean.getInstance().getId(app());
        im.login(id(from), "", QUIET);
        EMMessage m = EMMessage.createTxtSendMessage(text, to);
        // These attributes give the app the sender's nickname, an empty head URL and the stranger
        // flag "0" for the chat row.
        m.setAttribute("chat_user_name", (String) from.get("nickName"));
        m.setAttribute("chat_user_head_url", "");
        m.setAttribute("chat_is_stranger", "0");
        // A non-null group name turns the message into a group chat to the given id and adds the
        // group's name and an empty image.
        if (groupName != null) {
            m.setChatType(EMMessage.ChatType.GroupChat);
            m.setAttribute("to_chat_name", groupName);
            m.setAttribute("to_chat_img", "");
        }
        // Extra attributes come as name, value pairs, so their count must be even; an odd count
        // throws on the missing value.
        for (int i = 0; i < attributes.length; i += 2) {
            m.setAttribute(attributes[i], attributes[i + 1]);
        }
        im.login(me, "", QUIET);
        im.sendMessage(m, null);
        // The outgoing copy is removed from conversation to, so tests count only the messages the
        // app receives and sends.
        im.getConversation(to).removeMessage(m.getMsgId());
        settle();
    }

    /**
     * Ignores every outcome of the IM logins.
     */
    private static final EMCallBack QUIET = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        @Override
        public void onError(int code, String message) {
        }
    };

    /** A push as the system hands it to the app's receiver. */
    static void push(String type, String title, String message, String extra) {
        // Restricted to the app's package so the broadcast goes to the app's own receiver.
        Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app().getPackageName());
        i.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type);
        i.putExtra(JPushInterface.EXTRA_TITLE, title);
        i.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app().sendBroadcast(i);
        settle();
    }

    /** Which activity is on top: null for this app's own screens, else another app's. */
    static void onTop(ComponentName top) {
        ArrayList<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        // For null the task list is empty; otherwise it holds one task whose top activity is the
        // given component. Either way the process is then reported as foreground.
        if (top != null) {
            ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
            t.topActivity = top;
            tasks.add(t);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /** As current platforms do, the task list shows only the app's own task, whose process is cached. */
    static void inTheBackground() {
        // onTop runs first because it sets foreground importance, which the next line overrides
        // with cached.
        onTop(new ComponentName(app(), MainActivity.class));
        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    private static void process(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The intent a notification opens. */
    static Intent opens(android.app.Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** A row of a list as it is drawn. */
    static View row(ListView list, int position) {
        // Passing null as the convert view makes the adapter build a new view each time, so two
        // calls never share a view.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void clickRow(ListView list, int position) {
        // Passes the adapter's own item id, so listeners that read the id get the value a real tap
        // gives.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }
}
