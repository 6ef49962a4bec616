/*
 * Carries the result of the place-order call as Jackson reads it. orderId is kept as a String, so
 * it stays exactly as sent. orderStatus, amount and simpleResult are likewise stored untouched,
 * and any meaning of the status codes is left to the caller.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 下单结果
 */
public class OrderInfoResponse implements Serializable {

    @JsonProperty("order_id")
    private String orderId;

    @JsonProperty("order_status")
    private int orderStatus;

    @JsonProperty("amount")
    private int amount;

    @JsonProperty("simple_result")
    private String simpleResult;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSimpleResult() {
        return simpleResult;
    }

    public void setSimpleResult(String simpleResult) {
        this.simpleResult = simpleResult;
    }
}
