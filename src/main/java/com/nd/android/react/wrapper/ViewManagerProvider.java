/*
 * Supplies view managers per React context; NdReactPackage merges every provider's non-null list.
 */
package com.nd.android.react.wrapper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ViewManagerProvider {
    List<? extends ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
