/*
 * Process-wide registry for light-app JS bridges, holding four tables: bridge modules in a list,
 * bridge class names by source key, menu items by menu id, and webview observers by component id.
 * Callers register entries, look them up by key, and destroy() empties all four while keeping the
 * single instance. The class-bridge methods lock the instance, while menu and observer writes lock
 * the class object; module-list access and most reads take no lock. onInjectSuccess refreshes
 * light-app config on a background thread and then calls the supplied callback.
 */
package com.nd.smartcan.appfactory.script.common;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.appfactory.script.config.LightConfigManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description JS桥管理类
 */
public class JsBridgeManager {
    private final String TAG = "JsBridgeManager";

    /**
     * volatile makes a fully built instance visible to threads that pass the unlocked null check
     * in getInstance.
     */
    private static volatile JsBridgeManager mManager;

    /** 将轻应用自定义的桥注册表 */
    private List<IJsModule> mJsBridgeList = new ArrayList<IJsModule>();

    /** 构造函数映射表 */
    private ArrayMap<String, String> mClassInjectedMap = new ArrayMap<String, String>();

    /** 菜单注册表,key为菜单ID */
    private Map<String, IWebViewMenuItem> mCustomMenus = new HashMap<String, IWebViewMenuItem>();

    /** Webview Observer注册表 */
    private Map<String, WebviewObserver> mWebviewObservers = new HashMap<String, WebviewObserver>();

    /**
     * Callback for onInjectSuccess, called on its worker thread once the config refresh step is
     * done.
     */
    public static interface OnBridgeReady{
        public void ready();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // ---------------------------------------- public method ---------------------------------------

    /**
     * @description 单例实例化Manager
     * @return
     */
    public static JsBridgeManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (mManager == null) {
            synchronized (JsBridgeManager.class) {
                if (mManager == null) {
                    mManager = new JsBridgeManager();
                }
            }
        }
        return mManager;
    }

    /**
     * @description 注册轻应用JS桥
     * @return void
     */
    public void registerJsBirdge(IJsModule module) {
        // No null or duplicate check, so the same module can be added twice and both copies are
        // returned by getJsBridge.
        mJsBridgeList.add(module);
    }

    /**
     * 通过类注册自定义JS桥，记录类的全路径
     * 
     * @param key 来源key
     * @param jsBridgeClass JS桥类
     */
    @SuppressWarnings("rawtypes")
    public synchronized void registerJsClassBridge(String key, Class<? extends IJsNewInstance> jsBridgeClass) {
        if(key == null || key.isEmpty()){
            Logger.w(TAG, "[registerJsClassBridge] key is illegal");
            return;
        }
        if (jsBridgeClass == null) {
            Logger.w(TAG, "[registerJsClassBridge] param cls is illegal");
            return;
        }
        // Only the class name is stored, not the Class object.
        String jsBridgeClassPath = jsBridgeClass.getName();
        // A repeated key only logs a warning; the put below still overwrites, so registering class
        // A then class B under "k" leaves B's name.
        if(mClassInjectedMap.get(key)!= null){
            Logger.w(TAG, "[registerJsClassBridge] the key [" + key + "] is registered");
        }
        mClassInjectedMap.put(key, jsBridgeClassPath);
    }

    public synchronized void unRegisterJsClassBridge(String key){
        if(key == null || key.isEmpty()){
            Logger.w(TAG, "[unRegisterJsClassBridge] key is illegal");
            return;
        }
        mClassInjectedMap.remove(key);
    }

    public synchronized Set<String> getRegisteredJsClassKeys(){
        // Returns the map's live key view, so later registrations show through and a caller
        // iterating it is outside this lock.
        return mClassInjectedMap.keySet();
    }

    public synchronized String getRegisteredJsClassName(String key){
        if(key == null || key.isEmpty()){
            Logger.w(TAG, "[getRegisteredJsClassName] key is illegal");
            return null;
        }
        return mClassInjectedMap.get(key);
    }


    /**
     * @description 获取已注册的JS桥类映射表
     * @return Map<String, String>
     */
    public Map<String, String> getRegisteredJsClass() {
        // Hands out the internal map itself, without locking.
        return mClassInjectedMap;
    }

    /**
     * @description 获取轻应用自定义JS桥
     * @return List<IJsModule>
     */
    public List<IJsModule> getJsBridge() {
        return mJsBridgeList;
    }

    /**
     * 获取app扩展菜单
     * 
     * @param menuIds 菜单ID列表
     * @return
     */
    public Map<String, IWebViewMenuItem> getExtendMenu(ArrayList<String> menuIds) {
        // Builds a new map holding only ids that are registered; unknown ids are skipped and a
        // null list gives an empty map.
        Map<String, IWebViewMenuItem> menuMap = new HashMap<String, IWebViewMenuItem>();
        if (null != menuIds) {
            for (String key : menuIds) {
                if (mCustomMenus.containsKey(key)) {
                    menuMap.put(key, mCustomMenus.get(key));
                }
            }
        }
        return menuMap;
    }

