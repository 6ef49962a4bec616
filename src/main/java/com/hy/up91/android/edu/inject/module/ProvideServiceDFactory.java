package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideServiceD on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideServiceDFactory implements Factory<ServiceLocator.LoginService> {
  private final EduModule module;

  public ProvideServiceDFactory(EduModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.LoginService get() {  
    ServiceLocator.LoginService provided = module.provideServiceD();
    // A null is rejected because provideServiceD is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.LoginService> create(EduModule module) {  
    return new ProvideServiceDFactory(module);
  }
}
