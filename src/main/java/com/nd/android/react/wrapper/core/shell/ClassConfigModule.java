package com.nd.android.react.wrapper.core.shell;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ac;
import com.facebook.react.bridge.z;
import com.nd.android.react.wrapper.core.bridge.BridgeConfigProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Exposes the class-module config to JS under the NdBatchedBridgeConfig constant.
 */
public class ClassConfigModule extends ac {
    private BridgeConfigProvider configProvider;

    @Override
    public String getName() {
        return "NdDefaultClassModule";
    }
    public ClassConfigModule(z reactContext, BridgeConfigProvider configProvider) {
        super(reactContext);
        this.configProvider = configProvider;
    }

    @Nullable
    @Override
    public Map<String, Object> e() {
        HashMap<String, Object> constants = new HashMap<>();
        try {
            constants.put("NdBatchedBridgeConfig", configProvider.getConfigJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return constants;
    }
}
