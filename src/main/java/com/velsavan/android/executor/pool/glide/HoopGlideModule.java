/*
 * A Glide module that, while the feature flag is on, replaces Glide's resize and disk-cache
 * executors with fixed-size pools. Their threads come from NamedThreadFactory, so they get
 * background priority and "EPool" names. Uncaught throwables in these pools are logged.
 */
package com.velsavan.android.executor.pool.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;
import com.bumptech.glide.module.GlideModule;
import com.velsavan.android.executor.pool.executor.RxFeatures;
import com.velsavan.android.executor.pool.thread.NamedThreadFactory;

import java.util.concurrent.TimeUnit;

public class HoopGlideModule implements GlideModule {

  @Override public void applyOptions(Context context, GlideBuilder builder) {
    if (RxFeatures.isEnabled()) {
      // Three resize threads, with core equal to max so the pool size stays fixed at three.
      builder.setResizeService(
          new FifoPriorityThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new NamedThreadFactory("Glide Resize"),
              FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG));
      // A single disk-cache thread runs disk cache work one task at a time.
      builder.setDiskCacheService(
          new FifoPriorityThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new NamedThreadFactory("Glide Disk"),
              FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG));
    }
  }

  @Override public void registerComponents(Context context, Glide glide) {

  }
}
