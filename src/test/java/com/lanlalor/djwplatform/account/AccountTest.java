/*
 * Drives the account flows end to end through real activities against the EspServer backend. Each
 * test then checks both the server's member rows and what UserInfoBean keeps on the device. Most
 * tests create a member with member(), reach LoginActivity through the Me tab and follow each
 * screen the previous one starts. Codes the user would receive by text message or read from a
 * picture are taken back from the server. The token tests expire tokens on the server or locally
 * and wait for the app to obtain new ones; the kick-out test sends a push and a foreign broadcast;
 * the update test inserts a version row and deletes it afterwards.
 */
package com.lanlalor.djwplatform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.lanlalor.djwplatform.AppTest;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.activity.common.validation.LoginActivity;
import com.lanlalor.djwplatform.activity.common.validation.RegisterActivity;
import com.lanlalor.djwplatform.activity.common.validation.RegisterProtocolActivity;
import com.lanlalor.djwplatform.activity.me.ImprovePersonalDataActivity;
import com.lanlalor.djwplatform.activity.me.resetpassword.PhoneCodeActivity;
import com.lanlalor.djwplatform.activity.me.resetpassword.PictureCodeActivity;
import com.lanlalor.djwplatform.activity.me.resetpassword.ResetPasswordActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.dialog.AbnormalloginDialog;
import com.lanlalor.djwplatform.dialog.UpDataDialog;
import com.lanlalor.djwplatform.jpushreceiver.JPushReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;
import esp.AccountApi;
import esp.EspServer;

/** Register, complete the profile, log in, forgotten password, token refresh, forced re-login, update check. */
public class AccountTest extends AppTest {

