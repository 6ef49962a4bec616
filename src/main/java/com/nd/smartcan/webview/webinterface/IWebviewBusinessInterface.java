/*
 * Implemented by the hosting screen so it can enter and leave full-screen display on request.
 */
package com.nd.smartcan.webview.webinterface;

/**
 * 承载 WebView 的界面对全屏播放（如 H5 视频）的支持
 */
public interface IWebviewBusinessInterface {
    void enterFullScreen();

    void exitFullScreen();
}
