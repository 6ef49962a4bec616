/*
 * Interface that gives JS modules limited control over the hosting Activity: finishing it,
 * enabling hardware acceleration, starting activities for results, and registering or removing
 * menus. A setter and getter pair holds the callback meant to receive the results of
 * startActivityForResult.
 */
package com.nd.smartcan.frame.js;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * JS 模块可操作的 Activity 代理
 */
public interface IActivityProxy {
    void finish();

    void openHardwareAccelerate();

    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);

    boolean registerMenu(Map<String, String> menuParams);

    boolean unRegisterMenu(String menuName);

    ActivityResultCallback getActivityResultCallback();

    void setActivityResultCallback(ActivityResultCallback activityResultCallback);
}
