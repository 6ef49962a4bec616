/*
 * Turns page URIs with web protocols into intents for WebViewActivity and starts them, hands out
 * one event center for H5 pages, and clears the shared JsBridgeManager on destroy. goPage relies
 * on getPage to build the PageWrapper and starts an activity only when a wrapper and a context are
 * both present. initialize and goPageForResult do nothing, so pages cannot be opened for a result
 * through this class.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;

/**
 * 描述：实现{@link IResourceProtocol}的应用加载管理器
 */

public final class H5AppManager implements IResourceProtocol {

    private final String TAG = H5AppManager.class.getSimpleName();

    private AppFactoryConfig setConfiguration;

    public H5AppManager(AppFactoryConfig configuration) {
        this.setConfiguration = configuration;
    }

    /**
     * 初始化，此处不做处理.
     *
     * @param configParams 配置集合
     */
    @Override
    public void initialize(Map<String, Object> configParams) {

    }

    /**
     * 执行页面跳转
     *
     * @param context 启动上下文
     */
    @Override
    public void goPage(Context context, PageUri pageUri) {
        // Switching to the application context means the Activity check below normally fails, so
        // FLAG_ACTIVITY_NEW_TASK is added, which Android requires when an activity is started
        // outside an Activity; a null context stays null and nothing is started.
        Context mContext = context != null ? context.getApplicationContext() : context;
        PageWrapper pageWrapper = getPage(mContext, pageUri);
        if (pageWrapper != null && mContext != null) {
            Intent mIntent = pageWrapper.getIntent();
            if (mContext instanceof Activity) {

            } else {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.i(TAG, "goPage context is not Activity");
            }
            mContext.startActivity(mIntent);
        }
    }

    /**
     * 跳转页面并关注回调，此处不做处理
     *
     * @param pageUri 页面资源
     * @param listener   回调
     */
    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener listener) {

    }

    /**
     * 根据资源描述生成页面并作为后续操作支持
     *
     * @param context 启动上下文
     * @return
     */
    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        Context mContext = context != null ? context.getApplicationContext() : context;
        PageWrapper pageWrapper = null;
        if(pageUri != null){
            Logger.i(TAG, "goPage, pageUri="+pageUri.getPageUrl());
        }
        // Only http, https, online and local produce a page; any other protocol, for example ftp,
        // leaves pageWrapper null and the method returns null.
        String protocol = pageUri.getProtocol();
        if ("http".equals(protocol) || "https".equals(protocol) || "online".equals(protocol)|| "local".equals(protocol)) {
            pageWrapper = new PageWrapper(WebViewActivity.class.getName());
            Intent i = new Intent(mContext, WebViewActivity.class);
            // The wrapper keeps the intent only when WebViewUtils accepts the URI and fills the
            // extras; on false the whole page is dropped, so callers see the same null as for an
            // unsupported protocol.
            if (WebViewUtils.setStartIntentExtra(mContext, pageUri, i)) {
                pageWrapper.setIntent(i);
            } else {
                pageWrapper = null;
            }
        }
        return pageWrapper;
    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        return h5EventCenterManager;
    }

    /**
     * Created once per manager and returned on every getEventCenterManager call, so all callers
     * share this one event center.
     */
    private H5EventCenterManager h5EventCenterManager = new H5EventCenterManager();

    /**
     * 生命周期结束 destroy 必要的资源.
     */
    @Override
    public void onDestroy() {
        //jscontroller用完后的清理工作.
        JsBridgeManager.getInstance().destroy();
    }
}
