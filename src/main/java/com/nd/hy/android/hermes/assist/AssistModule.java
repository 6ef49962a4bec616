/*
 * Enum singleton holding app-wide state for the assist module: the current user state (a default
 * implementation until one is set), an optional navigator, and a static flag for playback over
 * mobile data. isNoneRegisterState decides whether the user counts as unregistered from a stored
 * login type and the user name.
 */
package com.nd.hy.android.hermes.assist;

import android.text.TextUtils;

import com.nd.hy.android.hermes.assist.stub.AssistNavigator;
import com.nd.hy.android.hermes.assist.user.DefaultUserState;
import com.nd.hy.android.hermes.assist.user.UserState;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

public enum AssistModule {

    INSTANCE;

    /**
     * 本次是否已允许用移动网络播放（用户在提示中选择继续后为 true，打开下一个资源前复位）
     */
    public static boolean allowMobileNetPlay = false;

    private UserState userState = new DefaultUserState();

    private AssistNavigator navigator;


    public UserState getUserState() {
        return userState;
    }


    public void setUserState(UserState userState) {
        this.userState = userState;
    }


    /**
     * @return 应用设置的导航，未设置时为 null
     */
    public AssistNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(AssistNavigator navigator) {
        this.navigator = navigator;
    }

    public boolean isNoneRegisterState() {
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(AppContext.getContext(), "userLoginType");
        int type = preferencesUtil.getInt("userLoginType", 0);
        // True when the login type stored in the "userLoginType" preferences is 7, or when the
        // user name ends with "91up". A missing preference reads as 0.
        return type == 7 || (!TextUtils.isEmpty(userState.getUserName()) && userState.getUserName().endsWith("91up"));
    }
}
