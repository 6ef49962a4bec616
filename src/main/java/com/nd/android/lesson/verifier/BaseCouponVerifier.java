/*
 * Gives coupon-verifier subclasses the shared Rx LessonApi from AppClient.INSTANCE on every getApi
 * call.
 */
package com.nd.android.lesson.verifier;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.LessonApi;

/**
 * 兑换码校验的基类，提供 Rx 形式的接口
 */
public abstract class BaseCouponVerifier {

    protected LessonApi getApi() {
        return AppClient.INSTANCE.getRxApi();
    }
}