    /**
     * AppTest clears the singleton after each test, so each call reads only the current test's
     * session.
     */
    private static UserInfoBean user() {
        return UserInfoBean.getInstance();
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The 6-digit code in the last text sent to the mobile. */
    private static String textedCode(String mobile) {
        // A missing text becomes "null", which has no six digits, so the assertion fails instead
        // of throwing NullPointerException.
        Matcher m = Pattern.compile("\\d{6}").matcher(String.valueOf(server.lastText(mobile)));
        assertTrue(m.find());
        return m.group();
    }

    /**
     * While logged out, the Me tab opens the login screen, and this is the entry to login used
     * throughout.
     */
    private static LoginActivity loginFromMeTab() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.foot_item_rl5);
        return follow(main, LoginActivity.class);
    }

    @Test
    public void registerWithTheTextedCodeAfterReadingTheTerms() {
        String mobile = newPhone();
        LoginActivity login = loginFromMeTab();
        click(login, R.id.register_text);
        RegisterActivity register = follow(login, RegisterActivity.class);
        click(register, R.id.protocol_text);
        RegisterProtocolActivity terms = follow(register, RegisterProtocolActivity.class);
        // The terms text may only appear after loading, so the test waits for a phrase from it
        // instead of reading it at once.
        idleUntil(() -> text(terms, R.id.content_text).contains("如实填写个人信息"));

        type(register, R.id.phone_edit, mobile);
        click(register, R.id.getcode_text);
        // Waiting for the code button to turn disabled gives the code request time to reach the
        // server before textedCode reads the message.
        idleUntil(() -> !register.findViewById(R.id.getcode_text).isEnabled());
        String code = textedCode(mobile);
        type(register, R.id.password_edit, "abc123");
        type(register, R.id.again_edit, "abc123");
        // Picks a code that can never match: 000000, unless the real code is 000000, in which case
        // 111111.
        type(register, R.id.code_edit, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.confirm_text);
        expectToast("验证码错误");
        // A rejected code must not create the member row.
        assertEquals(null, server.db.first("member", "mobile", mobile));

        type(register, R.id.code_edit, code);
        click(register, R.id.confirm_text);
        follow(register, ImprovePersonalDataActivity.class);
        Map<String, Object> m = server.db.first("member", "mobile", mobile);
        assertEquals("abc123", m.get("password"));
        // A freshly registered member has is_complete "2", matching the profile-completion screen
        // the app just opened.
        assertEquals("2", m.get("is_complete"));
        assertEquals(m.get("id"), user().getId(app()));
        assertEquals(mobile, user().getPhone(app()));
    }

    @Test
    public void completeTheProfileWhenLoginAsksForIt() throws Exception {
        String mobile = newPhone();
        // The map member() returns is the server's live row. Setting is_complete to "2" therefore
        // changes what login sees, and the later asserts read the server's profile updates
        // straight from m.
        Map<String, Object> m = member(mobile, "abc123", "");
        m.put("is_complete", "2");
        LoginActivity login = loginFromMeTab();
        type(login, R.id.phone_edit, mobile);
        type(login, R.id.password_edit, "abc123");
        click(login, R.id.confirm_text);
        ImprovePersonalDataActivity improve = follow(login, ImprovePersonalDataActivity.class);

        click(improve, R.id.user_head_img);
        Intent album = nextStarted(improve);
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        File photo = new File(app().getCacheDir(), "head.png");
        javax.imageio.ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Delivers the album result as if the user had picked a photo: result code 2, with the
        // file path in the "photo" extra. A real 40×40 PNG is written first so the upload has
        // bytes to send.
        shadowOf(improve).receiveResult(album, 2, new Intent().putExtra("photo", photo.getPath()));
        type(improve, R.id.nickname_edit, "老王");
        // Choosing the woman button is what the server later records as sex "2".
        improve.findViewById(R.id.woman_rbtn).performClick();
        click(improve, R.id.complete_text);

        Intent main = nextStarted(improve);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("老王", m.get("nickName"));
        assertEquals("2", m.get("sex"));
        assertEquals("1", m.get("is_complete"));
        String url = (String) m.get("headImgUrl");
        String key = url.substring(url.lastIndexOf('/') + 1);
        // The key is the text after the URL's last '/', for example ".../register_head_7.png"
        // gives "register_head_7.png". It must carry the register_head_ prefix, and the server
        // must hold non-empty bytes under it.
        assertTrue(key.startsWith("register_head_") && server.files.get(key).length > 0);
        assertEquals("1", user().getIs_complete(app()));
        assertEquals("老王", user().getNickName(app()));
        assertEquals(url, user().getHeadUrl(app()));
        assertEquals(m.get("id"), user().getId(app()));
        assertFalse(user().getAccess_token(app()).isEmpty());
    }

    @Test
    public void logInFromTheMeTab() {
        String mobile = newPhone();
        Map<String, Object> m = member(mobile, "abc123", "小李");
        LoginActivity login = loginFromMeTab();
        int[] title = new int[2];
        // The title bar's top, in window coordinates, must sit at or below the platform
        // status_bar_height, which must itself be positive.
        login.findViewById(R.id.my_titleview).getLocationInWindow(title);
        int bar = login.getResources().getDimensionPixelSize(
                login.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue("title bar at " + title[1] + ", status bar " + bar, bar > 0 && title[1] >= bar);
        // Empty fields are checked in order, phone first and then password, each with its own
        // toast, and neither attempt starts the chat login.
        click(login, R.id.confirm_text);
        expectToast("请输入手机号码");
        type(login, R.id.phone_edit, mobile);
        click(login, R.id.confirm_text);
        expectToast("请输入密码");
        assertFalse(EMChat.getInstance().isLoggedIn());

        type(login, R.id.password_edit, "abc123");
        click(login, R.id.confirm_text);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2", main.getStringExtra("flag"));
        assertTrue(login.isFinishing());
        assertEquals(m.get("id"), user().getId(app()));
        assertEquals("小李", user().getNickName(app()));
        assertEquals("abc123", user().getPassword(app()));
        // Chat login and push registration finish after the login screen closes, so both are
        // waited for; the push library's log must show the member's push_key in quotes.
        idleUntil(() -> EMChat.getInstance().isLoggedIn());
        idleUntil(() -> ShadowLog.getLogsForTag("JPushInterface").stream()
                .anyMatch(l -> l.msg.contains("\"" + m.get("push_key") + "\"")));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String mobile = newPhone();
        member(mobile, "old123", "小张");
        LoginActivity login = loginFromMeTab();
        click(login, R.id.forget_psd_text);
        PictureCodeActivity picture = follow(login, PictureCodeActivity.class);
        // The picture code's key is read from the activity's private randomstr field, and the test
        // waits until the server has generated the code for that key before typing it.
        java.lang.reflect.Field f = PictureCodeActivity.class.getDeclaredField("randomstr");
        f.setAccessible(true);
        String key = (String) f.get(picture);
        idleUntil(() -> AccountApi.pictureCodeText(server, key) != null);
        type(picture, R.id.phone_edit, mobile);
        type(picture, R.id.code_edit, AccountApi.pictureCodeText(server, key));
        click(picture, R.id.next_text);

        PhoneCodeActivity phone = follow(picture, PhoneCodeActivity.class);
        click(phone, R.id.getcode_text);
        idleUntil(() -> server.lastText(mobile) != null);
        type(phone, R.id.code_edit, textedCode(mobile));
        click(phone, R.id.next_text);

        ResetPasswordActivity reset = follow(phone, ResetPasswordActivity.class);
        assertEquals("新密码（6-12位）", ((TextView) reset.findViewById(R.id.password_edit)).getHint().toString());
        // Thirteen characters is one more than the 12 allowed, so the reset is refused with a
        // toast before any request is sent.
        type(reset, R.id.password_edit, "abcdefghij123");
        click(reset, R.id.reset_text);
        expectToast("请输入6至12位密码");
        type(reset, R.id.password_edit, "new456");
        type(reset, R.id.again_edit, "new456");
        click(reset, R.id.reset_text);
        assertEquals("1", nextStarted(reset).getStringExtra("flag"));

        // The LoginActivity object from the start is used again to prove the old password now
        // fails and the new one works.
        type(login, R.id.phone_edit, mobile);
        type(login, R.id.password_edit, "old123");
        click(login, R.id.confirm_text);
        expectToast("手机号或密码错误");
        type(login, R.id.password_edit, "new456");
        click(login, R.id.confirm_text);
        idleUntil(login::isFinishing);
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheNextRequestGoesThrough() {
        String mobile = newPhone();
        Map<String, Object> m = member(mobile, "abc123", "小赵");
        MainActivity main = loggedIn(mobile, "abc123");
        String old = user().getAccess_token(app());
        // Only the server's tokens are expired; the device still holds the old one, so the next
        // authenticated request has to get a new token.
        server.expireAccessTokens((String) m.get("id"));

        click(main, R.id.foot_item_rl5);
        idleUntil(() -> !old.equals(user().getAccess_token(app())));
        // Switching away and back to Me repeats the profile request with the new token, which must
        // fill in the nickname.
        click(main, R.id.foot_item_rl1);
        click(main, R.id.foot_item_rl5);
        idleUntil(() -> "小赵".equals(text(main, R.id.name_tv)));
    }

    @Test
    public void aTokenPastItsLifetimeIsRefreshedFirstAndTheRequestRunsAgain() {
        String mobile = newPhone();
        Map<String, Object> m = member(mobile, "abc123", "小钱");
        MainActivity main = loggedIn(mobile, "abc123");
        String old = user().getAccess_token(app());
        server.expireAccessTokens((String) m.get("id"));
        // A negative expires_in makes the local token already past its lifetime, so one Me tab
        // click must both refresh the token and load the name.
        user().setExpires_in(app(), -1);

        click(main, R.id.foot_item_rl5);
        idleUntil(() -> "小钱".equals(text(main, R.id.name_tv)));
        assertFalse(old.equals(user().getAccess_token(app())));
    }

    @Test
    public void aKickOutPushOpensTheDialogAndReLoginRestoresTheSession() throws Exception {
        String mobile = newPhone();
        Map<String, Object> m = member(mobile, "abc123", "小周");
        loggedIn(mobile, "abc123");
        String old = user().getAccess_token(app());

        // A kick-out broadcast sent from another installed package's context must not end the
        // session: the token stays unchanged.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app().getPackageManager()).installPackage(other);
        app().createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent("EXCEPTION_LOGIN").putExtra("logOut", "EXCEPTION_LOGIN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(old, user().getAccess_token(app()));

        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "EXCEPTION_LOGIN")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        // The real kick-out arrives as a JPush custom message with content type EXCEPTION_LOGIN;
        // the receiver is called directly, and the token must be cleared while the dialog shows.
        new JPushReceiver().onReceive(app(), push);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AbnormalloginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", user().getAccess_token(app()));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's action button logs in again with nothing typed. Success shows a toast,
        // closes the dialog and yields a fresh token for the same member.
        assertTrue(dialog.findViewById(R.id.actionText).performClick());
        expectToast("登录成功");
        assertFalse(dialog.isShowing());
        assertEquals(m.get("id"), user().getId(app()));
        assertNotEquals(old, user().getAccess_token(app()));
        assertFalse(user().getAccess_token(app()).isEmpty());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialog() {
        Map<String, Object> v = server.db.insert("version", EspServer.map("versionCode", "2",
                "versionName", "1.1", "levelType", "1", "url", "http://203.0.113.10:8080/esp/download/app2.apk"));
        try {
            start(MainActivity.class);
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpDataDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本：1.1", ((TextView) dialog.findViewById(R.id.versionText)).getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.chooseUpdata).getVisibility());
        } finally {
            // The version row is removed even on failure, so later tests that start MainActivity
            // do not get the update dialog.
            server.db.rows("version").remove(v);
        }
    }

    @Test
    public void aKnownPhoneAWrongPictureCodeAndAnExpiredAccountAreRefused() {
        String mobile = newPhone();
        // The live row is marked expired, and this one member serves all three refusals:
        // registering a known number, a wrong picture code, and logging into an expired account.
        member(mobile, "abc123", "小孙").put("expired", "1");
        LoginActivity login = loginFromMeTab();
        click(login, R.id.register_text);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.phone_edit, mobile);
        click(register, R.id.getcode_text);
        expectToast("该手机号已注册");

        click(login, R.id.forget_psd_text);
        PictureCodeActivity picture = follow(login, PictureCodeActivity.class);
        type(picture, R.id.phone_edit, mobile);
        type(picture, R.id.code_edit, "abcd");
        click(picture, R.id.next_text);
        expectToast("图片验证码错误");

        type(login, R.id.phone_edit, mobile);
        type(login, R.id.password_edit, "abc123");
        click(login, R.id.confirm_text);
        expectToast("帐号已过期，请重新登录");
        // A refused login leaves the login screen open and stores no token.
        assertFalse(login.isFinishing());
        assertEquals("", user().getAccess_token(app()));
    }
}
