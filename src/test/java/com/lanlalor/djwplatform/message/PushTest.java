/*
 * Checks what the app does with each kind of push, using MessageTabBase helpers to log in, deliver
 * a push and read the posted notifications. In the background, a push should post a notification
 * under a fixed id, with the push's title and text, whose tap opens a given screen with given
 * extras. If the screen a push concerns is already on top, its list should refresh and no
 * notification should appear. The kick-out push should show a dialog and empty the token, and
 * certification pushes should only store a status. Turning the message-setting switches off should
 * silence chat and recruitment notifications until they are turned back on.
 */
package com.lanlalor.djwplatform.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.community.PostDetailsActivity;
import com.lanlalor.djwplatform.activity.home.findwork.FindTeamActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AlreadySignedActivity;
import com.lanlalor.djwplatform.activity.me.myproject.InviteCertificationActivity;
import com.lanlalor.djwplatform.activity.me.myproject.TaSignedActivity;
import com.lanlalor.djwplatform.activity.me.setting.SettingActivity;
import com.lanlalor.djwplatform.activity.message.CommentAssistantActivity;
import com.lanlalor.djwplatform.activity.message.MessageSettingActivity;
import com.lanlalor.djwplatform.activity.message.SocialAssistantActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.dialog.AbnormalloginDialog;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/** Pushes as the system delivers them to JPushReceiver, and the settings that notifications follow. */
public class PushTest extends MessageTabBase {

