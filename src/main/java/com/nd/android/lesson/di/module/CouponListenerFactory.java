/*
 * Supplies the graph's Validator by calling CouponModule.provideCouponListener on every get, and
 * throws NullPointerException if that returns null. It keeps no instance itself; AppComponentImpl
 * wraps it in a scoped provider, so only the first call's result is kept.
 */
package com.nd.android.lesson.di.module;

import com.nd.android.lesson.service.ValidatorHolder;

import dagger.internal.Factory;

public final class CouponListenerFactory implements Factory<ValidatorHolder.Validator> {
    private final CouponModule module;

    public CouponListenerFactory(CouponModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ValidatorHolder.Validator get() {
        ValidatorHolder.Validator provided = module.provideCouponListener();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ValidatorHolder.Validator> create(CouponModule module) {
        return new CouponListenerFactory(module);
    }
}
