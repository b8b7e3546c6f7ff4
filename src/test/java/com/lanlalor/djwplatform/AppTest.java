package com.lanlalor.djwplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.common.validation.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import esp.EspServer;

/**
 * What every job's test shares: the app under Robolectric (DJWApplication from the manifest), the
 * backend stand-in answering through the proxy setting, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static EspServer server;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = EspServer.start();
        }
        server.useAsProxy();
        toastsSeen = 0;
    }

    /**
     * The app's singletons outlive Robolectric's per-test application: let the replies in flight land,
     * then forget them after each test.
     */
    @After
    public void forgetSingletons() throws Exception {
        settle();
        for (String[] f : new String[][]{{"com.lanlalor.djwplatform.bean.UserInfoBean", "userInfoBean"},
                {"com.lanlalor.djwplatform.sqlitehelper.SQLiteManger", "mSQLiteManger"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static int phones;

    /** A mobile number no other test uses. */
    protected static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void idleUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the replies of the requests in flight arrive. */
    protected static void settle() {
        long until = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** Waits for the next screen that the activity starts and returns its intent. */
    protected static Intent nextStarted(final Activity from) {
        final Intent[] got = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                got[0] = shadowOf(from).getNextStartedActivity();
                return got[0] != null;
            }
        });
        return got[0];
    }

    /** Waits for the screen the activity opens, checks its class and starts it as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The first view of the class in the tree under root. */
    protected static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = first(g.getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int toastsSeen;

    /** Waits for a toast with this text, newer than the one the last call saw. */
    protected static void expectToast(final String text) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toastsSeen && text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        toastsSeen = ShadowToast.shownToastCount();
    }

    /** A member as registration leaves one, with a completed profile. */
    protected static Map<String, Object> member(String mobile, String password, String nick) {
        Map<String, Object> m = server.db.insert("member", EspServer.map("mobile", mobile, "password", password,
                "is_complete", "1", "confirmStatus", "0", "nickName", nick, "headImgUrl", "", "sex", "1",
                "realName", ""));
        m.put("push_key", "push_" + m.get("id"));
        return m;
    }

    /** Opens the app on its main tabs, logged in through the real login screen. */
    protected static MainActivity loggedIn(String mobile, String password) {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.foot_item_rl5);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.phone_edit, mobile);
        type(login, R.id.password_edit, password);
        click(login, R.id.confirm_text);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }
}