    @Test
    public void pushesInTheBackgroundNotifyAndOpenTheirScreens() {
        // Two fresh members: the first one logs in and receives everything, and the second one's
        // id goes into the friend-request push.
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        loggedIn((String) me.get("mobile"), PWD);
        // Notifications are only expected while no screen of the app is on show.
        inTheBackground();
        // Each row holds the push type, its extras as JSON, the expected notification id, the
        // screen the tap opens, and the intent extra key and value to check. For example,
        // BID_TO_APPLY with bizNo 72 must post notification 5, which opens TaSignedActivity with
        // bid_apply_id "72". Two rows share id 8, which works because each row is checked right
        // after its own push.
        Object[][] pushes = {
                {"BID_TO_SEND", "{\"bizNo\":\"71\"}", 9, PostDetailsActivity.class, "id", "71"},
                {"BID_TO_REVERT", "{}", 16, CommentAssistantActivity.class, null, null},
                {"PRO_CERT_INVITE", "{}", 2, SocialAssistantActivity.class, null, null},
                {"TEAM_JOIN_INVITE", "{}", 3, SocialAssistantActivity.class, null, null},
                {"TEAM_JOIN_APPLY", "{}", 4, SocialAssistantActivity.class, null, null},
                {"BID_TO_APPLY", "{\"bizNo\":\"72\",\"bidType\":\"1\"}", 5, TaSignedActivity.class, "bid_apply_id", "72"},
                {"BID_AGREE_SIGIN", "{\"bizNo\":\"73\",\"bidType\":\"2\"}", 6, AlreadySignedActivity.class, "contractId", "73"},
                {"BID_TO_INVITE", "{\"bidId\":\"74\"}", 7, FindTeamActivity.class, "bids_id", "74"},
                {"BID_TO_SIGIN", "{\"bidId\":\"75\"}", 8, FindTeamActivity.class, "bids_id", "75"},
                {"NOTIFICATION_RECEIVED", "{\"bidId\":\"76\"}", 8, InviteCertificationActivity.class, "bids_id", "76"},
                {"ADD_FRIEND_APPLY", "{\"memberId\":\"" + id(wang) + "\"}", 1, SocialAssistantActivity.class, null, null}};
        for (Object[] p : pushes) {
            // Title and text carry the push type, so each row's notification can be told from the
            // others.
            push((String) p[0], "标题" + p[0], "内容" + p[0], (String) p[1]);
            Notification n = notifications().getNotification((Integer) p[2]);
            assertEquals("标题" + p[0], n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("内容" + p[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent opens = opens(n);
            // The message is the push type, so a failure names the row that broke.
            assertEquals((String) p[0], ((Class<?>) p[3]).getName(), opens.getComponent().getClassName());
            // A null key means the row only checks which screen the notification opens.
            if (p[4] != null) {
                assertEquals(p[5], opens.getStringExtra((String) p[4]));
            }
        }
        // Ids 5 and 6 are not reused by later rows, so they still hold the two bid pushes that
        // differ only in bidType "1" and "2". Their intents must carry different "type" extras.
        assertEquals("ACTION_WORKER", opens(notifications().getNotification(5)).getStringExtra("type"));
        assertEquals("ACTION_GROUP", opens(notifications().getNotification(6)).getStringExtra("type"));

        // The friend-request row is seeded only now, so the screen opened from notification 1 has
        // a row to load.
        pushRow(me, "SNS", "ADD_FRIEND_APPLY", wang, "", "我是老王");
        onTop(null);
        // Starting the screen with notification 1's own intent proves that the tap leads to a
        // working list.
        SocialAssistantActivity social = start(SocialAssistantActivity.class, opens(notifications().getNotification(1)));
        AssistantsTest.waitForRows((ListView) social.findViewById(R.id.swipeListView_list), 1);
        assertEquals("老王申请加你为好友", text(row((ListView) social.findViewById(R.id.swipeListView_list), 0),
                R.id.last_msg_text));
    }

    @Test
    public void aSocialPushRefreshesTheOpenSocialAssistant() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        // The last argument is 0: the social assistant opens on an empty list.
        SocialAssistantActivity social = AssistantsTest.open(me, R.id.social_assistant_rl,
                SocialAssistantActivity.class, R.id.swipeListView_list, 0);
        // The row is on the server before the push arrives, so the refresh the push causes finds
        // it.
        pushRow(me, "SNS", "TEAM_JOIN_INVITE", wang, "", "来我的工班");
        // The social assistant is reported as the screen on top, which is the case where no
        // notification is expected.
        onTop(new ComponentName(app(), SocialAssistantActivity.class));
        push("TEAM_JOIN_INVITE", "工班邀请", "老王邀请你加入Ta的工班", "{}");
        AssistantsTest.waitForRows((ListView) social.findViewById(R.id.swipeListView_list), 1);
        // The list grew from 0 to 1 row, yet nothing was posted.
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void theKickOutPushAsksToLogInAgain() {
        loggedIn((String) someone("阿明").get("mobile"), PWD);
        push("EXCEPTION_LOGIN", "下线通知", "你的帐号在另一台设备登录", "{}");
        // The kick-out push should raise an AbnormalloginDialog that is on show, not just created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AbnormalloginDialog);
        assertTrue(dialog.isShowing());
        // The stored access token is emptied, so the member is logged out.
        assertEquals("", UserInfoBean.getInstance().getAccess_token(app()));
    }

    @Test
    public void certificationPushesStoreTheNewStatusWithoutNotifying() {
        loggedIn((String) someone("阿明").get("mobile"), PWD);
        inTheBackground();
        // The status comes from confirmStatus in the push extras, not from the title or text.
        push("MEMBER_CERT_APPROVE", "认证结果", "实名认证已通过", "{\"confirmStatus\":\"1\"}");
        assertEquals("1", UserInfoBean.getInstance().getConfirm_status(app()));
        push("SYS_MEMBER_CERT", "认证结果", "实名认证未通过", "{\"confirmStatus\":\"3\"}");
        assertEquals("3", UserInfoBean.getInstance().getConfirm_status(app()));
        // Neither certification push posts a notification, even in the background.
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void theMessageSettingsTurnNotificationsOffAndOn() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        final MainActivity main = loggedIn((String) me.get("mobile"), PWD);
        // The fifth footer item opens the Me tab, whose settings row is inflated later, hence the
        // wait below.
        click(main, R.id.foot_item_rl5);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.setting_rl) != null;
            }
        });
        click(main, R.id.setting_rl);
        Activity settings = follow(main, SettingActivity.class);
        click(settings, R.id.messageRl);
        MessageSettingActivity screen = follow(settings, MessageSettingActivity.class);
        // Keys and switch ids pair up by index: the voice switch with noticeVoice, and so on.
        String[] keys = {"noticeVoice", "noticeMessage", "noticeRecruit"};
        int[] switches = {R.id.voiceSwitch, R.id.messageSwitch, R.id.recruitSwitch};
        for (int i = 0; i < switches.length; i++) {
            assertTrue(((SwitchCompat) screen.findViewById(switches[i])).isChecked());
            screen.findViewById(switches[i]).performClick();
            // The default passed is true, so reading false proves the click stored false.
            assertFalse(DJWApplication.sharedpre_info.getBoolean(keys[i], true));
        }
        imService();
        inTheBackground();
        // A chat message and a recruitment push arrive while all three switches are off.
        receive(wang, id(me), "在吗", null);
        push("BID_TO_APPLY", "应工", "小李想应工", "{\"bizNo\":\"72\",\"bidType\":\"1\"}");
        assertTrue(notifications().getAllNotifications().isEmpty());
        // With message notices off, the received chat leaves no local chat record.
        assertNull(SQLiteManger.getInstance().getChatRecode(id(me), id(wang)));

        // Only the message and recruit switches go back on; voice stays off.
        screen.findViewById(R.id.messageSwitch).performClick();
        screen.findViewById(R.id.recruitSwitch).performClick();
        // The default passed here is false, so true proves the click stored it.
        assertTrue(DJWApplication.sharedpre_info.getBoolean("noticeMessage", false));
        receive(wang, id(me), "在吗", null);
        push("BID_TO_APPLY", "应工", "小李想应工", "{\"bizNo\":\"72\",\"bidType\":\"1\"}");
        // Two notifications: one for the chat message and one for the BID_TO_APPLY push.
        assertEquals(2, notifications().getAllNotifications().size());
    }
}
