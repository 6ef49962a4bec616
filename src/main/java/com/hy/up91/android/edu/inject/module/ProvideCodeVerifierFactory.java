/*
 * Dagger factory that gets a ServiceLocator.CodeVerifier from EduModule on each get() and rejects
 * a null result.
 */
package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideCodeVerifier on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideCodeVerifierFactory implements Factory<ServiceLocator.CodeVerifier> {
  private final EduModule module;

  public ProvideCodeVerifierFactory(EduModule module) {  
    // Checked only when JVM assertions are enabled; otherwise a null module fails later in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.CodeVerifier get() {  
    // Calls the module again on every get(), so each call can return a different object.
    ServiceLocator.CodeVerifier provided = module.provideCodeVerifier();
    // A null is rejected because provideCodeVerifier is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.CodeVerifier> create(EduModule module) {  
    return new ProvideCodeVerifierFactory(module);
  }
}
