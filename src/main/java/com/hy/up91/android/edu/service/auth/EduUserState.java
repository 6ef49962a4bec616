/*
 * UserState that reads the user id, name and access token from UCManager's current user, and keeps
 * the chosen course in private shared preferences, defaulting to 1. setCourseId also copies the
 * course into the session status, which getStateId reads back. Several app and ad identifiers are
 * plain ApiConfig lookups. The logout paths mark the session as logged out and return to the guide
 * page; handleLogout also signs out through AuthProvider first.
 */
package com.hy.up91.android.edu.service.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.hy.up91.android.edu.base.SettingKeys;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.EduNavigator;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.ApiConfig;
import com.nd.hy.android.hermes.assist.user.UserState;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.User;

/**
 * 应用的用户状态：登录用户取自 UC 的当前用户，所选课程保存在本地（默认课程 1）
 */
public class EduUserState implements UserState {

    private static final String PREFS = "EDU_USER_STATE";
    private static final String KEY_COURSE = "course_id";
    /**
     * Returned by getCourseId until setCourseId has stored a value.
     */
    private static final int DEFAULT_COURSE_ID = 1;

    private static CurrentUser currentUser() {
        return UCManager.getInstance().getCurrentUser();
    }

    @Override
    public long getUserId() {
        CurrentUser user = currentUser();
        // No current user gives 0, and isLoggedIn and getUid depend on that.
        return user == null ? 0 : user.getUserId();
    }

    @Override
    public String getUid() {
        // Gives "0" when nobody is logged in, not null.
        return String.valueOf(getUserId());
    }

    @Override
    public String getUserName() {
        CurrentUser user = currentUser();
        // Returns null when there is no current user or that user has no User record.
        User info = user == null ? null : user.getUser();
        return info == null ? null : info.getUserName();
    }

    @Override
    public String getAccessToken() {
        CurrentUser user = currentUser();
        // Null when there is no user or no MAC token, so callers must handle a missing token.
        return user == null || user.getMacToken() == null ? null : user.getMacToken().getAccessToken();
    }

    @Override
    public boolean isLoggedIn() {
        // Based only on UC's current user, not on the session's logged-in flag.
        return getUserId() != 0;
    }

    @Override
    public int getCourseId() {
        // Read fresh from preferences on each call, so a change made with setCourseId shows up at
        // once.
        return prefs().getInt(KEY_COURSE, DEFAULT_COURSE_ID);
    }

    /** 切换当前课程 */
    public void setCourseId(int courseId) {
        // apply writes to disk in the background, but the in-memory preferences read by
        // getCourseId update right away.
        prefs().edit().putInt(KEY_COURSE, courseId).apply();
        // the session's status is read as the chosen special (see EduApp)
        AssistSession.getInstance().setStatus(courseId);
    }

    @Override
    public int getCurrentCourseId() {
        return getCourseId();
    }

    @Override
    public int getStateId() {
        // Returns whatever the session status holds, which is the course id after startup or
        // setCourseId.
        return AssistSession.getInstance().getStatus();
    }

    @Override
    public int getUserType() {
        // Returns the login solution number saved by AuthProvider, 0 when unset or after logout.
        return AuthProvider.INSTANCE.getLoginSolutionType();
    }

    @Override
    public String getAppId() {
        return AppConstants.APP_ID;
    }

    @Override
    public String getAdAppId() {
        return ApiConfig.getSetting(SettingKeys.adAppId);
    }

    @Override
    public String getSmAppId() {
        return ApiConfig.getSetting(SettingKeys.smAppId);
    }

    @Override
    public String getSmAppKey() {
        return ApiConfig.getSetting(SettingKeys.smAppKey);
    }

    @Override
    public String getSmLid() {
        return ApiConfig.getSetting(SettingKeys.smBannerLid);
    }

    @Override
    public String getYzId() {
        return ApiConfig.getSetting(SettingKeys.yzadAppId);
    }

    @Override
    public String getMtNumber() {
        return ApiConfig.getSetting(SettingKeys.packageId);
    }

    @Override
    public void openSetting() {
        EduNavigator.INSTANCE.startSettings();
    }

    /**
     * 退出后回到引导页
     */
    @Override
    public void onLogout(Context context) {
        // Clears only the session flag; callers that also need the UC account dropped use
        // handleLogout.
        AssistSession.getInstance().setLoggedIn(false);
        EduNavigator.INSTANCE.startGuide(context);
    }

    /**
     * 登录失效：退出账号并回到引导页
     */
    @Override
    public void handleLogout(Activity activity) {
        // Signs out of the account first, so the guide page opens with no current user.
        AuthProvider.INSTANCE.logout();
        onLogout(activity);
    }

    private static SharedPreferences prefs() {
        // Uses the application context, so the preferences outlive any single page.
        return AppContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
