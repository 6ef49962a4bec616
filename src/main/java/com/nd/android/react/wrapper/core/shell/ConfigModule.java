/*
 * Native module NdDefaultModule, which publishes the provider's method JSON under
 * NdBatchedBridgeConfig. It uses the same constant name as ClassConfigModule, so the two are told
 * apart only by module name.
 */
package com.nd.android.react.wrapper.core.shell;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nd.android.react.wrapper.core.bridge.BridgeConfigProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 向 js 提供已注册 module 的方法配置。
 */
public class ConfigModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;
    private BridgeConfigProvider configProvider;

    @Override
    public String getName() {
        return "NdDefaultModule";
    }

    public ConfigModule(ReactApplicationContext reactContext, BridgeConfigProvider configProvider) {
        super(reactContext);
        this.reactContext = reactContext;
        this.configProvider = configProvider;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        try {
            // The JSON is passed as a string that JavaScript must parse; a JSONException leaves
            // the map empty after printing the trace.
            constants.put("NdBatchedBridgeConfig", configProvider.getMethodsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return constants;
    }
}
