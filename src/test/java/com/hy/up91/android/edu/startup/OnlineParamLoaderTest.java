package com.hy.up91.android.edu.startup;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.view.ExerciseConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.user.DefaultUserState;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * SH11: online parameters are loaded at start and decide the exercise learn mode and lock.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineParamLoaderTest {

    private int courseId;

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
        // The user's current course, as the app's user state gives it.
        AssistModule.INSTANCE.setUserState(new DefaultUserState() {
            @Override
            public int getCourseId() {
                return courseId;
            }
        });
        ExerciseConfig.clearCache();
    }

    @After
    public void tearDown() {
        AssistModule.INSTANCE.setUserState(new DefaultUserState());
        ShellTestSupport.tearDown();
    }

    private void load() throws Exception {
        OnlineParamLoader.loadOnlineParams();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "kf_up91_1000".equals(OnlineParamUtils.getParamValue("setting_id"));
            }
        });
    }

    @Test
    public void freeCourseWithPracticeAndExamOpenIsModeOneAndLockedForGuests() throws Exception {
        courseId = 1;
        load();
        // Course 1 is free ([1] = 0) with practice and exam on and no special plan: two modes on.
        assertEquals(1, ExerciseConfig.getLearnMode());
        // For a guest, a configured course with [1] = 0 is locked.
        assertTrue(ExerciseConfig.isLocked());
        assertFalse(ExerciseConfig.isSpecialMode());
    }

    @Test
    public void courseWithoutConfigIsInvalidAndUnlocked() throws Exception {
        courseId = 2;
        load();
        assertEquals(-1, ExerciseConfig.getLearnMode());
        assertFalse(ExerciseConfig.isLocked());
    }
}
