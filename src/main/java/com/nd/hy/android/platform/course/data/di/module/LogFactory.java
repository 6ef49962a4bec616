/*
 * Adapts the module's provideLog to Dagger's Factory, calling the module on every get and throwing
 * NullPointerException if it returns null.
 */
package com.nd.hy.android.platform.course.data.di.module;

import dagger.internal.Factory;

import retrofit.RestAdapter;

public final class LogFactory implements Factory<RestAdapter.Log> {
  private final CourseStudyDataClientModule module;

  @Override
  public RestAdapter.Log get() {
    return provideLog();
  }

  public LogFactory(CourseStudyDataClientModule module) {
    assert module != null;
    this.module = module;
  }

  public RestAdapter.Log provideLog() {
    // Each call yields a fresh anonymous logger. Sharing one instance depends on the
    // ScopedProvider wrapping this factory.
    RestAdapter.Log provided = module.provideLog();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RestAdapter.Log> create(CourseStudyDataClientModule module) {
    return new LogFactory(module);
  }
}
