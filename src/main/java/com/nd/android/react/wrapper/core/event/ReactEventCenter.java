/*
 * Process-wide event manager of type react. init replaces the static instance, and EventForwarders
 * join and leave its listener list. triggerEvent turns the event data into a JSON string and
 * forwards events from non-React components to every listener. Events raised by React components
 * are not forwarded here.
 */
package com.nd.android.react.wrapper.core.event;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.frame.event.IEventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReactEventCenter implements IEventCenterManager {
    private IEventDispatcher dispatcher;

    private List<EventForwarder> listeners = new ArrayList<>();

    /**
     * Null until init is called, so callers of getInstance such as EventCenterModule depend on
     * ReactActivity having called init first.
     */
    private static ReactEventCenter instance;

    private ReactEventCenter(IEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static ReactEventCenter init(IEventDispatcher dispatcher) {
        instance = new ReactEventCenter(dispatcher);
        return instance;
    }

    public static ReactEventCenter getInstance() {
        return instance;
    }

    public void addListener(EventForwarder listener) {
        listeners.add(listener);
    }

    @Override
    public void triggerEvent(IComponentContext componentContext, String event, Map data) {

        // A null context or an empty event name is logged and ignored; the message names which
        // check failed.
        if (componentContext == null || TextUtils.isEmpty(event)) {
            Logger.w(getClass(), "triggerEvent param is illegal: "
                + (componentContext == null ? "componentContext is null" : (TextUtils.isEmpty(event) ? "event is empty" : "OK")));
            return;
        }

        // Null data becomes "{}"; otherwise JSONObject serializes the map, e.g. {k=1} becomes
        // {"k":1}.
        String paramJson = data == null ? "{}" : new JSONObject(data).toString();

        if (componentContext.getComponentType() != IComponentContext.ComponentType.React) {
            // 非 React 组件触发的事件，在这里代为转发
            dispatchToListeners(event, paramJson);
        }
    }

    @Override
    public String getType() {
        return "react";
    }

    public void dispatchToListeners(String event, String param) {
        for (EventForwarder listener : listeners) {
            listener.dispatchEvent(event, param);
        }
    }

    public void removeListener(EventForwarder listener) {
        listeners.remove(listener);
    }
}
