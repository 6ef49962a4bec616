package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideServiceJ on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideServiceJFactory implements Factory<ServiceLocator.CourseFetcher> {
  private final EduModule module;

  public ProvideServiceJFactory(EduModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.CourseFetcher get() {  
    ServiceLocator.CourseFetcher provided = module.provideServiceJ();
    // A null is rejected because provideServiceJ is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.CourseFetcher> create(EduModule module) {  
    return new ProvideServiceJFactory(module);
  }
}
