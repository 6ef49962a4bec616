/*
 * Thin blocking wrappers over the API client's coupon queries: usable coupons by type, coupons by
 * pay price and time, a coupon page, and coupons filtered by status and type.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;

public class CouponApi {

	public static Coupons fetchCoupons(int type, int page, int pageSize) throws BizException {
		return AppClient.INSTANCE.getApi().getUsableUserCoupons(type, page, pageSize);
	}

	public static Coupons fetchCouponsByTime(int page, int pageSize, long time, int status) throws BizException {
		// The fourth argument is fixed to 0 and the last to true; only page, pageSize, time and
		// status vary.
		return AppClient.INSTANCE.getApi().getUserCouponsByPayPrice(page, pageSize, time, 0, status, true);
	}
	
	public static Coupons fetchCouponList(int all, int sign) {
		return AppClient.INSTANCE.getApi().getUserCouponPage(all, sign);
	}

	/**
	 * 获取给定状态的优惠券
	 */
	public static Coupons fetchFilteredCoupons(int page, int pageSize, int status, int mCouponTypes) {
		return AppClient.INSTANCE.getApi().getUserCouponsByStatus(page, pageSize, status, mCouponTypes);
	}
}
