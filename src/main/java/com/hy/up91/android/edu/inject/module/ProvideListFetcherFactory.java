/*
 * Dagger factory that gets a ServiceLocator.ListFetcher from EduModule on each get() and rejects a
 * null result.
 */
package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideListFetcher on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideListFetcherFactory implements Factory<ServiceLocator.ListFetcher> {
  private final EduModule module;

  public ProvideListFetcherFactory(EduModule module) {  
    // Checked only when JVM assertions are enabled; otherwise a null module fails later in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.ListFetcher get() {  
    // Calls the module again on every get(), so each call can return a different object.
    ServiceLocator.ListFetcher provided = module.provideListFetcher();
    // A null is rejected because provideListFetcher is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.ListFetcher> create(EduModule module) {  
    return new ProvideListFetcherFactory(module);
  }
}
