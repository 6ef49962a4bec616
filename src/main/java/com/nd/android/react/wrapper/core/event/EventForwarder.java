/*
 * Relays an event to JavaScript through the EventListener module of one React context, but only
 * for event names in its subscription list.
 */
package com.nd.android.react.wrapper.core.event;

import com.facebook.react.bridge.ReactContext;
import com.nd.android.react.wrapper.core.shell.EventCenterModule;

import java.util.ArrayList;
import java.util.List;

public class EventForwarder {
    private List<String> subscribedEvents = new ArrayList<>();
    private ReactContext bridge;

    public EventForwarder(ReactContext bridge) {
        this.bridge = bridge;
    }

    public void dispatchEvent(String event, String param) {
        // Events whose names are not in the subscription list are dropped without notice.
        if (subscribedEvents.contains(event)) {
            bridge.getJSModule(EventCenterModule.EventListener.class)
                .onEvent(event, param);
        }
    }
}
