/*
 * Handles "react" page URIs by turning a PageUri into an Intent for ReactContainActivity and
 * starting it. getPage checks the protocol, plugin and page, derives the page name and bundle path
 * through ReactUri, then copies fixed extras and the URI parameters into the intent, listing the
 * copied parameter names. initialize sets up the React event center and the native library loader,
 * and getEventCenterManager returns that event center, or null if its class cannot be loaded.
 */
package com.nd.smartcan.appfactory.script.react;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.soloader.SoLoader;
import com.nd.android.react.wrapper.core.event.ReactEventCenter;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.ArrayList;
import java.util.Map;

public class ReactAppManager implements IResourceProtocol{

    /**
     * The config argument is not kept; the manager holds no state of its own.
     */
    public ReactAppManager(AppFactoryConfig appFactoryConfig){

    }

    @Override
    public void initialize(Map<String, Object> params) {
        // The event center is set up before SoLoader; a NoClassDefFoundError from either call is
        // caught and ignored, so setup stops quietly at the call that failed.
        try{
            ReactEventCenter.init(AppFactory.instance().getAppFactoryEventManger());
            SoLoader.init(AppFactory.instance().getApplicationContext(), false);
        }catch (NoClassDefFoundError e){

        }
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        // Nothing is started when getPage rejects the URI and returns null.
        PageWrapper pageWrapper = getPage(context, pageUri);
        if (pageWrapper != null){
            context.startActivity(pageWrapper.getIntent());
        }
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {

    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        ReactEventCenter reactEventCenter = null;
        // Stays null when the event center class cannot be loaded, and that null is returned.
        try{
            reactEventCenter  = ReactEventCenter.getInstance();
        }catch (NoClassDefFoundError error){
        }
        return reactEventCenter;
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        PageWrapper pageWrapper = null;
        // Only the exact protocol "react" is handled; a null URI or any other protocol yields
        // null.
        if (pageUri == null || !"react".equals(pageUri.getProtocol())){
            return null;
        }
        String plugin = pageUri.getPlugin();
        String page = pageUri.getPageName();
        if (TextUtils.isEmpty(plugin) || TextUtils.isEmpty(page)){
            Logger.e(getClass(), "plugin and page are all necessary!");
            return null;
        }

        Intent intent = new Intent(context, ReactContainActivity.class);
        ReactUri reactUri = new ReactUri(pageUri);
        // Text after the last slash of the URI path, for example "home" for path "/demo/home"; an
        // empty result rejects the URI.
        String pageName = reactUri.getPageName();

        if (TextUtils.isEmpty(pageName)){
            Logger.e(getClass(), pageUri + " is invalid");
            return null;
        }
        intent.putExtra("protocol_url", pageUri.getPageUrl());

        // Null when the component is not in the light component list or its install path cannot be
        // resolved, and the URI is then rejected.
        String moduleUri = reactUri.getBundleUri(context, plugin);
        if ( TextUtils.isEmpty(moduleUri)){
            Logger.e(getClass(), pageUri + " is invalid");
            return null;
        }

        intent.putExtra("bundle_name", moduleUri);

        // is_debug is the inverse of the release setting read from ConfigUtils.
        if (isRelease(context)){
            intent.putExtra("is_debug", false);
        }else{
            intent.putExtra("is_debug", true);
        }
        intent.putExtra("component_id", plugin);
        intent.putExtra("page_name", pageName);

        // Names of the extras copied from the URI, with seq first when present, sent with the
        // intent under "param_key_list".
        ArrayList<String> keyList = new ArrayList<>();
        String seq = pageUri.getPageSeq();
        if (!TextUtils.isEmpty(seq)){
            intent.putExtra("seq", seq);
            keyList.add("seq");
        }
        String key = null;
        Map<String, String> mapParam = pageUri.getParam();
        if (mapParam != null){
            for(String temp : mapParam.keySet()){
                key = temp;
                // A parameter named like a fixed extra such as "bundle_name" is skipped, so the
                // fixed extra keeps its value.
                if (intent.hasExtra(key)){
                    continue;
                }
                keyList.add(key);
                intent.putExtra(key, mapParam.get(key));
            }
        }
        intent.putStringArrayListExtra("param_key_list", keyList);

        // The full parameter map is attached, including any names the loop skipped.
        pageWrapper = new PageWrapper(ReactContainActivity.class.getName());
        pageWrapper.setIntent(intent);
        pageWrapper.setParamMap(mapParam);
        return pageWrapper;
    }

    @Override
    public void onDestroy() {

    }


    private boolean isRelease(Context context){
        return ConfigUtils.isRelease(context);
    }


}
