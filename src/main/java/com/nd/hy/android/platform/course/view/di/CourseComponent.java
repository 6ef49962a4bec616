package com.nd.hy.android.platform.course.view.di;

import com.nd.hy.android.platform.course.view.inject.factory.CourseDataModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Injection methods come from ComponentHolder; bindings come from CourseDataModule.
 */
@Singleton
@Component(modules = CourseDataModule.class)
public interface CourseComponent extends ComponentHolder {
}
