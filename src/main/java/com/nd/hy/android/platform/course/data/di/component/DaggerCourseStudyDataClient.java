/*
 * Builds the course data client's object graph by hand in the form Dagger's generated components
 * use. A Builder takes the one required module. The constructor then wires one provider per module
 * binding, and injectMembers fills a CourseService with the resulting CourseApi proxy and log.
 * Each provider is wrapped in ScopedProvider, so each binding is made at most once per component
 * instance and reused afterwards. Creating a factory does not call the module, so module methods
 * first run when injectMembers asks the injector for its values.
 */
package com.nd.hy.android.platform.course.data.di.component;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.platform.course.data.di.module.ClientFactory;
import com.nd.hy.android.platform.course.data.di.module.ConverterFactory;
import com.nd.hy.android.platform.course.data.di.module.CourseStudyDataClientModule;
import com.nd.hy.android.platform.course.data.di.module.ErrorHandlerFactory;
import com.nd.hy.android.platform.course.data.di.module.LogFactory;
import com.nd.hy.android.platform.course.data.di.module.ObjectMapperFactory;
import com.nd.hy.android.platform.course.data.di.module.ProtocolServiceFactory;
import com.nd.hy.android.platform.course.data.di.module.RequestInterceptorFactory;
import com.nd.hy.android.platform.course.data.protocol.CourseApi;
import com.nd.hy.android.platform.course.data.service.impl.CourseService;
import com.nd.hy.android.platform.course.data.service.impl.CourseServiceImpl_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.ScopedProvider;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class DaggerCourseStudyDataClient implements CourseStudyDataClientComponent {
  /**
   * The same scoped log provider goes both to the CourseApi factory and to the members injector,
   * so the service and the RestAdapter log through one instance.
   */
  private javax.inject.Provider<RestAdapter.Log> logProvider;

  private javax.inject.Provider<ObjectMapper> mapperProvider;

  private javax.inject.Provider<Converter> converterProvider;

  private javax.inject.Provider<RequestInterceptor> interceptorProvider;

  private javax.inject.Provider<ErrorHandler> errorHandlerProvider;

  private javax.inject.Provider<Client> clientProvider;

  /**
   * This provider yields the Retrofit proxy for CourseApi, built once from the five providers
   * above it.
   */
  private javax.inject.Provider<CourseApi> protocolServiceProvider;

  private MembersInjector<CourseService> membersInjector;

  private DaggerCourseStudyDataClient(Builder builder) {
    // Only checked when assertions are enabled; build() already refuses to get here without a
    // module.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters: each provider must exist before the factory that takes it. If initialize
   * passed a provider before assigning it, that factory would hold null.
   */
  private void initialize(final Builder builder) {

    this.logProvider =
        ScopedProvider.create(
            LogFactory.create(builder.courseStudyDataClientModule));

    this.mapperProvider =
        ScopedProvider.create(
            ObjectMapperFactory.create(builder.courseStudyDataClientModule));

    // The converter depends on mapperProvider, so it must come after it. Because that provider is
    // scoped, the converter and anything else asking for an ObjectMapper share one mapper.
    this.converterProvider =
        ScopedProvider.create(
            ConverterFactory.create(builder.courseStudyDataClientModule, mapperProvider));

    this.interceptorProvider =
        ScopedProvider.create(
            RequestInterceptorFactory.create(builder.courseStudyDataClientModule));

    this.errorHandlerProvider =
        ScopedProvider.create(
            ErrorHandlerFactory.create(builder.courseStudyDataClientModule));

    this.clientProvider =
        ScopedProvider.create(ClientFactory.create(builder.courseStudyDataClientModule));

    // The CourseApi factory takes five providers. The interceptor provider may yield null; the
    // module's provider method accepts that.
    this.protocolServiceProvider =
        ScopedProvider.create(
            ProtocolServiceFactory.create(
                builder.courseStudyDataClientModule,
                logProvider,
                converterProvider,
                interceptorProvider,
                errorHandlerProvider,
                clientProvider));

    // The injector receives the same scoped providers, so repeated injections hand out the same
    // CourseApi and log.
    this.membersInjector = CourseServiceImpl_MembersInjector.create(protocolServiceProvider, logProvider);
  }

  @Override
  public void injectMembers(CourseService courseServiceImpl) {
    // Delegates to the injector built in initialize, which reads protocolServiceProvider and
    // logProvider.
    membersInjector.injectMembers(courseServiceImpl);
  }

  public static final class Builder {
    private CourseStudyDataClientModule courseStudyDataClientModule;

    private Builder() {}

    /**
     * Fails fast with IllegalStateException when no module was given, since every binding comes
     * from it.
     */
    public CourseStudyDataClientComponent build() {
      if (courseStudyDataClientModule == null) {
        throw new IllegalStateException("courseStudyDataClientModule must be set");
      }
      return new DaggerCourseStudyDataClient(this);
    }

    /**
     * Rejects null at once, so a later build() failure can only mean the setter was never called.
     */
    public Builder courseStudyDataClientModule(CourseStudyDataClientModule courseStudyDataClientModule) {
      if (courseStudyDataClientModule == null) {
        throw new NullPointerException("courseStudyDataClientModule");
      }
      this.courseStudyDataClientModule = courseStudyDataClientModule;
      return this;
    }
  }
}
