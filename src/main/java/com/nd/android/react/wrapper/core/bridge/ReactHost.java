/*
 * Lets js modules reach the page hosting React content. Through it they get the Context, overlay a
 * frame, turn on hardware acceleration, receive activity results, close the page, and register or
 * remove named menus.
 */
package com.nd.android.react.wrapper.core.bridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import com.nd.smartcan.frame.js.ActivityResultCallback;

/**
 * React 容器（Activity 或 Fragment）向 js 模块提供的宿主能力。
 */
public interface ReactHost {
    /**
     * 开启硬件加速
     */
    void openHardwareAccelerate();

    /**
     * 在容器上叠加一个视图
     */
    void openFrame(View v, ViewGroup.LayoutParams params);

    /**
     * 设置 onActivityResult 的回调
     */
    void setActivityResultCallback(ActivityResultCallback activityResultCallback);

    Context getContext();

    /**
     * 关闭容器页面
     */
    void finish();

    /**
     * 注册页面菜单
     * @return 是否注册成功
     */
    boolean registerMenu(Map<String, String> menuParams);

    boolean unRegisterMenu(String menuName);
}
