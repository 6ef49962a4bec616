/*
 * Keeps, for each event name, the pages that asked to hear that event and the js callback each one
 * gave, and calls those callbacks when the event fires. registerListener, unRegisterListener and
 * unRegisterAll all edit one shared map while holding the instance lock. triggerEvent copies the
 * matching list under the same lock, then calls each bridge's callbackListen outside the lock,
 * passing the parameters as one JSON string. getInstance creates the single instance lazily.
 */
package com.nd.smartcan.webview;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * H5 页面的事件中心：页面通过 js 桥注册事件监听，事件触发时回调到对应页面的 js 回调。
 */
public final class JsEventCenterManager implements IEventCenterManager {
    private static final String TAG = "JsEventCenterManager";
    /**
     * volatile makes sure the double-checked locking in getInstance never hands out an instance
     * that is only partly built.
     */
    private static volatile JsEventCenterManager sInstance;

    /**
     * 一个页面上的一个 js 监听
     */
    private static final class Listener {
        final DefJsBridge bridge;
        final String callback;

        Listener(DefJsBridge bridge, String callback) {
            this.bridge = bridge;
            this.callback = callback;
        }
    }

    /**
     * Maps each event name to its listeners in registration order. A list is created on the first
     * registration for that name and stays in the map even after it becomes empty.
     */
    private final Map<String, List<Listener>> mListeners = new HashMap<>();

    private JsEventCenterManager() {
    }

    public static JsEventCenterManager getInstance() {
        if (sInstance == null) {
            synchronized (JsEventCenterManager.class) {
                if (sInstance == null) {
                    sInstance = new JsEventCenterManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void registerListener(String eventName, String callback, DefJsBridge bridge) {
        // A blank event name, a blank callback or a null bridge is ignored without any error.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(callback) || bridge == null) {
            return;
        }
        List<Listener> list = mListeners.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(eventName, list);
        }
        // A listener with the same bridge (compared by identity) and an equal callback counts as a
        // duplicate, so registering twice still gives only one call per trigger.
        for (Listener listener : list) {
            if (listener.bridge == bridge && listener.callback.equals(callback)) {
                return;
            }
        }
        list.add(new Listener(bridge, callback));
    }

    public synchronized void unRegisterListener(String eventName, String callback, DefJsBridge bridge) {
        List<Listener> list = mListeners.get(eventName);
        if (list == null) {
            return;
        }
        // The loop runs backwards so that removing entry i does not shift the entries that are
        // still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            Listener listener = list.get(i);
            // A null callback removes every listener this bridge holds for the event.
            if (listener.bridge == bridge && (callback == null || listener.callback.equals(callback))) {
                list.remove(i);
            }
        }
    }

    /**
     * 页面关闭时移除该页面的全部监听
     */
    public synchronized void unRegisterAll(DefJsBridge bridge) {
        // Only this bridge's entries are removed, across all events; emptied lists stay in the
        // map.
        for (List<Listener> list : mListeners.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).bridge == bridge) {
                    list.remove(i);
                }
            }
        }
    }

    @Override
    public void triggerEvent(IComponentContext context, String event, Map param) {
        if (TextUtils.isEmpty(event)) {
            Logger.w(TAG, "triggerEvent event is empty");
            return;
        }
        // The map is turned into JSON once, before taking the lock, and the same string goes to
        // every listener. A null map becomes the string "{}".
        String paramJson = param == null ? "{}" : new JSONObject(param).toString();
        List<Listener> targets;
        synchronized (this) {
            List<Listener> list = mListeners.get(event);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The list is copied while the lock is held, so the bridges are then called without
            // it. A listener added or removed during the loop does not change who gets this
            // trigger.
            targets = new ArrayList<>(list);
        }
        for (Listener listener : targets) {
            listener.bridge.callbackListen(listener.callback, paramJson);
        }
    }

    @Override
    public String getType() {
        return "http";
    }
}
