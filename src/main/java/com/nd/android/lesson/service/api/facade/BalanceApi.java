/*
 * Returns the account balance as an int through a blocking call on the shared API client.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;

public class BalanceApi {

	public static int getBalance() throws BizException {
		return AppClient.INSTANCE.getApi().getAccountBalance();
	}
}
