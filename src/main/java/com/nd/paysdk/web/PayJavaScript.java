/*
 * Bridges an H5 payment page to the pay SDK. callPay decodes a Base64 charge as UTF-8, checks its
 * signature with the subclass's key and hands it to Pay.doPay. Local failures are reported to the
 * same PayJavaScriptCallback that Pay.doPay receives, and that callback posts each result on this
 * object's Handler so it is loaded back into the WebView.
 */
package com.nd.paysdk.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nd.paysdk.Pay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.PaySdkCore;
import com.nd.paysdk.model.PayState;

/**
 * H5页面支付接口JavaScript类
 */
public abstract class PayJavaScript implements IJavaScript{
	
	protected boolean debugEnabled = true;
	
	public static final String JS_INTERFACE_OBJECT = "ndpaysdk";
	
	WebView webView;
	
	/**
	 * Bound to the Looper of the thread that constructs the object, so construction must happen on
	 * a Looper thread, normally the WebView's. Results are posted here because JavascriptInterface
	 * methods run on a WebView background thread.
	 */
	Handler handler=new Handler();
	
	private Context context;
	
	/**
	 * Being private, it forces subclasses to use the WebView constructor, which sets webView and
	 * context.
	 */
	private PayJavaScript(){
		
	}
	
	private PayCallBack payCallback = new PayJavaScriptCallback(this);
	
	final void debugLog(String msg){
		if (debugEnabled) {
			Log.d("PayJavaScript", msg);
		}
	}
	
	public PayJavaScript(WebView webView){
		this.webView = webView;
		this.context = webView.getContext();
	}
	
	@JavascriptInterface
	public void callPay(String chargeData){
		debugLog("callPay->chargeData:"+chargeData);
		
		if (TextUtils.isEmpty(chargeData)) {
			payCallback.onComplete(null, PayState.Fail, 0, "支付凭证为空");
			return;
		}
		
		try {
			byte[] encodeBytes=Base64.decode(chargeData, Base64.DEFAULT);
			String chargeDataOrigin=new String(encodeBytes, "utf-8");
			
			debugLog("callPay->chargeDataOrigin:"+chargeDataOrigin);
			
			if (!checkSign(chargeDataOrigin)) {
				payCallback.onComplete(null, PayState.Fail, 0, "支付凭证签名不正确");
			} else {
				Pay.doPay(this.context, chargeDataOrigin, payCallback);
			}
		} catch (Exception e) {
			// Invalid Base64, for which Base64.decode throws IllegalArgumentException, ends up
			// here. So does any other exception in the try, and all of them are reported with the
			// same message and code 0.
			payCallback.onComplete(null, PayState.Fail, 0, "支付凭证base64解析失败");
			e.printStackTrace();
		}
	}
	
	private boolean checkSign(String chargeDataOrigin) {
		PaySdkCore sdkManager=PaySdkCore.getInstance();
		
		String signKey=getSignKey();
		
		return sdkManager.checkSign(signKey, chargeDataOrigin, debugEnabled);
	}
	
	public abstract String getSignKey();
	
	@JavascriptInterface
	public String getSdkVersion(){
		PaySdkCore.getInstance();
		return PaySdkCore.getSdkVersion();
	}
}
