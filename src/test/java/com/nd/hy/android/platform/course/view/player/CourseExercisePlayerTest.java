package com.nd.hy.android.platform.course.view.player;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.exercise.ExercisePlayer;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CP3: an exercise resource inside the player. The course names its exercise page in its extra
 * data ("exerciseClass"); PlayerLauncher.play opens the player dialog, whose exercise player puts
 * that page into the player with the resource it has to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseExercisePlayerTest {

    /** The host app's exercise page for course resources. */
    public static class PracticeFragment extends Fragment {
    }

    @Before
    public void setUp() {
        LocalServer.start();
        // What the app's start does before any screen opens.
        AppContext.setReady(true);
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        CourseResourceHelper.setExtraData("u1_7");
        PlayerLauncher.currentPlayer = null;
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        PlayerLauncher.currentPlayer = null;
    }

    // CP3
    @Test
    public void exerciseResourceOpensTheCoursesExercisePage() throws Exception {
        FragmentActivity study = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlatformCourseInfo course = new PlatformCourseInfo();
        course.setCourseId("7");
        course.getExData().put("exerciseClass", PracticeFragment.class);
        PlatformResource resource = new PlatformResource();
        resource.setResourceId("10122");
        resource.setTitle("2.2 练习");
        resource.setType(ResourceType.EXERCISE);

        new PlayerLauncher(study).play(new PlayerLauncher.PlayerParamsBuilder()
                .setCourseInfo(course)
                .setResource(resource)
                .setTypeFlags(7)
                .build());

        Fragment page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment dialog = study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
            if (dialog != null && dialog.isAdded()) {
                page = dialog.getChildFragmentManager().findFragmentByTag("PracticeFragment");
            }
            Thread.sleep(20);
        }
        assertTrue("the exercise page was not put into the player", page instanceof PracticeFragment);
        assertEquals("PracticeFragment", ExercisePlayer.currentFragmentTag);
        ResourceProvider provider = (ResourceProvider) page.getArguments().getSerializable("exercise_provider");
        assertEquals("10122", provider.getPlatformResource().getResourceId());
        assertEquals("7", provider.getPlatformCourseInfo().getCourseId());
    }
}
