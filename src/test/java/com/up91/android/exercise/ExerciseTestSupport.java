package com.up91.android.exercise;

import android.app.Activity;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.user.UserState;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * What the exercise tests share: the app context, the database, a signed-in user of course 1 and
 * the server stand-in.
 */
public final class ExerciseTestSupport {

    public static final long USER_ID = 1001;
    public static final int COURSE_ID = 1;

    private ExerciseTestSupport() {
    }

    public static void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        // the HTTP client's user agent reads the SDK's context, which the Application sets at start
        AppContextUtils.init(RuntimeEnvironment.getApplication());
        // the app start marks the app ready; screens and dialogs wait for it before they init
        AppContext.setReady(true);
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        AssistModule.INSTANCE.setUserState(new SignedInUser());
        LocalServer.start();
    }

    public static void tearDown() {
        LocalServer.stop();
        ActiveAndroid.dispose();
    }

    /** The signed-in user the screens read through AssistModule. */
    static final class SignedInUser implements UserState {
        public long getUserId() { return USER_ID; }
        public String getUid() { return String.valueOf(USER_ID); }
        public String getUserName() { return "student"; }
        public String getAccessToken() { return "token-" + USER_ID; }
        public boolean isLoggedIn() { return true; }
        public int getCourseId() { return COURSE_ID; }
        public int getCurrentCourseId() { return COURSE_ID; }
        public int getStateId() { return 1; }
        public int getUserType() { return 1; }
        public String getAppId() { return ""; }
        public String getAdAppId() { return ""; }
        public String getSmAppId() { return ""; }
        public String getSmAppKey() { return ""; }
        public String getSmLid() { return ""; }
        public String getYzId() { return ""; }
        public String getMtNumber() { return ""; }
        public void openSetting() { }
        public void onLogout(Context context) { }
        public void handleLogout(Activity activity) { }
    }
}
