/*
 * Supplies the method and class config JSON strings exposed to JavaScript.
 */
package com.nd.android.react.wrapper.core.bridge;

import org.json.JSONException;

public interface BridgeConfigProvider {
    String getMethodsJson() throws JSONException;

    String getConfigJson() throws JSONException;
}
