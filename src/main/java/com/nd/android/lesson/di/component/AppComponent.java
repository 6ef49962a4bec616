/*
 * Declares the singleton-scoped injection graph built from CouponModule, with the injection
 * methods inherited from BaseComponent.
 */
package com.nd.android.lesson.di.component;

import com.nd.android.lesson.di.module.CouponModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = CouponModule.class)
public interface AppComponent extends BaseComponent {
}
