/*
 * Holds process-wide executors that are created when the class loads: a fixed pool of named
 * computation threads, and an executor that posts to the Android main thread. SchedulerHolder
 * wraps both of them as RxJava schedulers.
 */
package com.velsavan.android.executor.pool.executor;

import android.support.annotation.NonNull;

import com.velsavan.android.executor.pool.thread.MainThreadExecutor;
import com.velsavan.android.executor.pool.thread.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorProvider {
  /**
   * The size is twice the processor count plus one, capped at 8. For example, 2 cores give 5
   * threads, while 4 cores give 9, which is cut to 8.
   */
  private static final int poolSize = Math.min(8, (Runtime.getRuntime().availableProcessors() << 1) + 1);
  private static final Executor rxExecutor = new RxExecutor();
  private static final Executor computationExecutor =
    Executors.newFixedThreadPool(poolSize, createThreadFactory("COMPUTATION"));
  private static final Executor mainThreadExecutor =
      new MainThreadExecutor();

  public static Executor getComputationExecutor() {
    return computationExecutor;
  }

  public static Executor getMainThreadExecutor() {
    return mainThreadExecutor;
  }

  static ThreadFactory createThreadFactory(@NonNull String name) {
    return new NamedThreadFactory(name);
  }

}
