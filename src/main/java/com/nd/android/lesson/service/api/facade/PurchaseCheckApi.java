/*
 * Returns the API's isCourseOpen answer for a lesson as a boxed Boolean through a blocking call.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;

public class PurchaseCheckApi {

	public static Boolean checkPurchased(long lessonId) throws BizException {
		return AppClient.INSTANCE.getApi().isCourseOpen(lessonId);
	}

}
