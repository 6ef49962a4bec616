package com.nd.hy.android.platform.course.data.di.module;

import dagger.internal.Factory;

import retrofit.RequestInterceptor;

public final class RequestInterceptorFactory implements Factory<RequestInterceptor> {
  private final CourseStudyDataClientModule module;

  @Override
  public RequestInterceptor get() {
    return provideRequestInterceptor();
  }

  public RequestInterceptorFactory(CourseStudyDataClientModule module) {
    assert module != null;
    this.module = module;
  }

  public RequestInterceptor provideRequestInterceptor() {
    // This passes through whatever the config holds. A null from the module throws
    // NullPointerException here, so the interceptor handed on is never null.
    RequestInterceptor provided = module.provideRequestInterceptor();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RequestInterceptor> create(CourseStudyDataClientModule module) {
    return new RequestInterceptorFactory(module);
  }
}
