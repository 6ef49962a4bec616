/*
 * Marks EduComponent as a singleton-scoped Dagger component over EduModule. It adds nothing to the
 * EduInjector methods.
 */
package com.hy.up91.android.edu.inject.component;

import com.hy.up91.android.edu.inject.module.EduModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
    modules = EduModule.class
)
public interface EduComponent extends EduInjector {

}
