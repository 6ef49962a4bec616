package com.nd.android.react.wrapper.core.shell;

import com.facebook.react.bridge.ac;
import com.facebook.react.bridge.p;
import com.facebook.react.bridge.s;
import com.facebook.react.bridge.z;
import com.nd.android.react.wrapper.core.bridge.BridgeConfigProvider;
import com.nd.android.react.wrapper.core.event.EventForwarder;
import com.nd.android.react.wrapper.core.event.ReactEventCenter;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * Attaches the shared forwarder while the host is resumed and detaches it on pause.
 */
public class EventCenterModule extends ac implements s{
    @Override
    public String getName() {
        return "EventCenterBridge";
    }
    private BridgeConfigProvider configProvider;
    private EventForwarder eventForwarder;

    public EventCenterModule(z reactContext, BridgeConfigProvider configProvider) {
        super(reactContext);
        // Registers this module for host lifecycle callbacks.
        reactContext.a(this);
        this.configProvider = configProvider;
        eventForwarder = new EventForwarder(reactContext);
    }

    @Override
    public void b() {
        Logger.d(EventCenterModule.class, "onHostResume");
        // Fails with a NullPointerException if ReactEventCenter.init has not run.
        ReactEventCenter.getInstance().addListener(eventForwarder);
    }

    @Override
    public void c() {
        Logger.d(EventCenterModule.class, "onHostPause");
        ReactEventCenter.getInstance().removeListener(eventForwarder);
    }

    @Override
    public void d() {

    }

    public interface EventListener extends p {
        void onEvent(String event, String param);
    }
}
