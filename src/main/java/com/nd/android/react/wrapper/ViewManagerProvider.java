package com.nd.android.react.wrapper;

import com.facebook.react.bridge.z;
import com.facebook.react.uimanager.ag;

import java.util.List;

/**
 * Contributes extra view managers to NdReactPackage; a null list is skipped there.
 */
public interface ViewManagerProvider {
    List<? extends ag> createViewManagers(z reactContext);
}
