package com.nd.smartcan.appfactory.component;

import android.app.Activity;

/**
 * goPageForResult 的回调：由哪个 Activity 以哪个请求码接收页面返回的结果。
 */
public interface ICallBackListener {
    /**
     * @return startActivityForResult 使用的请求码
     */
    int getRequestCode();

    /**
     * @return 接收返回结果的 Activity
     */
    Activity getActivityContext();
}
