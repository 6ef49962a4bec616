/*
 * Lets the application give the assist module its page navigation, a study-record count and a set
 * of configuration strings. The module calls these methods and does not implement them itself.
 */
package com.nd.hy.android.hermes.assist.stub;

import android.content.Context;

/**
 * 应用提供给助手模块的导航与配置，由应用通过 {@link com.nd.hy.android.hermes.assist.AssistModule#setNavigator(AssistNavigator)} 设置
 */
public interface AssistNavigator {

    /**
     * 打开手机注册页面
     *
     * @param isInner 是否从应用内开启注册
     */
    void startMobileRegister(boolean isInner);

    /** 打开登录页面 */
    void startLogin();

    /** 打开设置页面 */
    void startSettings();

    /** 打开引导页面 */
    void startGuide(Context context);

    /** 学习记录数量 */
    int getStudyRecordCount();

    String getConfigKeyD();

    String getConfigKeyE();

    String getConfigKeyF();

    String getConfigKeyG();

    String getConfigKeyH();

    String getConfigKeyI();

    String getConfigKeyJ();
}
