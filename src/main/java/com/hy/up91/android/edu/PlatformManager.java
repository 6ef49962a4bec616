/*
 * Singleton that keeps registered platform components, the environment type and badge listeners
 * grouped by key. goPage maps a component page name to an app Activity and starts it.
 * dealWithBadgetChange forwards a badge change to every listener registered under the key in the
 * payload and reports how many it reached. EduApp calls setContext and then initialize at startup,
 * and destroy when the modules are torn down; destroy empties both maps and lowers the flag.
 */
package com.hy.up91.android.edu;

import android.content.Context;
import android.content.Intent;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage     平台组件管理：保存组件与环境，把组件页面映射到应用的界面，转发角标变化
 */
public class PlatformManager {

    private static PlatformManager instance;

    /**
     * Holds the application context when one is available, so the long-lived singleton keeps no
     * Activity alive.
     */
    private Context context;
    /**
     * Keyed by component id; registering the same id again replaces the earlier component.
     */
    private final Map<String, ComponentBase> components = new HashMap<>();
    private ProtocolConstant.ENV_TYPE environment;
    /**
     * One list per badge key; registerBadgetChange keeps each listener at most once in a list.
     */
    private final Map<String, List<IBadgetChangeListener>> badgetListeners = new HashMap<>();
    private boolean initialized;

    public static synchronized PlatformManager getInstance() {
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    private PlatformManager() {
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void initialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void registerComponent(String id, ComponentBase component) {
        components.put(id, component);
    }

    public void setEnvironment(ProtocolConstant.ENV_TYPE environment) {
        this.environment = environment;
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return environment;
    }

    public void initAsync() {
    }

    /**
     * Leaves the context and environment as they were, so a later initialize works without calling
     * setContext again.
     */
    public void destroy() {
        components.clear();
        badgetListeners.clear();
        initialized = false;
    }

    /**
     * 组件页面名到界面：guide、home、setting、message、personal；其他页面不处理
     */
    public void goPage(Context context, PageUri pageUri) {
        // Page names are matched exactly and are case-sensitive; for example "Home" maps to
        // nothing and the call returns without starting anything.
        Class<?> target = pageClass(pageUri.getPageName());
        if (target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 应用的页面都是 Activity，没有可嵌入的页面控制器
     */
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    /**
     * Returns null for any unknown or null page name, which goPage treats as "do not navigate".
     */
    private static Class<?> pageClass(String pageName) {
        if ("guide".equals(pageName)) {
            return GuideActivity.class;
        } else if ("home".equals(pageName)) {
            return HomeActivty.class;
        } else if ("setting".equals(pageName)) {
            return SettingActivity.class;
        } else if ("message".equals(pageName)) {
            return MyMsgActivity.class;
        } else if ("personal".equals(pageName)) {
            return PersonalInfoActivity.class;
        }
        return null;
    }

    public void registerBadgetChange(String key, IBadgetChangeListener listener) {
        List<IBadgetChangeListener> list = badgetListeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            badgetListeners.put(key, list);
        }
        // Registering the same listener twice under one key is ignored, so it is notified once per
        // change.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unRegisterBadgetChange(String key, IBadgetChangeListener listener) {
        List<IBadgetChangeListener> list = badgetListeners.get(key);
        if (list != null) {
            // An unknown key or a listener that was never registered is a no-op.
            list.remove(listener);
        }
    }

    /**
     * 角标变化：参数 key 指定的监听者收到变化，返回收到通知的监听者数量
     */
    public MapScriptable dealWithBadgetChange(Context context, MapScriptable mapScriptable) {
        MapScriptable result = new MapScriptable();
        Object key = mapScriptable == null ? null : mapScriptable.get("key");
        int notified = 0;
        // A null payload or a missing "key" gives a null list, and the result is then notified =
        // 0. A non-string key is turned into a string, so an Integer 5 looks up "5".
        List<IBadgetChangeListener> list = key == null ? null : badgetListeners.get(String.valueOf(key));
        if (list != null) {
            // The loop walks a copy of the list, so a listener can unregister during onChange
            // without a ConcurrentModificationException.
            for (IBadgetChangeListener listener : new ArrayList<>(list)) {
                listener.onChange(String.valueOf(key), mapScriptable);
                notified++;
            }
        }
        // Example: two listeners under "msg" and a payload with key "msg" give notified = 2.
        result.put("notified", notified);
        return result;
    }

    public void onLogin(MapScriptable mapScriptable) {
    }

    public void onLogout(MapScriptable mapScriptable) {
    }
}
