package com.nd.hy.android.platform.course.view.di;

import com.nd.hy.android.platform.course.view.di.factory.CourseModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Injection methods come from ComponentHolder; bindings come from CourseModule.
 */
@Singleton
@Component(modules = CourseModule.class)
public interface CourseComponent extends ComponentHolder {
}
