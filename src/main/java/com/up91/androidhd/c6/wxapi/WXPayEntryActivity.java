/*
 * Activity that receives WeChat SDK callbacks. It passes its launching intent to the IWXAPI and
 * finishes at once. Pay results arrive in onResp, which shows a toast and posts a boolean on the
 * "WECHAT_PAY_RESULT" EventBus channel.
 */
package com.up91.androidhd.c6.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hy.up91.android.edu.base.constant.AppConstants;
import com.nd.hy.android.commons.bus.EventBus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.up591.android.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API must be created with the app id before handleIntent can dispatch to this
		// handler.
		api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID); 

		api.handleIntent(getIntent(), this);
		// Finishes right after dispatching, since the activity has no screen of its own.
		finish(); 
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		// Replacing the intent makes later getIntent calls return the newest one.
		setIntent(intent); 
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode); 

		// 5 为微信支付结果的回调类型
		if (resp.getType() == 5) { 

			if (resp.errCode == 0) { 
				Toast.makeText(this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show(); 
				// Only errCode 0 posts true. -1, with the failure toast, and -2, with the cancel
				// toast, post false, and any other code posts nothing.
				EventBus.post("WECHAT_PAY_RESULT", true);
				
			} else if (resp.errCode == -1) { 
				Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show(); 
				EventBus.post("WECHAT_PAY_RESULT", false);
			} else if (resp.errCode == -2) { 
				Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show(); 
				EventBus.post("WECHAT_PAY_RESULT", false);
			}
		}
	}

}
