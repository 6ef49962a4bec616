/*
 * Singleton that, once init registers it with the Application, tracks each activity created
 * afterwards in a stack, pushed on create and removed on destroy. It also keeps a background flag
 * that is true at start and after any pause, and false after any resume. The flag therefore also
 * reads true while one activity hands over to the next. closeAllActivitys finishes every tracked
 * activity except the two login screens, matched by simple class name.
 */
package com.nd.sdp.android.common.res.singleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Stack;

public enum CommonActivityStackManager implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private final static String sUC_LOGIN_ACTIVITY = "UcLoginActivity";

    private final static String sSTAR_LOGIN_ACTIVITY = "LoginUserActivity";

    private boolean mAppSentToBackground = true;
    private final Stack<Activity> mActivityStack = new Stack<>();

    public void init(Context context) {
        // If the application context is not an Application, nothing is registered and the stack
        // stays empty.
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(this);
        }
    }

    @NonNull
    public Stack<Activity> getActivityStack() {
        // Returns the live stack, not a copy, so changes made by callers alter the tracking.
        return mActivityStack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mAppSentToBackground = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mAppSentToBackground = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityStack.remove(activity);
    }

    public boolean isAppSentToBackground() {
        return mAppSentToBackground;
    }

    public void closeAllActivitys() {
        if (!mActivityStack.isEmpty()) {
            // Iterates a copy because finishing an activity can lead to onActivityDestroyed
            // removing it from mActivityStack.
            Stack<Activity> stack = new Stack<>();
            stack.addAll(mActivityStack);
            for (Activity a : stack) {
                if (a != null) {
                    String activityName = a.getClass().getSimpleName();

                    // Matching is by getSimpleName, so a class with either name in any package is
                    // left open.
                    if (!sUC_LOGIN_ACTIVITY.equals(activityName)//登录界面，不能关闭
                            && !sSTAR_LOGIN_ACTIVITY.equals(activityName)) {//登录界面，不能关闭
                        Logger.d("CommonActivityStackManager","close " + activityName);
                        a.finish();
                    }
                }
            }
            stack.clear();
        }
    }
}
