/*
 * Implements the assist module's navigator by launching the app's register, login, settings and
 * guide screens, and by handing back the study-record count and config key constants. The three
 * no-argument launchers start their screens from the application context. The guide launcher uses
 * the caller's context and then closes the other pages. The class is abstract, so a subclass
 * supplies any AssistNavigator methods not implemented here.
 */
package com.hy.up91.android.edu.service;

import android.content.Context;
import android.content.Intent;

import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.hy.up91.android.edu.view.user.MobileRegisterActivity;
import com.nd.hy.android.hermes.assist.stub.AssistNavigator;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.base.PageManager;

public abstract class AppNavigator implements AssistNavigator {

    // 用户管理模块 导航入口

    /**
     * 注册界面
     * @param isInner 是否从应用内开启注册
     */
    @Override
    public void startMobileRegister(boolean isInner) {
        Intent intent = new Intent(AppContext.getAppContext(), MobileRegisterActivity.class);
        // The application context is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it. startLogin and startSettings set the same flag for the same
        // reason.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes the caller's flag under IS_INNER_REGISTER, whereas startLogin always puts true
        // under its own key.
        intent.putExtra("IS_INNER_REGISTER",isInner);
        AppContext.getAppContext().startActivity(intent);
    }

    /**
     * 登录界面
     */
    @Override
    public void startLogin() {
        Intent intent = new Intent(AppContext.getAppContext(), AucLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IS_INNER_LOGIN", true);
        AppContext.getAppContext().startActivity(intent);
    }


    // 个人设置模块，导航入口

    /**
     * 设置界面
     */
    @Override
    public void startSettings() {
        Intent intent = new Intent(AppContext.getAppContext(), SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getAppContext().startActivity(intent);
    }


    // APP导航模块，导航入口

    /**
     * 引导界面
     */
    @Override
    public void startGuide(Context context){
        // Does nothing when the caller already is the guide screen, so repeated calls don't stack
        // guide pages.
        if(!(context instanceof GuideActivity)){
            Intent intent = new Intent(context, GuideActivity.class);
            context.startActivity(intent);
            // Runs after startActivity, so the other pages are closed only once the guide launch
            // has been requested.
            PageManager.INSTANCE.destroyExcept(GuideActivity.class);
        }
    }

    /**
     * 获取学习记录数量
     * */
    @Override
    public int getStudyRecordCount() {
        return UserStudyRecord.getRecordCount();
    }

    // config表相关配置项

    @Override
    public String getConfigKeyD() {
        // Each getConfigKey method returns a fixed AppConstants value, so the config table keys
        // the assist module reads are set by those constants.
        return AppConstants.CONFIG_KEY_D;
    }

    @Override
    public String getConfigKeyE() {
        return AppConstants.CONFIG_KEY_E;
    }

    @Override
    public String getConfigKeyF() {
        return AppConstants.CONFIG_KEY_F;
    }

    @Override
    public String getConfigKeyG() {
        return AppConstants.CONFIG_KEY_G;
    }

    @Override
    public String getConfigKeyH() {
        return AppConstants.CONFIG_KEY_H;
    }

    @Override
    public String getConfigKeyI() {
        return AppConstants.CONFIG_KEY_I;
    }

    @Override
    public String getConfigKeyJ() {
        return AppConstants.CONFIG_KEY_J;
    }

}
