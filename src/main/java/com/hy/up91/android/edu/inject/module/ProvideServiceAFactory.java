package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideServiceA on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideServiceAFactory implements Factory<ServiceLocator.ListFetcher> {
  private final EduModule module;

  public ProvideServiceAFactory(EduModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.ListFetcher get() {  
    ServiceLocator.ListFetcher provided = module.provideServiceA();
    // A null is rejected because provideServiceA is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.ListFetcher> create(EduModule module) {  
    return new ProvideServiceAFactory(module);
  }
}
