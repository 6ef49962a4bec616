package com.nd.android.lesson.verifier;

/**
 * 支付页中优惠券、余额等操作
 */
public interface PayClickListener {

    /** 打开优惠券选择 */
    void openCoupon();

    /** 重新计算应付金额 */
    void refreshPrice();
}
