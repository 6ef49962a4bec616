/*
 * Builds the ValidatorHolder by first taking a Validator from the injected provider and then
 * passing it to CouponModule.provideCouponService; a null result from the module throws
 * NullPointerException. In AppComponentImpl that provider is the scoped Validator provider, so
 * every holder built here wraps the same validator. This factory is also wrapped in a scoped
 * provider there, so get normally runs once per component.
 */
package com.nd.android.lesson.di.module;

import com.nd.android.lesson.service.ValidatorHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CouponServiceFactory implements Factory<ValidatorHolder> {
    private final CouponModule module;

    private final Provider<ValidatorHolder.Validator> listenerProvider;

    public CouponServiceFactory(CouponModule module, Provider<ValidatorHolder.Validator> listenerProvider) {
        assert module != null;
        this.module = module;
        assert listenerProvider != null;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public ValidatorHolder get() {
        ValidatorHolder provided =
                module.provideCouponService(
                        listenerProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ValidatorHolder> create(
            CouponModule module, Provider<ValidatorHolder.Validator> listenerProvider) {
        return new CouponServiceFactory(module, listenerProvider);
    }
}
