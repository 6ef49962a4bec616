/*
 * Adapts the module's provideConverter to Dagger's Factory. Each get asks mapperProvider for the
 * ObjectMapper, passes it to the module and throws NullPointerException if the module returns
 * null.
 */
package com.nd.hy.android.platform.course.data.di.module;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import retrofit.converter.Converter;

public final class ConverterFactory implements Factory<Converter> {
  private final CourseStudyDataClientModule module;

  /**
   * In the component this provider is scoped, so every call to get here returns the same mapper
   * instance.
   */
  private final javax.inject.Provider<ObjectMapper> mapperProvider;

  @Override
  public Converter get() {
    return provideConverter();
  }

  public ConverterFactory(
      CourseStudyDataClientModule module, javax.inject.Provider<ObjectMapper> mapperProvider) {
    assert module != null;
    this.module = module;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  public Converter provideConverter() {
    // The mapper is fetched before the module call. Any failure while building the mapper
    // therefore surfaces from this line.
    Converter provided = module.provideConverter(mapperProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Converter> create(
      CourseStudyDataClientModule module, javax.inject.Provider<ObjectMapper> mapperProvider) {
    return new ConverterFactory(module, mapperProvider);
  }
}
