/*
 * Native module EventCenterBridge, which connects an EventForwarder for its React context to the
 * shared ReactEventCenter while the host is resumed. It registers itself as a lifecycle listener
 * in the constructor, adds the forwarder on resume and removes it on pause. As a result, forwarded
 * events reach JavaScript only between resume and pause.
 */
package com.nd.android.react.wrapper.core.shell;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nd.android.react.wrapper.core.bridge.BridgeConfigProvider;
import com.nd.android.react.wrapper.core.event.EventForwarder;
import com.nd.android.react.wrapper.core.event.ReactEventCenter;
import com.nd.smartcan.commons.util.logger.Logger;

public class EventCenterModule extends ReactContextBaseJavaModule implements LifecycleEventListener{
    @Override
    public String getName() {
        return "EventCenterBridge";
    }
    private BridgeConfigProvider configProvider;
    private EventForwarder eventForwarder;

    public EventCenterModule(ReactApplicationContext reactContext, BridgeConfigProvider configProvider) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
        this.configProvider = configProvider;
        eventForwarder = new EventForwarder(reactContext);
    }

    @Override
    public void onHostResume() {
        Logger.d(EventCenterModule.class, "onHostResume");
        // Relies on ReactEventCenter.init having run; otherwise getInstance returns null and this
        // line throws.
        ReactEventCenter.getInstance().addListener(eventForwarder);
    }

    @Override
    public void onHostPause() {
        Logger.d(EventCenterModule.class, "onHostPause");
        ReactEventCenter.getInstance().removeListener(eventForwarder);
    }

    @Override
    public void onHostDestroy() {

    }

    /**
     * JavaScript module whose onEvent the forwarder calls; NdReactPackage registers it in
     * createJSModules.
     */
    public interface EventListener extends JavaScriptModule {
        void onEvent(String event, String param);
    }
}
