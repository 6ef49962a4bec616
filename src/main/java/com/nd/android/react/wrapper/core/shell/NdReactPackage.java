/*
 * React package that contributes this wrapper's native modules, the EventListener JavaScript
 * module and optional view managers. The bridge config provider feeds the two config modules and
 * the event module. The params map feeds PageUriModule, and view managers come from a list of
 * ViewManagerProvider instances when one is given.
 */
package com.nd.android.react.wrapper.core.shell;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.nd.android.react.wrapper.ViewManagerProvider;
import com.nd.android.react.wrapper.core.bridge.BridgeConfigProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NdReactPackage implements ReactPackage {
    private BridgeConfigProvider configProvider;
    private Map<String, String> params;
    /**
     * Null with the two-argument constructor, in which case createViewManagers returns an empty
     * list.
     */
    private List<ViewManagerProvider> viewManagerProviders;

    public NdReactPackage(BridgeConfigProvider configProvider, Map<String, String> params) {
        this.configProvider = configProvider;
        this.params = params;
    }

    public NdReactPackage(BridgeConfigProvider configProvider,
                          Map<String, String> params,
                          List<ViewManagerProvider> viewManagerProviders){
        this(configProvider, params);
        this.viewManagerProviders = viewManagerProviders;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Four modules are created per React context; three of them share configProvider, so they
        // all read the same registry.
        List<NativeModule> result = new ArrayList<>();
        ConfigModule configModule = new ConfigModule(reactContext, configProvider);
        EventCenterModule eventCenterModule = new EventCenterModule(reactContext, configProvider);
        ClassConfigModule classConfigModule = new ClassConfigModule(reactContext, configProvider);
        // params is passed on as given; ReactActivity hands over null when the Intent had no
        // param_key_list.
        PageUriModule pageUriModule = new PageUriModule(reactContext, params);

        result.add(configModule);
        result.add(eventCenterModule);
        result.add(classConfigModule);
        result.add(pageUriModule);
        return result;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        List<Class<? extends JavaScriptModule>> events = new ArrayList<>();
        events.add(EventCenterModule.EventListener.class);
        return events;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers;
        // Providers are queried in list order and their managers are appended, skipping any
        // provider that returns null. Without providers, the immutable empty list is returned.
        if(viewManagerProviders != null) {
            viewManagers = new ArrayList<>();
            for(ViewManagerProvider provider : viewManagerProviders){
                List<? extends ViewManager> managers = provider.createViewManagers(reactContext);
                if(managers != null){
                    viewManagers.addAll(managers);
                }
            }
        }else {
            viewManagers = Collections.emptyList();
        }
        return viewManagers;
    }

    public Map<String, String> getParams(){
        return params;
    }
}
