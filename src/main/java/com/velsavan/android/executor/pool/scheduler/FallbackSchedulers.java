package com.velsavan.android.executor.pool.scheduler;

import com.velsavan.android.executor.pool.thread.NamedThreadFactory;

import rx.d.g;
import rx.f;

class FallbackSchedulers {
  /**
   * Named factories keep fallback threads tagged, e.g. "EPool - RxIoScheduler - 1".
   */
  static f ioFallback = g.b(new NamedThreadFactory("RxIoScheduler"));

  static f computationFallback = g.a(
      new NamedThreadFactory("RxComputationScheduler"));
}
