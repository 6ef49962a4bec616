package com.nd.smartcan.webview.outerInterface;

import android.view.View;
import android.view.ViewGroup;

import com.nd.smartcan.frame.js.IContainerProxy;

/**
 * <p>容器代理接口</p>
 */

public interface IWebContainerProxy extends IContainerProxy {
    /**
     * 添加一个工作线程frame
     *
     * @param view WebView
     * @param params Layout
     * @return 添加frame的id
     */
    String addFrame(View view, ViewGroup.LayoutParams params);

    /**
     * 移除工作线程frame
     *
     * @param frameId 工作线程id
     */
    void removeFrame(String frameId);
}
