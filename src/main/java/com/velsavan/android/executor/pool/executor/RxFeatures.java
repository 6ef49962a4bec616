/*
 * Runtime feature checks: a flag that nothing in this class ever changes from true, and a
 * class-presence probe used to detect RxJava.
 */
package com.velsavan.android.executor.pool.executor;

public class RxFeatures {
  private static boolean enabled = true;

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isClassPresent(String className) {
    try {
      // Class.forName either returns a class or throws, so a found class yields true.
      return Class.forName(className) != null;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  public static boolean isRxJavaPresent() {
    return isClassPresent("rx.plugins.RxJavaPlugins");
  }
}
