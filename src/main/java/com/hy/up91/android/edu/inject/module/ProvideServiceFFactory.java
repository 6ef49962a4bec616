package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideServiceF on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideServiceFFactory implements Factory<ServiceLocator.AccountSyncer> {
  private final EduModule module;

  public ProvideServiceFFactory(EduModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.AccountSyncer get() {  
    ServiceLocator.AccountSyncer provided = module.provideServiceF();
    // A null is rejected because provideServiceF is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.AccountSyncer> create(EduModule module) {  
    return new ProvideServiceFFactory(module);
  }
}
