/*
 * Gives an activity a bare full-screen FrameLayout as its content view and swaps fragments into
 * it. Both methods use the R.id.content_view_id container, so setupContentLayout has to run before
 * replaceFragment.
 */
package com.nd.hy.android.hermes.assist.view.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.nd.hy.android.hermes.assist.R;

/**
 * Fragment布局辅助类
 */
public class FragmentLayoutHelper {

    /**
     * 设置Activity的ContentView
     * @param activity Activity
     */
    public static void setupContentLayout(Activity activity) {
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams lpWrap = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(lpWrap);
        // replaceFragment finds its container by this id.
        frameLayout.setId(R.id.content_view_id);

        activity.setContentView(frameLayout);
    }

    /**
     * 替换Fragment
     * @param activity Activiy
     * @param fragment Fragment
     * @param tag      Fragment标识
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_view_id, fragment, tag);
        // commit schedules the replacement rather than running it at once, and the support library
        // throws if it is called after the activity has saved its state.
        transaction.commit();
    }

}
