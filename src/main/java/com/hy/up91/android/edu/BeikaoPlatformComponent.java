/*
 * Adapts the platform's component lifecycle to the PlatformManager singleton and forwards nearly
 * every call to it. onInit obtains the manager, gives it the context and initializes it. afterInit
 * then registers this component under its id and passes the environment, and afterInitByAsyn
 * starts the manager's asynchronous setup. Page navigation, badge listener registration, badge
 * change handling, login, logout and destroy are forwarded. The manager field is set only in
 * onInit, so every other method relies on onInit having run first.
 */
package com.hy.up91.android.edu;

import android.content.Context;

import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * Usage     接平台接口IComponent的组件
 *
 */
public class BeikaoPlatformComponent extends ComponentBase implements IBadget{

    private PlatformManager manager;

    @Override
    public void onInit() {
        // This is the only place the field is assigned. Every forwarding method below depends on
        // it, so each needs onInit to have run first.
        manager = PlatformManager.getInstance();
        // The context is handed over before initialize is called.
        manager.setContext(getContext());
        manager.initialize();
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // Registration uses the id the base class assigned, after super.afterInit has run.
        manager.registerComponent(getId(), this);
        manager.setEnvironment(getEnvironment());
    }

    @Override
    public void afterInitByAsyn() {
        super.afterInitByAsyn();
        manager.initAsync();
    }

    @Override
    public void onDestroy() {
        manager.destroy();
    }

    //页面跳转
    @Override
    public void goPage(Context context, PageUri pageUri) {
        manager.goPage(context, pageUri);
    }

    //获取页面controller
    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return manager.getPage(context, pageUri);
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener listener) {

    }

    @Override
    public BadgetStatus queryBadget(String s) {
        return null;
    }

    @Override
    public void registerBadgetChange(String s, IBadgetChangeListener iBadgetChangeListener) {
        manager.registerBadgetChange(s, iBadgetChangeListener);
    }

    @Override
    public void unRegisterBadgetChange(String s, IBadgetChangeListener iBadgetChangeListener) {
        manager.unRegisterBadgetChange(s, iBadgetChangeListener);
    }

    /**
     * This method is public but not an override. It returns whatever the manager produces for the
     * badge change.
     */
    public MapScriptable dealWithBadgetChange(Context context, MapScriptable mapScriptable){
        return manager.dealWithBadgetChange(context, mapScriptable);
    }

    @Override
    public void loginEvent(MapScriptable mapScriptable) {
        // The base class handles the login event first, then the manager is notified.
        super.loginEvent(mapScriptable);
        manager.onLogin(mapScriptable);
    }

    @Override
    public void logOutEvent(MapScriptable mapScriptable) {
        super.logOutEvent(mapScriptable);
        manager.onLogout(mapScriptable);
    }
}
