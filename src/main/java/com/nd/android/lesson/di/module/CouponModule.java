/*
 * Defines two singleton bindings. The Validator is a new CouponVerifier, and the ValidatorHolder
 * wraps whichever Validator the graph supplies, so the holder binding depends on the validator
 * binding.
 */
package com.nd.android.lesson.di.module;

import com.nd.android.lesson.service.ValidatorHolder;
import com.nd.android.lesson.verifier.CouponVerifier;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class CouponModule {
    @Provides
    @Singleton
    public ValidatorHolder provideCouponService(ValidatorHolder.Validator listener) {
        return new ValidatorHolder(listener);
    }

    @Provides
    @Singleton
    public ValidatorHolder.Validator provideCouponListener() {
        return new CouponVerifier();
    }
}
