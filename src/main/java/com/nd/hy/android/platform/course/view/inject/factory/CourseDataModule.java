/*
 * Dagger module that provides the course data config and a single CourseDataLayer built from it.
 * The endpoint is read from the settings once, when the config is first provided. The request
 * interceptor looks up the user on every request, so a login after startup still adds the token.
 */
package com.nd.hy.android.platform.course.view.inject.factory;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.ApiConfig;
import com.nd.hy.android.hermes.assist.user.UserState;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.RequestInterceptor;
import retrofit.client.Client;

/**
 * 课程数据层的配置和实例；服务地址取设置项 course.data_endpoint
 */
@Module
public class CourseDataModule {

    static final String KEY_ENDPOINT = "course.data_endpoint";

    @Provides
    @Singleton
    public CourseDataLayer.CourseDataConfig provideConfig() {
        // Read once; a change to the setting is not picked up by the singleton config.
        final String endpoint = ApiConfig.getSetting(KEY_ENDPOINT);
        return new CourseDataLayer.CourseDataConfig() {
            @Override
            public String getEndpoint() {
                return endpoint;
            }

            @Override
            public Client getClient() {
                // Null means the data layer uses its default client, as CourseDataConfig
                // describes.
                return null;
            }

            /**
             * 要 JSON；已登录时带上用户的访问令牌
             */
            @Override
            public RequestInterceptor getRequestInterceptor() {
                return new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Accept", "application/json");
                        UserState user = AssistModule.INSTANCE.getUserState();
                        // All three checks must hold; a logged-out user or a null token sends only
                        // the Accept header.
                        if (user != null && user.isLoggedIn() && user.getAccessToken() != null) {
                            // The token is wrapped in double quotes: token abc gives the value
                            // Bearer "abc".
                            request.addHeader("Authorization", "Bearer \"" + user.getAccessToken() + "\"");
                        }
                    }
                };
            }

            @Override
            public ObjectMapper getObjectMapper() {
                // Null means the default ObjectMapper, as with the client.
                return null;
            }
        };
    }

    @Provides
    @Singleton
    public CourseDataLayer provideCourseDataLayer(CourseDataLayer.CourseDataConfig config) {
        // The config always comes from provideConfig above, so build() does not throw here.
        return new CourseDataLayer.Builder().setConfig(config).build();
    }
}
