/*
 * Serializable detail of one charge, filled by Gson from "order_no" and "channel"; either field
 * stays null when the JSON omits it.
 */
package com.nd.paysdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 交易的具体信息
 */
public class ChargeInfo implements Serializable {

    /** 订单号 */
    @SerializedName("order_no")
    private String orderNo;

    /** 支付渠道，如 alipay、weixin */
    @SerializedName("channel")
    private String channel;

    public String getOrderNo() {
        return orderNo;
    }

    public String getChannel() {
        return channel;
    }
}
