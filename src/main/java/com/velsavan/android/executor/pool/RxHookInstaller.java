/*
 * Registers a SchedulerProvider as RxJava's global schedulers hook. If a hook is already
 * registered, RxJavaPlugins throws IllegalStateException, and this code logs it instead of
 * propagating it.
 */
package com.velsavan.android.executor.pool;

import android.util.Log;

import com.velsavan.android.executor.pool.scheduler.SchedulerProvider;

import rx.plugins.RxJavaPlugins;

class RxHookInstaller {
  public static void installDefaultHook(){
    registerHook(new SchedulerProvider());
  }

  public static void registerHook(SchedulerProvider hooks) {
    try {
      RxJavaPlugins.getInstance().registerSchedulersHook(hooks);
    }catch (IllegalStateException e){
      Log.e("RxJavaHoop", "registerHook Fail.");
    }
  }
}
