/*
 * Adapts the module's provideErrorHandler to Dagger's Factory, calling the module on every get and
 * throwing NullPointerException if it returns null.
 */
package com.nd.hy.android.platform.course.data.di.module;

import dagger.internal.Factory;

import retrofit.ErrorHandler;

public final class ErrorHandlerFactory implements Factory<ErrorHandler> {
  private final CourseStudyDataClientModule module;

  @Override
  public ErrorHandler get() {
    return provideErrorHandler();
  }

  public ErrorHandlerFactory(CourseStudyDataClientModule module) {
    assert module != null;
    this.module = module;
  }

  public ErrorHandler provideErrorHandler() {
    // The module builds a new CourseErrorHandler on each call. The component's ScopedProvider is
    // what keeps a single one.
    ErrorHandler provided = module.provideErrorHandler();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorHandler> create(CourseStudyDataClientModule module) {
    return new ErrorHandlerFactory(module);
  }
}
