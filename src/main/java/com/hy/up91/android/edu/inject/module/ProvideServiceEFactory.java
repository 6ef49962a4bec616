package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideServiceE on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideServiceEFactory implements Factory<ServiceLocator.AccountRegistrar> {
  private final EduModule module;

  public ProvideServiceEFactory(EduModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.AccountRegistrar get() {  
    ServiceLocator.AccountRegistrar provided = module.provideServiceE();
    // A null is rejected because provideServiceE is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.AccountRegistrar> create(EduModule module) {  
    return new ProvideServiceEFactory(module);
  }
}
