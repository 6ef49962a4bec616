/*
 * Standard RxJava IO and computation schedulers with "EPool" thread names. They are created when
 * the class first loads and are used while the feature flag is off.
 */
package com.velsavan.android.executor.pool.scheduler;

import com.velsavan.android.executor.pool.thread.NamedThreadFactory;

import rx.Scheduler;
import rx.plugins.RxJavaSchedulersHook;

class FallbackSchedulers {
  static Scheduler ioFallback = RxJavaSchedulersHook.createIoScheduler(new NamedThreadFactory("RxIoScheduler"));

  static Scheduler computationFallback = RxJavaSchedulersHook.createComputationScheduler(
      new NamedThreadFactory("RxComputationScheduler"));
}
