/*
 * Checks a coupon code by sending it to exchangeCouponCode on the API from getApi, and turns each
 * CouponCode that the call emits into true.
 */
package com.nd.android.lesson.verifier;

import com.nd.android.lesson.model.CouponCode;
import com.nd.android.lesson.service.ValidatorHolder;

import rx.Observable;
import rx.functions.Func1;

public class CouponVerifier extends BaseCouponVerifier implements ValidatorHolder.Validator {
    @Override
    public Observable<Boolean> validate(String couponCode) {

        // A failed request reaches subscribers only as onError, so this Observable never emits
        // false.
        return getApi().exchangeCouponCode(couponCode, "")
                .flatMap(new Func1<CouponCode, Observable<Boolean>>() {

                    @Override
                    public Observable<Boolean> call(CouponCode couponCode) {
                        return onCouponCode(couponCode);
                    }

                    // Any coupon code delivered by the request counts as valid
                    public Observable<Boolean> onCouponCode(CouponCode couponCode) {
                        return Observable.just(true);
                    }
                });
    }

}
