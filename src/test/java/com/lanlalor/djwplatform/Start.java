/*
 * Walks the app the way a user first meets it: splash, each guide page, the experience button,
 * then every bottom tab. It prints the visible text of each screen rather than asserting anything.
 * show writes a title and then a depth-first dump of the window's visible TextView text, falling
 * back to hints, and texts descends only into the page a ViewPager currently shows. Between steps,
 * settle lets pending backend replies land, so the printed text reflects loaded data.
 */
package com.lanlalor.djwplatform;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.NavigationActivity;
import com.lanlalor.djwplatform.activity.WelcomeActivity;
import com.lanlalor.djwplatform.activity.common.validation.LoginActivity;

import org.junit.Test;

/**
 * The start (README): the app as a user starts it, under Robolectric, against the backend
 * stand-in; prints what each screen shows. Not one of the tests: run it with
 * mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTest {

    @Test
    public void start() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        show("Splash", welcome);
        NavigationActivity guide = follow(welcome, NavigationActivity.class);
        // The guide pager is found by type under the content view, not by id.
        ViewPager pages = first(guide.findViewById(android.R.id.content), ViewPager.class);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            // Passing false jumps straight to the page, so the scroll offset is final before texts
            // looks for the child at that offset.
            pages.setCurrentItem(i, false);
            settle();
            show("Guide page " + (i + 1), guide);
        }
        click(guide, R.id.experienceBtn);
        MainActivity main = follow(guide, MainActivity.class);
        settle();
        // Parallel arrays: index i pairs a tab id with the title printed for it.
        int[] tabs = {R.id.foot_item_rl1, R.id.foot_item_rl2, R.id.foot_item_rl3, R.id.foot_item_rl4, R.id.foot_item_rl5};
        String[] names = {"Home", "Community", "Messages", "Contacts", "Me"};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            settle();
            // getNextStartedActivity also removes the intent from the queue, so a login screen
            // opened by one tab is not seen again by the next one. When a tab opens login instead
            // of switching, that screen is started and printed in place of the main tabs.
            android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                show(names[i] + " tab (logged out: the login screen opens)", start(LoginActivity.class, next));
            } else {
                show(names[i] + " tab", main);
            }
        }
    }

    private static void show(String title, Activity a) {
        StringBuilder sb = new StringBuilder("\n=== " + title + " (" + a.getClass().getSimpleName() + ") ===\n");
        texts(a.getWindow().getDecorView(), sb);
        System.out.println(sb);
    }

    private static void texts(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty fields print their hint instead, so input screens still show their prompts.
            if (t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                sb.append("  ").append(t.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewPager) {
            ViewPager p = (ViewPager) v;
            View page = null;
            for (int i = 0; i < p.getChildCount(); i++) {
                View c = p.getChildAt(i);
                // ViewPager keeps neighbouring pages attached as children, and the page on screen
                // is the one whose left edge equals the scroll offset. For example, with a 1080 px
                // wide pager on page 2, scrollX is 2160, so the child laid out at left 2160 is
                // chosen.
                if (c.getLeft() - p.getScrollX() == 0) {
                    page = c;
                }
            }
            if (page != null) {
                texts(page, sb);
            }
            // Returning here keeps the off-screen pages that the pager still holds out of the
            // output.
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }
}
