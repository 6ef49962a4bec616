package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

/**
 * Builds the ServiceLocator from ten service providers. Each get() builds a new locator, so a
 * single shared instance depends on the ScopedProvider the component wraps around this factory.
 */
public final class EduServiceFactory implements Factory<ServiceLocator> {
  private final EduModule module;
  private final javax.inject.Provider<ServiceLocator.ListFetcher> serviceAProvider;
  private final javax.inject.Provider<ServiceLocator.CourseInfoFetcher> serviceBProvider;
  private final javax.inject.Provider<ServiceLocator.MarkerInterface> serviceCProvider;
  private final javax.inject.Provider<ServiceLocator.LoginService> serviceDProvider;
  private final javax.inject.Provider<ServiceLocator.AccountRegistrar> serviceEProvider;
  private final javax.inject.Provider<ServiceLocator.AccountSyncer> serviceFProvider;
  private final javax.inject.Provider<ServiceLocator.PhoneChecker> serviceGProvider;
  private final javax.inject.Provider<ServiceLocator.SpecialFetcher> serviceIProvider;
  private final javax.inject.Provider<ServiceLocator.CourseFetcher> serviceJProvider;
  private final javax.inject.Provider<ServiceLocator.CodeVerifier> serviceHProvider;

  /**
   * Parameters follow provideEduService's order: A to G, then I, J, H. The asserts reject a null
   * provider only when assertions are enabled. Otherwise a null surfaces later as a
   * NullPointerException in get().
   */
  public EduServiceFactory(EduModule module, javax.inject.Provider<ServiceLocator.ListFetcher> serviceAProvider, javax.inject.Provider<ServiceLocator.CourseInfoFetcher> serviceBProvider, javax.inject.Provider<ServiceLocator.MarkerInterface> serviceCProvider, javax.inject.Provider<ServiceLocator.LoginService> serviceDProvider, javax.inject.Provider<ServiceLocator.AccountRegistrar> serviceEProvider, javax.inject.Provider<ServiceLocator.AccountSyncer> serviceFProvider, javax.inject.Provider<ServiceLocator.PhoneChecker> serviceGProvider, javax.inject.Provider<ServiceLocator.SpecialFetcher> serviceIProvider, javax.inject.Provider<ServiceLocator.CourseFetcher> serviceJProvider, javax.inject.Provider<ServiceLocator.CodeVerifier> serviceHProvider) {  
    assert module != null;
    this.module = module;
    assert serviceAProvider != null;
    this.serviceAProvider = serviceAProvider;
    assert serviceBProvider != null;
    this.serviceBProvider = serviceBProvider;
    assert serviceCProvider != null;
    this.serviceCProvider = serviceCProvider;
    assert serviceDProvider != null;
    this.serviceDProvider = serviceDProvider;
    assert serviceEProvider != null;
    this.serviceEProvider = serviceEProvider;
    assert serviceFProvider != null;
    this.serviceFProvider = serviceFProvider;
    assert serviceGProvider != null;
    this.serviceGProvider = serviceGProvider;
    assert serviceIProvider != null;
    this.serviceIProvider = serviceIProvider;
    assert serviceJProvider != null;
    this.serviceJProvider = serviceJProvider;
    assert serviceHProvider != null;
    this.serviceHProvider = serviceHProvider;
  }

  @Override
  public ServiceLocator get() {  
    // Every dependency is pulled from its provider here. With scoped providers, each pull returns
    // that service's single shared instance rather than a new one.
    ServiceLocator provided = module.provideEduService(serviceAProvider.get(), serviceBProvider.get(), serviceCProvider.get(), serviceDProvider.get(), serviceEProvider.get(), serviceFProvider.get(), serviceGProvider.get(), serviceIProvider.get(), serviceJProvider.get(), serviceHProvider.get());
    // A null is rejected because provideEduService is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator used by the component, taking the same argument order as the constructor.
   */
  public static Factory<ServiceLocator> create(EduModule module, javax.inject.Provider<ServiceLocator.ListFetcher> serviceAProvider, javax.inject.Provider<ServiceLocator.CourseInfoFetcher> serviceBProvider, javax.inject.Provider<ServiceLocator.MarkerInterface> serviceCProvider, javax.inject.Provider<ServiceLocator.LoginService> serviceDProvider, javax.inject.Provider<ServiceLocator.AccountRegistrar> serviceEProvider, javax.inject.Provider<ServiceLocator.AccountSyncer> serviceFProvider, javax.inject.Provider<ServiceLocator.PhoneChecker> serviceGProvider, javax.inject.Provider<ServiceLocator.SpecialFetcher> serviceIProvider, javax.inject.Provider<ServiceLocator.CourseFetcher> serviceJProvider, javax.inject.Provider<ServiceLocator.CodeVerifier> serviceHProvider) {  
    return new EduServiceFactory(module, serviceAProvider, serviceBProvider, serviceCProvider, serviceDProvider, serviceEProvider, serviceFProvider, serviceGProvider, serviceIProvider, serviceJProvider, serviceHProvider);
  }
}
