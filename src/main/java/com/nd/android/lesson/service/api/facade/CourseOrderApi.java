/*
 * Builds and sends order requests and gathers the account data needed before paying. Both create
 * methods change the passed request in place before sending it, so the caller's object keeps the
 * added fields.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.frame.base.AppContext;

public class CourseOrderApi {
	public static rx.Observable<OrderInfoResponse> createOrder(OrderInfoRequest orderInfoRequest) {
        // Sets platform 3, the configured platform code, the user's app id and the device IP, then
        // posts through the V2 Rx client.
        orderInfoRequest.setPlatForm(3);
        orderInfoRequest.setPlatCode(Long.valueOf(AssistConfig.PLAT_CODE));
        orderInfoRequest.setAppId(AssistModule.INSTANCE.getUserState().getAppId());
        orderInfoRequest.setClientIp(com.mob.tools.utils.DeviceHelper.getInstance(AppContext.getAppContext()).getIPAddress());
        return AppClient.INSTANCE.getRxV2Api().createOrder(orderInfoRequest);
    }

	/**
	 * Unlike createOrder, fills only the platform and platform code, and posts through getRxApi
	 * instead of getRxV2Api.
	 */
	public static rx.Observable<OrderInfoResponse> createOrderRx(OrderInfoRequest orderInfoRequest) {
		orderInfoRequest.setPlatForm(3);
		orderInfoRequest.setPlatCode(Long.valueOf(AssistConfig.PLAT_CODE));
		return AppClient.INSTANCE.getRxApi().createOrder(orderInfoRequest);
	}

	public static UserAccountInfo getUserAccountInfo(long courseId, int couponPrice) throws BizException {
		Coupons coupons = null;
		Coupon coupon = null;
		// Coupons are queried only for a positive couponPrice; at 0 or below, the result carries
		// just the balance.
		if (couponPrice > 0) {

			coupons = AppClient.INSTANCE.getApi().getUsableCouponsByPrice(1, 1, 1, courseId, couponPrice);
		}

		if (coupons != null && coupons.getItems() != null && coupons.getItems().size() > 0) {
			// Only the first usable coupon is applied, and its id and price go into the result.
			coupon = coupons.getItems().get(0);
		}
		int deposit = AppClient.INSTANCE.getApi().getAccountBalance();
		UserAccountInfo userAccountInfo = new UserAccountInfo();

		userAccountInfo.setBalance(deposit);
		if (coupon != null) {
			userAccountInfo.setUserCouponId(coupon.getUserCouponId());
			userAccountInfo.setCouponPrice(coupon.getPrice());
		}

		return userAccountInfo;
	}

}
