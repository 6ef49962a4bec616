package com.nd.smartcan.appfactory.script.hotfix;

/**
 * 小程序热更新接口
 */

public interface ILightAppUpdate {
    /**
     * webview 调此方法, 拿webview当前的LightUrl
     */
    String getCurrentLightUrl();

    /**
     * webview 调此方法, 拿WebView将要加载的地址
     */
    String getWantLoadLightUrl();


    /**
     * Loads the given URL in place of the current light app page.
     */
    void reload(String url);

}
