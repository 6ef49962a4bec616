/*
 * Turns one payment result into a javascript: URL that calls ndwebpay.payCallback with the
 * channel, state, code and message, then loads that URL into the owner's WebView.
 */
package com.nd.paysdk.web;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

final class PayCallbackTask implements Runnable{

	final ChargeInfo chargeInfo;
	final PayState payState;
	final int code;
	final String message;
	final PayJavaScriptCallback owner;
	
	
	PayCallbackTask(PayJavaScriptCallback payJavaScriptCallback,
			ChargeInfo chargeInfo, PayState payState, int code, String message) {
		super();
		this.owner= payJavaScriptCallback;
		this.chargeInfo = chargeInfo;
		this.payState = payState;
		this.code = code;
		this.message = message;
	}

	@Override
	public final void run() {
		// A null chargeInfo, which callPay passes for its local failures, yields an empty channel
		// argument.
		String jsFunc=String.format(
				"javascript:ndwebpay.payCallback('%s','%s',%d,'%s')", 
				chargeInfo!=null?escapeJs(chargeInfo.getChannel()):"",
				payState.toString(), code, escapeJs(message));
		
		owner.payJavaScript.debugLog(jsFunc);
		
		owner.payJavaScript.webView.loadUrl(jsFunc);
	}
	
	// 转义后放入JS单引号字符串
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the escapes added afterwards are not doubled
		// again; for example it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
}
