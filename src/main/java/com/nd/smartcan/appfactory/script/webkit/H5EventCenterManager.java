/*
 * Sends each component event down two paths: WebViewActivityHelper handling, posted to the main
 * thread, and the underlying JsEventCenterManager, whose type this class also reports as its own.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.os.Handler;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.webview.JsEventCenterManager;

import java.util.Map;

/**
 * 描述：参考实现{@link JsEventCenterManager}，支持{@link com.nd.smartcan.frame.event.EventCenter}方式调用
 */

public class H5EventCenterManager implements IEventCenterManager {

    @Override
    public void triggerEvent(final IComponentContext context, final String event, final Map param) {
        //组件侧透传逻辑
        if(context != null && context.getContext() != null){
            // Posting to the context's main looper puts monitorEvent on the UI thread, which its
            // toasts and activity starts need; the direct forward below runs even when the context
            // is null.
            Handler handler = new Handler(context.getContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewActivityHelper.monitorEvent(context.getContext(), event, param);
                }
            });
        }else{
            Logger.w("H5EventCenterManager", "triggerEvent上下文句柄为空");
        }
        
        //底层透传逻辑
        JsEventCenterManager.getInstance().triggerEvent(context, event, param);
    }

    @Override
    public String getType() {
        return JsEventCenterManager.getInstance().getType();
    }
}
