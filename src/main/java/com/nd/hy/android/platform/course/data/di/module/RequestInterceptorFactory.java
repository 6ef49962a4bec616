/*
 * Adapts the module's optional request-interceptor provider to Dagger's Factory. Unlike the
 * sibling factories it performs no null check, so a config without an interceptor makes get return
 * null.
 */
package com.nd.hy.android.platform.course.data.di.module;

import dagger.internal.Factory;

import retrofit.RequestInterceptor;

public final class RequestInterceptorFactory implements Factory<RequestInterceptor> {
  private final CourseStudyDataClientModule module;

  @Override
  public RequestInterceptor get() {
    return provideRequestInterceptor();
  }

  /**
   * Only the module is stored. The interceptor is read from the config each time get runs.
   */
  public RequestInterceptorFactory(CourseStudyDataClientModule module) {
    assert module != null;
    this.module = module;
  }

  public RequestInterceptor provideRequestInterceptor() {
    // This passes through whatever the config holds, null included (the method is @Nullable).
    return module.provideRequestInterceptor();
  }

  public static Factory<RequestInterceptor> create(CourseStudyDataClientModule module) {
    return new RequestInterceptorFactory(module);
  }
}
