/*
 * Outcome states of a payment: success, failure, cancellation, or still in progress.
 */
package com.nd.paysdk.model;

/**
 * 支付结果状态
 */
public enum PayState {
    Success,
    Fail,
    Cancel,
    Paying
}
