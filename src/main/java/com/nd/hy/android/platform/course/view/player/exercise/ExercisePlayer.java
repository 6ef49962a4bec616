/*
 * Player controller that shows an exercise as a Fragment inside the CoursePlayer container.
 * loadExercise reads the fragment class from the course info's extra data under "exerciseClass",
 * creates it, passes the ResourceProvider in its arguments and swaps it into the container.
 * exitPlayer removes that fragment and puts the host activity back into portrait orientation. The
 * static currentFragmentTag links the two steps: loading sets it and removal looks the fragment up
 * by it.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.nd.hy.android.commons.util.ErrorLogger;
import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerController;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;

/**
 * 题库播放器
 */
public class ExercisePlayer extends AbsPlayerController {

    /**
     * Static, so it is shared by every ExercisePlayer; null until the first load, and each later
     * load overwrites it with that fragment's simple class name.
     */
    public static String currentFragmentTag;

    public ExercisePlayer(PlayerHost host, CoursePlayer container) {
        super(host, container);
    }

    @Override
    public void restoreState(Bundle savedState) {

    }

    @Override
    public void exitPlayer() {
        removeExerciseFragment();
        // Orientation is reset only after the removal has been queued, so the exercise fragment is
        // not laid out again in the new orientation.
        host.getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        host.setScreenMode(false, true);
    }

    @Override
    public void removeExerciseFragment() {
        try {
            Fragment fragment = host.getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
            if (fragment != null) {
                FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, at the cost that the change can be lost if that state is
                // restored.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
    }

    @Override
    public void loadExercise(ResourceProvider resourceProvider) {

        // Precondition: the "exerciseClass" entry must hold a Class object for a Fragment subclass
        // with a public no-argument constructor; the casts here and at the newInstance call depend
        // on it.
        Class clazz = (Class) resourceProvider.getPlatformCourseInfo().getExData().get("exerciseClass");
        if (clazz == null) {
            ErrorLogger.log("未配置练习准备页！");
            return;
        }

        Fragment fragment = null;
        try {
            // If instantiation fails, the stack trace is printed and fragment stays null, which
            // the check below turns into a logged early return.
            fragment = (Fragment) clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (fragment == null) {
            ErrorLogger.log("Exercise Fragment Create Fail! " + clazz.getName());
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("exercise_provider", resourceProvider);
            fragment.setArguments(bundle);
            // The tag is the class's simple name, so for a class like com.example.PrepareFragment
            // it is "PrepareFragment", and removeExerciseFragment finds it by that string.
            currentFragmentTag = fragment.getClass().getSimpleName();
            FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
            // replace drops whatever fragment is already in the container view, so loading again
            // swaps out the previous exercise.
            transaction.replace(coursePlayer.getId(), fragment, currentFragmentTag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
    }
}
