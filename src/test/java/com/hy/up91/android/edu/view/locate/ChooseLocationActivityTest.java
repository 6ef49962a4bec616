/*
 * Drives a new user from the guide's sign-in to the area chooser, then checks that choosing an
 * area opens home and is kept on the server. The account is registered with UcRoutes first, with
 * its password encrypted through the UC manager's proxy. tearDown clears the cached personal info
 * before ShellTestSupport's own teardown, so the exam type saved here is not carried into later
 * tests.
 */
package com.hy.up91.android.edu.view.locate;

import android.content.Intent;
import android.widget.ListView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.android.lesson.course.preference.FilterState;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user signed in from the guide has no exam type yet, so the guide opens the area
 * chooser; it lists the areas (without "all areas"), saves the chosen one on the server and opens
 * home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChooseLocationActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        PersonalInfoCache.clearPersonalInfo();
        ShellTestSupport.tearDown();
    }

    @Test
    public void newUserChoosesTheAreaFromTheGuide() throws Exception {
        UcRoutes.registerAccount("zhouba", UCManager.getInstance().getUCManagerProxy().encrypt("abc123"));
        final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShellTestSupport.signInFromGuide(guide, "zhouba", "abc123");

        // A one-element array lets the lambdas below store the started intent, since a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(guide).getNextStartedActivity()) != null);
        assertEquals(ChooseLocationActivity.class.getName(), next[0].getComponent().getClassName());
        // The chooser is built from the guide's own intent, so it receives whatever extras the
        // guide put on it.
        final ChooseLocationActivity chooser = Robolectric.buildActivity(ChooseLocationActivity.class, next[0]).setup().get();
        Screens.show("choose_location", chooser);
        ListView list = (ListView) chooser.findViewById(R.id.lv_location);
        String[] areas = FilterState.getAreaNames();
        // The list holds one row fewer than the area names because the first name is left out:
        // with five names it shows four rows, and row 0 is areas[1].
        assertEquals(areas.length - 1, list.getAdapter().getCount());
        assertEquals(areas[1], list.getAdapter().getItem(0));

        // A null view is enough here; position 0 and id 0 reach the item click listener for the
        // first listed area, areas[1].
        list.performItemClick(null, 0, 0);
        Screens.waitFor(() -> (next[0] = shadowOf(chooser).getNextStartedActivity()) != null);
        assertEquals(HomeActivty.class.getName(), next[0].getComponent().getClassName());
        // The server keeps it.
        assertEquals(areas[1], new GetPersonalInfoAction().getPersonalInfo().getExamType());
    }
}
