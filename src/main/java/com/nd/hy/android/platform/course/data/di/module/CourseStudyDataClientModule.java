/*
 * Describes how the course data client is built from a CourseDataConfig. The endpoint, HTTP
 * client, request interceptor and ObjectMapper are read from the config. A UrlConnectionClient and
 * the shared ObjectMapperUtils mapper stand in when the config leaves those null.
 * provideProtocolService combines these with a logger, an EntryJacksonConverter and a
 * CourseErrorHandler into a Retrofit RestAdapter, and returns the adapter's CourseApi proxy. Every
 * provider method is @Singleton, so within one component each runs at most once.
 */
package com.nd.hy.android.platform.course.data.di.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.platform.course.data.net.CourseErrorHandler;
import com.nd.hy.android.platform.course.data.net.EntryJacksonConverter;
import com.nd.hy.android.platform.course.data.protocol.CourseApi;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer.CourseDataConfig;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.Converter;

@Module
public class CourseStudyDataClientModule {

    /**
     * The provider methods read this config when they run, not when the module is built.
     */
    @NonNull
    CourseDataConfig protocolConfig;

    public CourseStudyDataClientModule(@NonNull CourseDataConfig protocolConfig) {
        this.protocolConfig = protocolConfig;
    }

    @Provides
    @Singleton
    public CourseApi provideProtocolService(RestAdapter.Log log,
                                            Converter converter,
                                            @Nullable RequestInterceptor interceptor,
                                            ErrorHandler errorHandler,
                                            Client client) {
        // When debug logging is enabled for the "data log" tag, the FULL log level sends headers
        // and bodies of every request and response to the log from provideLog.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(endpointUrl())
                .setLog(log)
                .setConverter(converter)
                .setClient(client)
                .setErrorHandler(errorHandler)
                .setLogLevel(Log.isLoggable("data log", Log.DEBUG)
                        ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);

        // The interceptor is optional, so it is only passed to the builder when the config
        // supplies one.
        if (interceptor != null) {
            builder.setRequestInterceptor(interceptor);
        }

        RestAdapter adapter = builder.build();

        // The returned object is a Retrofit proxy. Each CourseApi method call becomes an HTTP
        // request against endpointUrl().
        return adapter.create(CourseApi.class);
    }

    /**
     * The endpoint is read from the config when the adapter is built, so later config changes do
     * not affect an existing CourseApi.
     */
    private String endpointUrl() {
        return protocolConfig.getEndpoint();
    }

    @Provides
    @Singleton
    public Client provideClient() {
        Client client = protocolConfig.getClient();
        // Falls back to Retrofit's UrlConnectionClient when the config has no client, so this
        // binding never yields null.
        return client == null ? new UrlConnectionClient() : client;
    }

    @Provides
    @Singleton
    @Nullable
    public RequestInterceptor provideRequestInterceptor() {
        // May return null; the @Nullable mark is what lets the generated factory pass null through
        // without throwing.
        return protocolConfig.getRequestInterceptor();
    }

    @Provides
    @Singleton
    public RestAdapter.Log provideLog() {
        // Writes each Retrofit log message at debug level under the same tag that
        // provideProtocolService checks to choose the FULL log level.
        return new RestAdapter.Log() {
            @Override
            public void log(String message) {
                Log.d("data log", message);
            }
        };
    }

    @Provides
    @Singleton
    public Converter provideConverter(ObjectMapper mapper) {

        // The converter gets the mapper bound in this module, so a custom mapper from the config
        // also drives response parsing.
        return new EntryJacksonConverter(mapper);
    }

    @Provides
    @Singleton
    public ObjectMapper provideObjectMapper() {
        ObjectMapper mapper = protocolConfig.getObjectMapper();
        // Uses the config's mapper when it has one, otherwise the shared mapper from
        // ObjectMapperUtils.
        return mapper == null ? ObjectMapperUtils.getMapperInstance() : mapper;
    }

    @Provides
    @Singleton
    public ErrorHandler provideErrorHandler() {
        return new CourseErrorHandler();
    }
}
