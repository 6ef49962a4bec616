/*
 * Wraps the caller's payment callback so each result is first uploaded as a "52" log entry and
 * then passed on unchanged. PaySdkCore builds one per accepted doPay call, holding the parsed
 * charge and its raw JSON.
 */
package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.LogUtils;

final class CallbackReporter implements PayCallBack {
    final PaySdkCore owner;
    final ChargeInfo chargeInfo;
    final String chargeJson;
    final PayCallBack callback;

    CallbackReporter(PaySdkCore owner, ChargeInfo chargeInfo, String chargeJson, PayCallBack callback) {
        this.owner = owner;
        this.chargeInfo = chargeInfo;
        this.chargeJson = chargeJson;
        this.callback = callback;
    }

    @Override
    public final void onComplete(ChargeInfo chargeInfo, PayState payState, int errCode, String errMsg) {
        // Defaults to failure. Success maps to "1" and 成功, Cancel keeps "0" but is labelled 取消,
        // and any other state stays "0" with 失败.
        String state = "0";
        String stateCn = "失败";
        if (payState == PayState.Success) {
            state = "1";
            stateCn = "成功";
        } else if (payState == PayState.Cancel) {
            stateCn = "取消";
        }

        LogUtils.uploadLog(
                "52",
                this.chargeInfo.getOrderNo(),
                this.chargeInfo.getChannel(),
                chargeJson,
                state,
                errMsg,
                stateCn);

        this.callback.onComplete(chargeInfo, payState, errCode, errMsg);
    }
}