    /**
     * 获取指定菜单项
     * 
     * @param key 菜单ID
     * @return
     */
    public IWebViewMenuItem getExtendMenu(String key) {
        // Returns null both when the id is absent and when it maps to null.
        if (mCustomMenus.containsKey(key)) {
            return mCustomMenus.get(key);
        }
        return null;
    }

    /**
     * 注册扩展菜单
     * 
     * @param menuItem
     * @return
     */
    @Deprecated
    public boolean regiestMenu(IWebViewMenuItem menuItem) {
        return regiesterMenu(menuItem);
    }

    /**
     * 注册扩展菜单
     * 
     * @param menuItem
     * @return
     */
    public boolean regiesterMenu(IWebViewMenuItem menuItem) {
        synchronized (JsBridgeManager.class) {
            // Keyed by the item's own menu id, so an item with an id already present replaces the
            // earlier one; the result is true whenever no exception occurs.
            mCustomMenus.put(menuItem.getMenuId(), menuItem);
        }
        return true;
    }

    /**
     * 注册WebviewObserver
     * 
     * @param key
     * @param observer
     * @return
     */
    public boolean regiesterWebviewObserver(String key, WebviewObserver observer) {
        // A null or empty key is rejected with false; a null observer is stored as given.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (JsBridgeManager.class) {
            mWebviewObservers.put(key, observer);
        }
        return true;
    }

    /**
     * 获取observer
     * 
     * @param componetId
     * @return
     */
    public WebviewObserver getWebviewObserver(String componetId) {
        if (TextUtils.isEmpty(componetId)) {
            return null;
        }
        // Read without the class lock that guards writes.
        return mWebviewObservers.get(componetId);
    }

    /**
     * 注销WebviewObserver
     * 
     * @param componetId
     * @return
     */
    public boolean unRegiesterWebviewObserver(String componetId) {
        if (TextUtils.isEmpty(componetId)) {
            return false;
        }
        synchronized (JsBridgeManager.class) {
            // The field is never set to null in this class, so any non-empty id returns true,
            // whether or not an observer was registered.
            if (null != mWebviewObservers) {
                mWebviewObservers.remove(componetId);
                return true;
            }
        }
        return false;
    }

    /**
     * 删除全部，适用于查看多个轻应用的情况
     */
    public void destroy() {
        // Clears the four tables without any lock; the singleton stays, so later registrations
        // start from empty tables.
        Logger.i(TAG, "destroy");
        if (mCustomMenus != null) {
            mCustomMenus.clear();
        }
        if (mJsBridgeList != null) {
            mJsBridgeList.clear();
        }
        if (mWebviewObservers != null) {
            mWebviewObservers.clear();
        }
        if (mClassInjectedMap != null){
            mClassInjectedMap.clear();
        }
    }

    /**
     * 删除单个插件扩展的菜单
     * 
     * @param componetId
     * @param menuId
     * @return
     */
    public boolean unRegiesterMenu(String componetId, String menuId) {
        // componetId only gates the call, needing to be non-null and not blank; the entry removed
        // is chosen by menuId alone.
        if (TextUtils.isEmpty(menuId) || (null == componetId || componetId.trim().length() == 0)) {
            return false;
        }
        synchronized (JsBridgeManager.class) {
            if (null != mCustomMenus) {
                mCustomMenus.remove(menuId);
                return true;
            }
        }

        return false;
    }

    public ArrayList<String> getAllExtendMenuIds() {
        synchronized (JsBridgeManager.class) {
            // Copies the keys into a new list under the class lock, so the caller can iterate it
            // while the map changes.
            ArrayList<String> menuIds = new ArrayList<String>();
            Set<String> keys = null;
            if (null != mCustomMenus) {
                keys = mCustomMenus.keySet();
                for (String key : keys) {
                    menuIds.add(key);
                }
            }
            return menuIds;
        }
    }

    /**
     * 注入后
     * 
     * @param context
     * @param compnentId
     * @param lightType
     * @param jscontent
     * @param ready
     */
    public void onInjectSuccess(final Context context, final String compnentId, final int lightType,
            final String jscontent, final OnBridgeReady ready) {
        // The refresh runs on a new thread named BridgeInjectSuccess, so this method returns at
        // once.
        Thread thread = new Thread("BridgeInjectSuccess") {
            @Override
            public void run() {
                // A null component id skips the config refresh, but ready is still called.
                if (compnentId != null) {
                    LightConfigManager mLightConfigManager = new LightConfigManager(context, compnentId, lightType,
                            jscontent);
                    mLightConfigManager.refresh();
                }
                // The callback runs on this worker thread, not on the thread that called
                // onInjectSuccess.
                ready.ready();
            }
        };
        thread.start();
    }

}
