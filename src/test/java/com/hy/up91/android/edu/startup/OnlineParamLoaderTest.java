/*
 * Checks the learn mode and lock that ExerciseConfig derives from the online parameters for the
 * user's current course. It checks once for the course held before any choice, and once after
 * switching to a course the parameters do not configure. Each test first waits until the start has
 * loaded the parameters.
 */
package com.hy.up91.android.edu.startup;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.view.ExerciseConfig;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start (EduApp) loads the online parameters, which decide the exercise learn mode
 * and lock of the user's course.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineParamLoaderTest {

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.setUp();
        // setting_id reading back this value shows that the parameter load has finished. The
        // assertions depend on the loaded values, not on whatever is present before the load.
        Screens.waitFor(() -> "kf_up91_1000".equals(OnlineParamUtils.getParamValue("setting_id")));
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    @Test
    public void freeCourseWithPracticeAndExamOpenIsModeOneAndLockedForGuests() {
        // The user's course before any choice: EduUserState's course 1, free ([1] = 0) with practice
        // and exam on and no special plan: two modes on.
        assertEquals(1, ExerciseConfig.getLearnMode());
        // For a guest, a configured course with [1] = 0 is locked.
        assertTrue(ExerciseConfig.isLocked());
        assertFalse(ExerciseConfig.isSpecialMode());
    }

    @Test
    public void courseWithoutConfigIsInvalidAndUnlocked() throws Exception {
        // the user chooses 二级建造师 in the home screen's course switcher
        ShellTestSupport.clickRow(ShellTestSupport.openCourseSwitcher("建造师", "二级建造师"), "二级建造师");
        // For a course with no configuration, ExerciseConfig reports -1 as the learn mode and
        // reports the course as unlocked.
        assertEquals(-1, ExerciseConfig.getLearnMode());
        assertFalse(ExerciseConfig.isLocked());
    }
}
