/*
 * Dagger members injector for BaseCourseDialogFragment: injectMembers runs the
 * AbsRxHermesDialogFragment injector for inherited fields, then sets dataLayer from the provider;
 * create is the factory method that builds it.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

public final class BaseCourseDialogFragment_MembersInjector
    implements dagger.MembersInjector<BaseCourseDialogFragment> {
  private final dagger.MembersInjector<AbsRxHermesDialogFragment> fragmentInjector;
  private final javax.inject.Provider<CourseDataLayer> dataLayerProvider;
  
  public BaseCourseDialogFragment_MembersInjector(dagger.MembersInjector<AbsRxHermesDialogFragment> fragmentInjector, javax.inject.Provider<CourseDataLayer> dataLayerProvider) {  
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert dataLayerProvider != null;
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public void injectMembers(BaseCourseDialogFragment instance) {  
    // A null target is rejected before any injection takes place.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected before this class's field, keeping superclass-first order.
    fragmentInjector.injectMembers(instance);
    // A fresh get() per injected instance; sharing depends on the provider's scope.
    instance.dataLayer = dataLayerProvider.get();
  }

  public static dagger.MembersInjector<BaseCourseDialogFragment> create(dagger.MembersInjector<AbsRxHermesDialogFragment> fragmentInjector, javax.inject.Provider<CourseDataLayer> dataLayerProvider) {  
    return new BaseCourseDialogFragment_MembersInjector(fragmentInjector, dataLayerProvider);
  }
}
