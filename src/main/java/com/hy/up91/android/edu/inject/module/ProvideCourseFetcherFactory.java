/*
 * Dagger factory that gets a ServiceLocator.CourseFetcher from EduModule on each get() and rejects
 * a null result.
 */
package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideCourseFetcher on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideCourseFetcherFactory implements Factory<ServiceLocator.CourseFetcher> {
  private final EduModule module;

  public ProvideCourseFetcherFactory(EduModule module) {  
    // Checked only when JVM assertions are enabled; otherwise a null module fails later in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.CourseFetcher get() {  
    // Calls the module again on every get(), so each call can return a different object.
    ServiceLocator.CourseFetcher provided = module.provideCourseFetcher();
    // A null is rejected because provideCourseFetcher is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.CourseFetcher> create(EduModule module) {  
    return new ProvideCourseFetcherFactory(module);
  }
}
