/*
 * Registry through which native modules and instantiable classes are exposed to JavaScript.
 * registerModule records module instances and hands their annotated methods to a JsMethodRegistry,
 * while registerClassModule builds a per-class method config in bridgeConfig. Both normalize a
 * comma-separated name list by stripping spaces and turning dots into underscores. As a
 * BridgeConfigProvider, it serves the method JSON and the class config JSON that the React config
 * modules read.
 */
package com.nd.android.react.wrapper.core.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册js_sdk 的 react 类。
 */
public final class JsModuleRegistry implements BridgeConfigProvider {

    private ReactHost hostModule;
    private JsMethodRegistry methodRegistry;
    private IComponentContext componentContext;
    /**
     * Maps each normalized class-module name to its method config; getConfigJson serializes it.
     */
    JSONObject bridgeConfig = new JSONObject();
    /**
     * Class registered under each normalized name, kept in step with bridgeConfig.
     */
    Map<String, Class<? extends IJsNewInstance>> instanceClasses = new HashMap<>();
    private Map<String, Object> params;
    private String componentId;

    private Map<String, IJsModule> modules = new HashMap<>();


    public void registerModule(String name, IJsModule module) {

        // A name like "a.b, c" becomes the keys a_b and c. Empty segments from stray commas are
        // skipped, and a repeated key replaces the earlier module.
        name = name.replace(" ", "");
        String[] namesArr = name.split(",");

        for (String key : namesArr) {
            key = key.replace(".", "_");
            if (!TextUtils.isEmpty(key)) {
                modules.put(key, module);
                methodRegistry.register(key, module);
            }
        }
    }

    @Override
    public String getMethodsJson() throws JSONException {
        return methodRegistry.toJson();
    }

    @Override
    public String getConfigJson() throws JSONException{
        return bridgeConfig.toString();
    }

    public JsModuleRegistry(ReactHost host, Map<String, Object> params) {
        // A null params map is replaced by an empty one, so the field is never null.
        if (params == null) {
            params = new HashMap<>();
        }
        this.params = params;
        hostModule = host;
        methodRegistry = new JsMethodRegistry();
        componentContext = new ComponentContext();
    }

    /**
     * Describes this registry as a React component; getContext returns null.
     */
    private class ComponentContext implements IComponentContext {
        @Override
        public ComponentType getComponentType() {
            return ComponentType.React;
        }

        @Override
        public String getComponentId() {
            return componentId;
        }

        @Override
        @Deprecated
        public Context getContext() {
            return null;
        }
    }

    public void registerClassModule(String name, Class<? extends IJsNewInstance> clazz) throws JSONException {
        name = name.replace(" ", "");
        String[] namesArr = name.split(",");
        JSONObject config = new JSONObject();

        // The config is built once and shared by every alias key, so all aliases see the same
        // method map.
        for (Method method : clazz.getMethods()) {
            JsMethod anno = method.getAnnotation(JsMethod.class);
            if (anno != null) {
                JSONObject methodObj = new JSONObject();
                methodObj.put("type", anno.sync() ? "sync" : "async");
                config.put(method.getName(), methodObj);
            }
        }

        for (String key : namesArr) {
            key = key.replace(".", "_");
            if (!TextUtils.isEmpty(key)) {
                bridgeConfig.put(key, config);
                instanceClasses.put(key, clazz);
            }
        }
    }
}
