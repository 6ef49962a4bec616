/*
 * Gson model of a charge response: the "error_code" number plus a nested "charge" object mapped to
 * ChargeInfo.
 */
package com.nd.paysdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * SDK 交易 json：服务器返回的错误码与交易信息
 */
public class ChargeData {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("charge")
    private ChargeInfo mChargeInfo;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns null when the response carried no "charge" object.
     */
    public ChargeInfo getmChargeInfo() {
        return mChargeInfo;
    }
}
