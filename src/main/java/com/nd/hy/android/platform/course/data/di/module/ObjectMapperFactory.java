/*
 * Adapts the module's provideObjectMapper to Dagger's Factory, calling the module on every get and
 * throwing NullPointerException if it returns null.
 */
package com.nd.hy.android.platform.course.data.di.module;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

public final class ObjectMapperFactory implements Factory<ObjectMapper> {
  private final CourseStudyDataClientModule module;

  @Override
  public ObjectMapper get() {
    return provideObjectMapper();
  }

  public ObjectMapperFactory(CourseStudyDataClientModule module) {
    assert module != null;
    this.module = module;
  }

  public ObjectMapper provideObjectMapper() {
    // The module returns either the config's mapper or the shared ObjectMapperUtils mapper, so
    // null here means both were missing.
    ObjectMapper provided = module.provideObjectMapper();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ObjectMapper> create(CourseStudyDataClientModule module) {
    return new ObjectMapperFactory(module);
  }
}
