/*
 * Dagger members injector for BaseCourseFragment: injectMembers runs the AbsRxHermesFragment
 * injector for inherited fields, then sets dataLayer from the provider; create is the factory
 * method that builds it.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

public final class BaseCourseFragment_MembersInjector
    implements dagger.MembersInjector<BaseCourseFragment> {
  private final dagger.MembersInjector<AbsRxHermesFragment> fragmentInjector;
  private final javax.inject.Provider<CourseDataLayer> dataLayerProvider;
  
  public BaseCourseFragment_MembersInjector(dagger.MembersInjector<AbsRxHermesFragment> fragmentInjector, javax.inject.Provider<CourseDataLayer> dataLayerProvider) {  
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert dataLayerProvider != null;
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public void injectMembers(BaseCourseFragment instance) {  
    // Null targets fail immediately with NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected first, before this class's own field.
    fragmentInjector.injectMembers(instance);
    // One get() per injected instance; sharing depends on the provider's scope.
    instance.dataLayer = dataLayerProvider.get();
  }

  public static dagger.MembersInjector<BaseCourseFragment> create(dagger.MembersInjector<AbsRxHermesFragment> fragmentInjector, javax.inject.Provider<CourseDataLayer> dataLayerProvider) {  
    return new BaseCourseFragment_MembersInjector(fragmentInjector, dataLayerProvider);
  }
}
