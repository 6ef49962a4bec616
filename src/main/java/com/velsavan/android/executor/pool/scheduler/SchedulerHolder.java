package com.velsavan.android.executor.pool.scheduler;

import com.velsavan.android.executor.pool.executor.ExecutorProvider;
import com.velsavan.android.executor.pool.executor.RxFeatures;
import com.velsavan.android.executor.pool.thread.NamedThreadFactory;

import rx.f;

public class SchedulerHolder {
  private static f ioScheduler =
      new CachedThreadScheduler(new NamedThreadFactory("IO"));

  private static f computationScheduler =
      rx.e.a_2.a(ExecutorProvider.getComputationExecutor());

  private static f mainThreadScheduler =
      rx.e.a_2.a(ExecutorProvider.getMainThreadExecutor());

  public static f getIoScheduler() {
    // The flag is read on every call; when disabled, fallbacks are used, though the pooled
    // schedulers are still built at class load.
    return !RxFeatures.isEnabled() ? FallbackSchedulers.ioFallback : ioScheduler;
  }

  public static f getComputationScheduler() {
    return !RxFeatures.isEnabled() ? FallbackSchedulers.computationFallback : computationScheduler;
  }
}
