/*
 * Same request flow as LoginImpl but posted to ${UCBaseUrl}third_tokens. The parameter string
 * becomes the body, positive LoginOptions values adjust timeouts and delay, the uc-coll header is
 * added, and the reply is parsed into a LoginResult. Errors are reported with the trace id and
 * rethrown.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

public class ThirdLoginImpl implements Login {
	private static final String TAG = "ThirdLoginImpl";
	
	public ThirdLoginImpl(){
	}

	@Override
	public LoginResult login(String strConvertedPara, LoginOptions options)
			throws ResourceException {
		ClientResource client = new ClientResource("${UCBaseUrl}third_tokens");
		client.addField(strConvertedPara);
		if (options != null) {
			int connectionTimeout = options.getConnectionTimeout();
			int readTimeout = options.getReadTimeout();
			int retryAttempts = options.getRetryAttempts();
			int retryDelay = options.getRetryDelays();
			if (connectionTimeout > 0) {
				client.setConnectionTimeout(connectionTimeout);
			}
			if (readTimeout > 0) {
				client.setReadTimeout(readTimeout);
			}
			// A retry count of 0 is still set; any value of -1 or below keeps whatever the client
			// already has.
			if (retryAttempts > -1) {
				client.setRetryAttempts(retryAttempts);
			}
			if (retryDelay > 0) {
				client.setRetryDelay(retryDelay);
			}
		}
		// The header value is an empty string when device data cannot be gathered.
		client.addHeader("uc-coll", UCUtil.getUcColl(AppContextUtils.getContext()));

		try {
			return client.post(new LoginResult.LoginResultConverter());
		} catch (ResourceException e) {
			UcExceptionReporterHelper.reportException(client.getTraceId(), e);
		   throw e;
		}
	}
}
