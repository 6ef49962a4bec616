package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideServiceB on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideServiceBFactory implements Factory<ServiceLocator.CourseInfoFetcher> {
  private final EduModule module;

  public ProvideServiceBFactory(EduModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.CourseInfoFetcher get() {  
    ServiceLocator.CourseInfoFetcher provided = module.provideServiceB();
    // A null is rejected because provideServiceB is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.CourseInfoFetcher> create(EduModule module) {  
    return new ProvideServiceBFactory(module);
  }
}
