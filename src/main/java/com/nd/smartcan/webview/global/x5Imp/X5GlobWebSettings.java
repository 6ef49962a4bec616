/*
 * Forwards IGlobWebSettings calls one-to-one onto the X5 WebSettings object given at construction,
 * so each setter changes the settings of the view that owns that object. X5GlobWebView.getSettings
 * creates one of these per call. Three setters check the running Android API level and do nothing
 * on older devices; the rest pass their argument straight through.
 */
package com.nd.smartcan.webview.global.x5Imp;

import android.os.Build;

import com.nd.smartcan.webview.outerInterface.IGlobWebSettings;
import com.tencent.smtt.sdk.WebSettings;

public class X5GlobWebSettings implements IGlobWebSettings{


    /**
     * The X5 settings object that every call is forwarded to.
     */
    WebSettings mSettings;

    public X5GlobWebSettings(WebSettings settings) {
        mSettings = settings;
    }

    @Override
    public void setCacheMode(int mode) {
        // mode is passed unchanged, so it has to be one of the X5 WebSettings cache-mode
        // constants.
        mSettings.setCacheMode(mode);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        mSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        // On API 15 and below the call is skipped and the engine keeps its current value; for
        // example allow=true on API 15 has no effect.
        if( Build.VERSION.SDK_INT >= 16 ) {
            mSettings.setAllowFileAccessFromFileURLs(allow);
        }
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        // Same API 16 gate as above: on older devices universal access from file URLs is left as
        // it was.
        if( Build.VERSION.SDK_INT >= 16 ) {
            mSettings.setAllowUniversalAccessFromFileURLs(allow);
        }
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        mSettings.setAppCachePath(appCachePath);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        mSettings.setAppCacheEnabled(flag);
    }

    @Override
    public void setDatabasePath(String databasePath) {
        mSettings.setDatabasePath(databasePath);
    }

    /**
     * The flag is forwarded as given, so callers can enable or disable the database
     * through this wrapper.
     */
    @Override
    public void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag); // 按传入的参数开启或关闭数据库功能
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setDefaultTextEncodingName(String text) {
        mSettings.setDefaultTextEncodingName(text);
    }

    /**
     * Https 下引用http资源加载
     */
    @Override
    public void setMixedContentMode(int mode){
        // Skipped below API 21 (Lollipop); mode is forwarded as-is and has to be an X5 WebSettings
        // mixed-content constant.
        if( android.os.Build.VERSION.SDK_INT >= 21 ){
            mSettings.setMixedContentMode(mode);
        }
    }

    @Override
    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        // Replaces the whole user-agent string; to extend it, read getUserAgentString first and
        // append to that value.
        mSettings.setUserAgentString(ua);
    }

    @Override
    public void setSavePassword(boolean save) {
        mSettings.setSavePassword(save);
    }
}
