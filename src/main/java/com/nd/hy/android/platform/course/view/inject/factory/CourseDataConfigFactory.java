/*
 * Dagger factory for CourseDataConfig: each get() calls CourseDataModule.provideConfig and turns a
 * null result into NullPointerException, since the provider method is not marked nullable.
 */
package com.nd.hy.android.platform.course.view.inject.factory;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

public final class CourseDataConfigFactory
    implements dagger.internal.Factory<CourseDataLayer.CourseDataConfig> {
    private final CourseDataModule module;

    public CourseDataConfigFactory(CourseDataModule module) { 
    assert module != null;
    this.module = module;
  }

    @Override
    public CourseDataLayer.CourseDataConfig get() {  
    // Nothing is cached here; every get() calls the module again.
    CourseDataLayer.CourseDataConfig result = module.provideConfig();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

    public static dagger.internal.Factory<CourseDataLayer.CourseDataConfig> create(CourseDataModule module) {  
    return new CourseDataConfigFactory(module);
  }
}
