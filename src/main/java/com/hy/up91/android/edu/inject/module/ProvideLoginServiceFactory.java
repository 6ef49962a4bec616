/*
 * Dagger factory that gets a ServiceLocator.LoginService from EduModule on each get() and rejects
 * a null result.
 */
package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideLoginService on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideLoginServiceFactory implements Factory<ServiceLocator.LoginService> {
  private final EduModule module;

  public ProvideLoginServiceFactory(EduModule module) {  
    // Checked only when JVM assertions are enabled; otherwise a null module fails later in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.LoginService get() {  
    // Calls the module again on every get(), so each call can return a different object.
    ServiceLocator.LoginService provided = module.provideLoginService();
    // A null is rejected because provideLoginService is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.LoginService> create(EduModule module) {  
    return new ProvideLoginServiceFactory(module);
  }
}
