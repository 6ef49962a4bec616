/*
 * Native module NdDefaultClassModule, which exposes the provider's class config JSON to JavaScript
 * as the constant NdBatchedBridgeConfig.
 */
package com.nd.android.react.wrapper.core.shell;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nd.android.react.wrapper.core.bridge.BridgeConfigProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ClassConfigModule extends ReactContextBaseJavaModule {
    private BridgeConfigProvider configProvider;

    @Override
    public String getName() {
        return "NdDefaultClassModule";
    }
    public ClassConfigModule(ReactApplicationContext reactContext, BridgeConfigProvider configProvider) {
        super(reactContext);
        this.configProvider = configProvider;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        try {
            // On a JSONException the stack trace is printed and an empty constants map is
            // returned, so the constant is absent in JavaScript.
            constants.put("NdBatchedBridgeConfig", configProvider.getConfigJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return constants;
    }
}
