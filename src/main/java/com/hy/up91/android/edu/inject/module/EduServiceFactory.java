/*
 * Produces a ServiceLocator on demand. It keeps the module and one provider per part, and on each
 * get it asks every provider for its object and hands all ten to provideEduService. It caches
 * nothing itself; DaggerEduComponent wraps it in a ScopedProvider, so get runs once per component.
 * create is a static shorthand for the constructor.
 */
package com.hy.up91.android.edu.inject.module;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.internal.Factory;

public final class EduServiceFactory implements Factory<ServiceLocator> {
  /**
   * The module supplies provideEduService, and the providers below supply its ten arguments in the
   * field order get uses.
   */
  private final EduModule module;
  private final javax.inject.Provider<ServiceLocator.ListFetcher> listFetcherProvider;
  private final javax.inject.Provider<ServiceLocator.CourseInfoFetcher> courseInfoFetcherProvider;
  private final javax.inject.Provider<ServiceLocator.MarkerInterface> markerProvider;
  private final javax.inject.Provider<ServiceLocator.LoginService> loginServiceProvider;
  private final javax.inject.Provider<ServiceLocator.AccountRegistrar> accountRegistrarProvider;
  private final javax.inject.Provider<ServiceLocator.AccountSyncer> accountSyncerProvider;
  private final javax.inject.Provider<ServiceLocator.PhoneChecker> phoneCheckerProvider;
  private final javax.inject.Provider<ServiceLocator.SpecialFetcher> specialFetcherProvider;
  private final javax.inject.Provider<ServiceLocator.CourseFetcher> courseFetcherProvider;
  private final javax.inject.Provider<ServiceLocator.CodeVerifier> codeVerifierProvider;

  /**
   * Parameters follow provideEduService's order, the code verifier last. The asserts reject a null
   * provider only when assertions are enabled. Otherwise a null surfaces later as a
   * NullPointerException in get().
   */
  public EduServiceFactory(EduModule module, javax.inject.Provider<ServiceLocator.ListFetcher> listFetcherProvider, javax.inject.Provider<ServiceLocator.CourseInfoFetcher> courseInfoFetcherProvider, javax.inject.Provider<ServiceLocator.MarkerInterface> markerProvider, javax.inject.Provider<ServiceLocator.LoginService> loginServiceProvider, javax.inject.Provider<ServiceLocator.AccountRegistrar> accountRegistrarProvider, javax.inject.Provider<ServiceLocator.AccountSyncer> accountSyncerProvider, javax.inject.Provider<ServiceLocator.PhoneChecker> phoneCheckerProvider, javax.inject.Provider<ServiceLocator.SpecialFetcher> specialFetcherProvider, javax.inject.Provider<ServiceLocator.CourseFetcher> courseFetcherProvider, javax.inject.Provider<ServiceLocator.CodeVerifier> codeVerifierProvider) {  
    assert module != null;
    this.module = module;
    assert listFetcherProvider != null;
    this.listFetcherProvider = listFetcherProvider;
    assert courseInfoFetcherProvider != null;
    this.courseInfoFetcherProvider = courseInfoFetcherProvider;
    assert markerProvider != null;
    this.markerProvider = markerProvider;
    assert loginServiceProvider != null;
    this.loginServiceProvider = loginServiceProvider;
    assert accountRegistrarProvider != null;
    this.accountRegistrarProvider = accountRegistrarProvider;
    assert accountSyncerProvider != null;
    this.accountSyncerProvider = accountSyncerProvider;
    assert phoneCheckerProvider != null;
    this.phoneCheckerProvider = phoneCheckerProvider;
    assert specialFetcherProvider != null;
    this.specialFetcherProvider = specialFetcherProvider;
    assert courseFetcherProvider != null;
    this.courseFetcherProvider = courseFetcherProvider;
    assert codeVerifierProvider != null;
    this.codeVerifierProvider = codeVerifierProvider;
  }

  @Override
  public ServiceLocator get() {  
    // Java evaluates the arguments left to right, so the list fetcher is fetched first and the
    // code verifier last. Any part not yet built by its scoped provider is created at this point.
    ServiceLocator provided = module.provideEduService(listFetcherProvider.get(), courseInfoFetcherProvider.get(), markerProvider.get(), loginServiceProvider.get(), accountRegistrarProvider.get(), accountSyncerProvider.get(), phoneCheckerProvider.get(), specialFetcherProvider.get(), courseFetcherProvider.get(), codeVerifierProvider.get());
    // provideEduService is not marked @Nullable, so a null result becomes an immediate
    // NullPointerException stating that rule. Without this check it would fail later at an
    // injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Takes the same parameters in the same order as the constructor. DaggerEduComponent calls it
   * with its scoped part providers.
   */
  public static Factory<ServiceLocator> create(EduModule module, javax.inject.Provider<ServiceLocator.ListFetcher> listFetcherProvider, javax.inject.Provider<ServiceLocator.CourseInfoFetcher> courseInfoFetcherProvider, javax.inject.Provider<ServiceLocator.MarkerInterface> markerProvider, javax.inject.Provider<ServiceLocator.LoginService> loginServiceProvider, javax.inject.Provider<ServiceLocator.AccountRegistrar> accountRegistrarProvider, javax.inject.Provider<ServiceLocator.AccountSyncer> accountSyncerProvider, javax.inject.Provider<ServiceLocator.PhoneChecker> phoneCheckerProvider, javax.inject.Provider<ServiceLocator.SpecialFetcher> specialFetcherProvider, javax.inject.Provider<ServiceLocator.CourseFetcher> courseFetcherProvider, javax.inject.Provider<ServiceLocator.CodeVerifier> codeVerifierProvider) {  
    return new EduServiceFactory(module, listFetcherProvider, courseInfoFetcherProvider, markerProvider, loginServiceProvider, accountRegistrarProvider, accountSyncerProvider, phoneCheckerProvider, specialFetcherProvider, courseFetcherProvider, codeVerifierProvider);
  }
}
