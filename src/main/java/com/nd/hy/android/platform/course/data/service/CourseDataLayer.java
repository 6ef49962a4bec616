/*
 * Builds the course data layer from a CourseDataConfig. The Builder requires a config; build()
 * then creates a CourseService and lets a Dagger component, made from a module that wraps the
 * config, inject its fields. Callers take the ready service from getResourceService().
 */
package com.nd.hy.android.platform.course.data.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.platform.course.data.di.component.DaggerCourseStudyDataClient;
import com.nd.hy.android.platform.course.data.di.module.CourseStudyDataClientModule;
import com.nd.hy.android.platform.course.data.service.impl.CourseService;

import retrofit.RequestInterceptor;
import retrofit.client.Client;

/**
 * 课程数据层：按配置建立数据服务
 */
public class CourseDataLayer {

    private final CourseService resourceService;

    private CourseDataLayer(Builder builder) {
        // The service is created bare and only gets its CourseApi through injectMembers below, so
        // it must not be used before the constructor finishes.
        resourceService = new CourseService();
        DaggerCourseStudyDataClient.builder()
                .courseStudyDataClientModule(new CourseStudyDataClientModule(builder.config))
                .build()
                .injectMembers(resourceService);
    }

    public CourseService getResourceService() {
        return resourceService;
    }

    /**
     * 数据服务地址和可选的网络组件（为 null 时用默认的）
     */
    public interface CourseDataConfig {
        String getEndpoint();

        Client getClient();

        RequestInterceptor getRequestInterceptor();

        ObjectMapper getObjectMapper();
    }

    public static class Builder {
        private CourseDataConfig config;

        public Builder setConfig(CourseDataConfig config) {
            this.config = config;
            return this;
        }

        public CourseDataLayer build() {
            // A missing config fails at build time rather than later, inside the Dagger module.
            if (config == null) {
                throw new IllegalStateException("CourseDataConfig must be set");
            }
            return new CourseDataLayer(this);
        }
    }
}
