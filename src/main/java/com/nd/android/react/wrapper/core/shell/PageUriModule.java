/*
 * Native module PageUri, which exposes the launch parameters to JavaScript as constants.
 */
package com.nd.android.react.wrapper.core.shell;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

public class PageUriModule extends ReactContextBaseJavaModule {
    private Map<String, String> params;
    @Override
    public String getName() {
        return "PageUri";
    }

    public PageUriModule(ReactApplicationContext reactContext, Map<String, String> params) {
        super(reactContext);
        this.params = params;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {

        // Three keys are copied out under _maf_ names, and the whole map is exposed as
        // _maf_page_param; a missing key yields a null value. For example, params {pageName=home}
        // give _maf_page_name the value home.
        return new HashMap<String, Object>(){
            {
                put("_maf_component_id", params.get("componentId"));
                put("_maf_page_name", params.get("pageName"));
                put("_maf_bundle_uri", params.get("bundleUri"));
                put("_maf_page_param", params);
            }
        };
    }
}
