/*
 * Dagger members injector for BaseCourseActivity: injectMembers first lets the AbsRxCompatActivity
 * injector fill inherited fields, then sets mDataLayer from the provider; create is the factory
 * method used to build it.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

public final class BaseCourseActivity_MembersInjector
    implements dagger.MembersInjector<BaseCourseActivity> {
    private final dagger.MembersInjector<AbsRxCompatActivity> activityInjector;
    private final javax.inject.Provider<CourseDataLayer> dataLayerProvider;
  
    public BaseCourseActivity_MembersInjector(dagger.MembersInjector<AbsRxCompatActivity> activityInjector, javax.inject.Provider<CourseDataLayer> dataLayerProvider) {  
    assert activityInjector != null;
    this.activityInjector = activityInjector;
    assert dataLayerProvider != null;
    this.dataLayerProvider = dataLayerProvider;
  }

    @Override
    public void injectMembers(BaseCourseActivity instance) {  
    // A null target is rejected at once rather than failing on a field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so inherited fields are set before this class's own
    // field.
    activityInjector.injectMembers(instance);
    // Calls get() for every injection; whether instances are shared depends on how the provider is
    // scoped.
    instance.mDataLayer = dataLayerProvider.get();
  }

    public static dagger.MembersInjector<BaseCourseActivity> create(dagger.MembersInjector<AbsRxCompatActivity> activityInjector, javax.inject.Provider<CourseDataLayer> dataLayerProvider) {  
    return new BaseCourseActivity_MembersInjector(activityInjector, dataLayerProvider);
  }
}
