/*
 * Installs the RxJava scheduler hook at most once per process, and only when the feature flag is
 * on and RxJava's plugin class can be loaded.
 */
package com.velsavan.android.executor.pool;

import com.velsavan.android.executor.pool.executor.RxFeatures;

public class RxHookBootstrap {
  private static boolean initialized;

  public static synchronized void initHooks() {
    if (initialized) return;
    initialized = true;
    if (RxFeatures.isEnabled() && RxFeatures.isRxJavaPresent()) {
      RxHookInstaller.installDefaultHook();
    }
  }
}
