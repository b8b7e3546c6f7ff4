/*
 * Drives the app's start in Robolectric: the splash screen hands over to a three-page guide, and
 * the guide's button on its last page opens the main screen with a five-page pager. The first test
 * also checks that a visitor who is not logged in can switch only to the second tab, while tabs
 * three to five start the login screen. The second test needs no fresh state of its own: a first
 * start shows the guide, and a second start of the splash within the same test goes to the main
 * screen.
 */
package com.lanlalor.djwplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.lanlalor.djwplatform.AppTest;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.common.validation.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, the guide on a first start, then the five main tabs. */
public class AppStartTest extends AppTest {

    @Test
    public void firstStartShowsTheGuideThenTheMainTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DJWApplication);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        NavigationActivity guide = follow(welcome, NavigationActivity.class);
        assertTrue(welcome.isFinishing());

        ViewPager pages = first(guide.findViewById(android.R.id.content), ViewPager.class);
        assertEquals(3, pages.getAdapter().getCount());
        // The guide's button sits on the last of the three pages, index 2; false jumps there
        // without the scroll animation.
        pages.setCurrentItem(2, false);
        click(guide, R.id.experienceBtn);
        MainActivity main = follow(guide, MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.foot_item_rl1).isSelected());

        click(main, R.id.foot_item_rl2);
        assertEquals(1, pager.getCurrentItem());
        for (int tab : new int[]{R.id.foot_item_rl3, R.id.foot_item_rl4, R.id.foot_item_rl5}) {
            click(main, tab);
            // Nobody has logged in, so each of these tabs starts the login screen instead of
            // turning the pager, which stays on page 1.
            assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
            assertEquals(1, pager.getCurrentItem());
        }
    }

    @Test
    public void aSecondStartGoesStraightToTheMainTabs() {
        follow(start(WelcomeActivity.class), NavigationActivity.class);
        follow(start(WelcomeActivity.class), MainActivity.class);
    }
}
