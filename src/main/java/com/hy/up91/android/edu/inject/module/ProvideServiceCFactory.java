package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Calls provideServiceC on every get(). Keeping a single instance is done by the ScopedProvider
 * wrapping this factory.
 */
public final class ProvideServiceCFactory implements Factory<ServiceLocator.MarkerInterface> {
  private final EduModule module;

  public ProvideServiceCFactory(EduModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceLocator.MarkerInterface get() {  
    ServiceLocator.MarkerInterface provided = module.provideServiceC();
    // A null is rejected because provideServiceC is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceLocator.MarkerInterface> create(EduModule module) {  
    return new ProvideServiceCFactory(module);
  }
}
