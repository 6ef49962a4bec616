/*
 * Adapts the module's provideProtocolService to Dagger's Factory. On every get it pulls the log,
 * converter, interceptor, error handler and HTTP client from their providers, hands them to the
 * module to build a RestAdapter, and returns the CourseApi proxy. A null proxy is rejected with
 * NullPointerException. A null interceptor, however, is passed through, because the module accepts
 * it.
 */
package com.nd.hy.android.platform.course.data.di.module;

import com.nd.hy.android.platform.course.data.protocol.CourseApi;

import dagger.internal.Factory;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class ProtocolServiceFactory implements Factory<CourseApi> {
  private final CourseStudyDataClientModule module;

  /**
   * The component passes its scoped log provider here and also to the members injector, so both
   * see one logger.
   */
  private final javax.inject.Provider<RestAdapter.Log> logProvider;

  private final javax.inject.Provider<Converter> converterProvider;

  /**
   * This provider may legitimately yield null when the config has no interceptor.
   */
  private final javax.inject.Provider<RequestInterceptor> interceptorProvider;

  private final javax.inject.Provider<ErrorHandler> errorHandlerProvider;

  private final javax.inject.Provider<Client> clientProvider;

  @Override
  public CourseApi get() {
    return provideProtocolService();
  }

  public ProtocolServiceFactory(
      CourseStudyDataClientModule module,
      javax.inject.Provider<RestAdapter.Log> logProvider,
      javax.inject.Provider<Converter> converterProvider,
      javax.inject.Provider<RequestInterceptor> interceptorProvider,
      javax.inject.Provider<ErrorHandler> errorHandlerProvider,
      javax.inject.Provider<Client> clientProvider) {
    assert module != null;
    this.module = module;
    assert logProvider != null;
    this.logProvider = logProvider;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
    assert interceptorProvider != null;
    this.interceptorProvider = interceptorProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  /**
   * Each provider is asked in turn on every call. With scoped providers, repeated calls get the
   * same parts, but each call still builds a new RestAdapter and proxy. Calls after the first
   * return the cached proxy only because this factory is itself wrapped in a ScopedProvider.
   */
  public CourseApi provideProtocolService() {
    CourseApi provided =
        module.provideProtocolService(
            logProvider.get(),
            converterProvider.get(),
            interceptorProvider.get(),
            errorHandlerProvider.get(),
            clientProvider.get());
    // Only the result is null-checked here. The interceptor argument may be null by design.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * The component uses this as the entry point; it adds nothing beyond the constructor.
   */
  public static Factory<CourseApi> create(
      CourseStudyDataClientModule module,
      javax.inject.Provider<RestAdapter.Log> logProvider,
      javax.inject.Provider<Converter> converterProvider,
      javax.inject.Provider<RequestInterceptor> interceptorProvider,
      javax.inject.Provider<ErrorHandler> errorHandlerProvider,
      javax.inject.Provider<Client> clientProvider) {
    return new ProtocolServiceFactory(
        module,
        logProvider,
        converterProvider,
        interceptorProvider,
        errorHandlerProvider,
        clientProvider);
  }
}
