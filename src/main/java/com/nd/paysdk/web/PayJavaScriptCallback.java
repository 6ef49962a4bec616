/*
 * Adapts SDK pay results to the JavaScript bridge by posting each one as a PayCallbackTask on the
 * owner's Handler, so the WebView is touched on that Handler's thread.
 */
package com.nd.paysdk.web;

import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

final class PayJavaScriptCallback implements PayCallBack{
	
	final PayJavaScript payJavaScript;
	
	PayJavaScriptCallback(PayJavaScript payJavaScript) {
		super();
		this.payJavaScript=payJavaScript;
	}

	@Override
	public final void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String message) {
		payJavaScript.handler.post(new PayCallbackTask(this, chargeInfo, payState, code, message));
	}
	
}
