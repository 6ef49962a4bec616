/*
 * Declares the singleton-scoped Dagger component backed by CourseStudyDataClientModule, taking its
 * injection methods from CourseStudyComponent.
 */
package com.nd.hy.android.platform.course.data.di.component;

import com.nd.hy.android.platform.course.data.di.module.CourseStudyDataClientModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
  modules = {
      CourseStudyDataClientModule.class
  }
)
public interface CourseStudyDataClientComponent extends CourseStudyComponent {

}
