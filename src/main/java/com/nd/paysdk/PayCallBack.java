package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * 支付结果回调接口
 */
public interface PayCallBack {
    /**
     * 支付结束后回调
     * @param chargeInfo  {@link com.nd.paysdk.model.ChargeInfo}交易的具体信息
     * @param payState  {@link com.nd.paysdk.model.PayState}支付结果状态
     * @param resultCode SDK定义的错误码 
     * @param errMsg 错误描述 
     */
    public void onComplete(ChargeInfo chargeInfo, PayState payState, int resultCode, String errMsg);
}
