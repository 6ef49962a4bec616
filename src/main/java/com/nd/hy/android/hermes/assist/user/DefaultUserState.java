/*
 * Fallback user state that reports a signed-out user. Ids are 0, strings are null and flags are
 * false. The two derived getters read their values from the base getters, so a subclass that
 * overrides getUserId or getCourseId changes getUid and getCurrentCourseId as well. Logout
 * finishes the given page.
 */
package com.nd.hy.android.hermes.assist.user;

import android.app.Activity;
import android.content.Context;

/**
 * 未设置应用的用户状态时使用：未登录，各项为空值；退出登录时结束当前页面
 */
public class DefaultUserState implements UserState {

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public String getUid() {
        // Returns "0" here, from the user id of 0, rather than null.
        return String.valueOf(getUserId());
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public int getCourseId() {
        return 0;
    }

    @Override
    public int getCurrentCourseId() {
        // Delegates to getCourseId, so the two values never differ unless a subclass overrides
        // this method.
        return getCourseId();
    }

    @Override
    public int getStateId() {
        return 0;
    }

    @Override
    public int getUserType() {
        return 0;
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getAdAppId() {
        return null;
    }

    @Override
    public String getSmAppId() {
        return null;
    }

    @Override
    public String getSmAppKey() {
        return null;
    }

    @Override
    public String getSmLid() {
        return null;
    }

    @Override
    public String getYzId() {
        return null;
    }

    @Override
    public String getMtNumber() {
        return null;
    }

    @Override
    public void openSetting() {
    }

    @Override
    public void onLogout(Context context) {
    }

    /**
     * onLogout runs first, so any state it clears is gone before the page closes. It is called
     * even when activity is null. Checking isFinishing stops finish from being called twice on a
     * page that is already closing.
     */
    @Override
    public void handleLogout(Activity activity) {
        onLogout(activity);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
