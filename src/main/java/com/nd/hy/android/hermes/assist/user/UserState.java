/*
 * Contract through which the application tells the assist module who the user is, which course and
 * app ids apply, and how to react to settings and logout. DefaultUserState is the signed-out
 * fallback implementation.
 */
package com.nd.hy.android.hermes.assist.user;

import android.app.Activity;
import android.content.Context;

/**
 * 当前用户的状态，由应用通过 {@link com.nd.hy.android.hermes.assist.AssistModule#setUserState(UserState)} 提供
 */
public interface UserState {

    /** 用户编号，未登录时为 0 */
    long getUserId();

    /** 用户账号的编号（文字） */
    String getUid();

    String getUserName();

    String getAccessToken();

    boolean isLoggedIn();

    /** 当前所选课程（考试）编号 */
    int getCourseId();

    /**
     * May differ from getCourseId in an implementation; the default returns the same value.
     */
    int getCurrentCourseId();

    int getStateId();

    int getUserType();

    String getAppId();

    String getAdAppId();

    String getSmAppId();

    String getSmAppKey();

    String getSmLid();

    String getYzId();

    String getMtNumber();

    /** 打开设置页面 */
    void openSetting();

    /** 用户退出后清除状态 */
    void onLogout(Context context);

    /** 登录失效时：退出并回到登录页面 */
    void handleLogout(Activity activity);
}
