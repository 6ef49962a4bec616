/*
 * Fills VideoDownloadHandler's package-visible dataLayer field. The supertype injector runs first,
 * then the field is set from the provider; in DaggerCourseComponent that provider is scoped, so
 * every handler gets the same instance.
 */
package com.nd.hy.android.platform.course.view.download;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoDownloadHandlerMembersInjector implements MembersInjector<VideoDownloadHandler> {
    private final MembersInjector<DownloadResourceHandler> resourceHandlerMembersInjector;
    private final Provider<CourseDataLayer> dataLayerProvider;

    public VideoDownloadHandlerMembersInjector(MembersInjector<DownloadResourceHandler> resourceHandlerMembersInjector, Provider<CourseDataLayer> dataLayerProvider) {
        // Asserts take effect only with assertions enabled; otherwise null arguments are stored
        // and fail later during injection.
        assert resourceHandlerMembersInjector != null;
        this.resourceHandlerMembersInjector = resourceHandlerMembersInjector;
        assert dataLayerProvider != null;
        this.dataLayerProvider = dataLayerProvider;
    }

    @Override
    public void injectMembers(VideoDownloadHandler instance) {
        // A null target fails at once with a clear message, before either injection step runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            this.resourceHandlerMembersInjector.injectMembers(instance);
            instance.dataLayer = this.dataLayerProvider.get();
        }
    }

    public static MembersInjector<VideoDownloadHandler> create(MembersInjector<DownloadResourceHandler> resourceHandlerMembersInjector, Provider<CourseDataLayer> dataLayerProvider) {
        return new VideoDownloadHandlerMembersInjector(resourceHandlerMembersInjector, dataLayerProvider);
    }
}
