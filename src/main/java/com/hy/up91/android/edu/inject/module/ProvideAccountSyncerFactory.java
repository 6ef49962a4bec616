/*
 * Dagger factory that gets a ServiceLocator.AccountSyncer from EduModule on each get() and rejects
 * a null result.
 */
package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideAccountSyncer on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideAccountSyncerFactory implements Factory<ServiceLocator.AccountSyncer> {
  private final EduModule module;

  public ProvideAccountSyncerFactory(EduModule module) {  
    // Checked only when JVM assertions are enabled; otherwise a null module fails later in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.AccountSyncer get() {  
    // Calls the module again on every get(), so each call can return a different object.
    ServiceLocator.AccountSyncer provided = module.provideAccountSyncer();
    // A null is rejected because provideAccountSyncer is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.AccountSyncer> create(EduModule module) {  
    return new ProvideAccountSyncerFactory(module);
  }
}
