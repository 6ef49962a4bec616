/*
 * Dagger factory for CourseDataLayer: each get() takes a config from the injected provider, passes
 * it to CourseDataModule.provideCourseDataLayer, and rejects a null result with
 * NullPointerException.
 */
package com.nd.hy.android.platform.course.view.inject.factory;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

public final class CourseDataLayerFactory
    implements dagger.internal.Factory<CourseDataLayer> {
    private final CourseDataModule module;
    private final javax.inject.Provider<CourseDataLayer.CourseDataConfig> provider;

    public CourseDataLayerFactory(CourseDataModule module, javax.inject.Provider<CourseDataLayer.CourseDataConfig> provider) {	
    assert module != null;
    this.module = module;	
    assert provider != null;
    this.provider = provider;
  }

    @Override
    public CourseDataLayer get() {  
    // The config is fetched on each call, so every layer built here gets the config the provider
    // returns at that moment, shared only if the provider is scoped.
    CourseDataLayer result = module.provideCourseDataLayer(provider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

    public static dagger.internal.Factory<CourseDataLayer> create(CourseDataModule module, javax.inject.Provider<CourseDataLayer.CourseDataConfig> provider) {  
    return new CourseDataLayerFactory(module, provider);
  }
}
