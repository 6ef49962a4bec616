/*
 * Dagger factory that gets a ServiceLocator.AccountRegistrar from EduModule on each get() and
 * rejects a null result.
 */
package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideAccountRegistrar on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideAccountRegistrarFactory implements Factory<ServiceLocator.AccountRegistrar> {
  private final EduModule module;

  public ProvideAccountRegistrarFactory(EduModule module) {  
    // Checked only when JVM assertions are enabled; otherwise a null module shows up as a
    // NullPointerException inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.AccountRegistrar get() {  
    // Calls the module again on every get(), so each call can return a different object.
    ServiceLocator.AccountRegistrar provided = module.provideAccountRegistrar();
    // A null is rejected because provideAccountRegistrar is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.AccountRegistrar> create(EduModule module) {  
    return new ProvideAccountRegistrarFactory(module);
  }
}
