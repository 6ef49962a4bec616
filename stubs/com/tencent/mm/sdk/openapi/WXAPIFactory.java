package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. There is no WeChat
 * app here: handleIntent only reads an answer put in the intent's extras the way WeChat puts it
 * ("_wxapi_command_type", "_wxapi_baseresp_errcode", "_wxapi_baseresp_errstr").
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // The real SDK checks that WeChat sent the intent and routes request commands to
                // onReq; here every typed intent reaches onResp.
                if (intent == null || handler == null || !intent.hasExtra("_wxapi_command_type")) {
                    return false;
                }
                final int type = intent.getIntExtra("_wxapi_command_type", 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
                resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
