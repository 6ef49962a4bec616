/*
 * Fetches one page of the account's flow history as ConsumptionDetails through a blocking call,
 * passing pageIndex and pageSize through unchanged.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;

public class ConsumptionApi {
	public static ConsumptionDetails getConsumptionDetails(int pageIndex, int pageSize) throws BizException {
		return AppClient.INSTANCE.getApi().getFlowHistory(pageIndex, pageSize);
	}

}
