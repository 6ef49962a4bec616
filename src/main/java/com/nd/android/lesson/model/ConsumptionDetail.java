/*
 * Holds one billing-flow entry read from JSON, with helpers that turn its values into display
 * text. Amounts are whole numbers in hundredths that are divided by 100 for display. The signed
 * amount takes away the coupon part and gets a sign from the flow type. The time helper uses the
 * update time and falls back to the creation time.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

public class ConsumptionDetail {

    @JsonProperty("order_id")
    private String orderId;

    @JsonProperty("res_title")
    private String resTitle;

    @JsonProperty("amount")
    private int amount;

    @JsonProperty("update_time")
    private String updateTime;


    @JsonProperty("create_time")
    private String createTime;

    @JsonProperty("user_coupon_id")
    private int userCouponId;

    @JsonProperty("user_coupon_title")
    private String userCouponTitle;

    @JsonProperty("flow_type")
    private int flowType;

    public String getOrderId() {
        return orderId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public int getAmount() {
        return amount;
    }

    @JsonProperty("amount_coupon")
    private int amountCoupon;

    public int getAmountCoupon() {
        return amountCoupon;
    }

    /**
     * If updateTime is null, it is replaced by createTime and kept that way, so later calls skip
     * the fallback. The ISO string is parsed and shown in the pattern below.
     */
    public String getFormattedUpdateTime() {
        if (updateTime == null) {
            updateTime = createTime;
        }
        final Date sourceDate = IsoDateUtils.parseDate(updateTime);
        return DateTimeUtils.formatWithPattern(sourceDate, "yyyy-MM-dd HH:mm:ss");
    }

    public int getUserCouponId() {
        return userCouponId;
    }

    public String getUserCouponTitle() {
        return userCouponTitle;
    }

    public int getFlowType() {
        return flowType;
    }

    public String getSignedAmount() {
        final NumberFormat nf = new DecimalFormat("##.##");
        // The coupon part is taken off and the result is held at 0 or above. For example, amount
        // 1250 with coupon 300 gives 950, which shows as "9.5".
        int price = getAmount() - getAmountCoupon();
        if (price < 0) {
            price = 0;
        }
        signedAmount = nf.format(price * 1.0 / 100.0);
        // Flow type 0 gets "+" and every other value gets "-". For example, flow type 1 with 950
        // gives "-9.5".
        if (getFlowType() == 0) {
            signedAmount = "+" + signedAmount;
        } else {
            signedAmount = "-" + signedAmount;
        }
        return signedAmount;
    }

    /**
     * Holds the text most recently built by getSignedAmount. Each call overwrites it.
     */
    private String signedAmount;

    private String couponAmount;

    public String getCouponAmount() {
        final NumberFormat nf = new DecimalFormat("##.##");
        // The "##.##" pattern drops trailing zeros, so 300 shows as "3" and 0 shows as "0".
        couponAmount = nf.format(getAmountCoupon() * 1.0 / 100.0);
        return couponAmount;
    }
}
