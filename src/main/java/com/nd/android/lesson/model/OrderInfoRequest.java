/*
 * Forms the body of the place-order call. The caller fills it through the setters, and Jackson
 * writes each field under the snake_case key in its @JsonProperty. Numeric fields are primitives,
 * so any that are never set hold 0. The String, List and AddressInfo fields stay null until they
 * are set.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 下单请求
 */
public class OrderInfoRequest implements Serializable {

    @JsonProperty("res_id")
    private long resId;

    @JsonProperty("res_type")
    private int resType;

    /**
     * A List of Long is written as a JSON array of numbers, for example [12, 15].
     */
    @JsonProperty("res_sub_ids")
    private List<Long> resSubIds;

    /**
     * amount and amountCoin are separate ints sent side by side. Nothing here checks them against
     * each other or against a balance.
     */
    @JsonProperty("amount")
    private int amount;

    @JsonProperty("amount_coin")
    private int amountCoin;

    /**
     * Named like UserAccountInfo's userCouponId, but sent here under user_coupon_id; when never
     * set it holds 0.
     */
    @JsonProperty("user_coupon_id")
    private int userCouponId;

    @JsonProperty("pay_channel")
    private String payChannel;

    @JsonProperty("num")
    private int num;

    /**
     * Written as a nested JSON object under address_info.
     */
    @JsonProperty("address_info")
    private AddressInfo addressInfo;

    /**
     * The field and getter are spelled platForm while the key is platform, so keep the annotation
     * when renaming.
     */
    @JsonProperty("platform")
    private int platForm;

    @JsonProperty("plat_code")
    private long platCode;

    /**
     * appId and clientIp are plain strings copied in by the caller; nothing here fills or checks
     * them.
     */
    @JsonProperty("app_id")
    private String appId;

    @JsonProperty("client_ip")
    private String clientIp;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public List<Long> getResSubIds() {
        return resSubIds;
    }

    public void setResSubIds(List<Long> resSubIds) {
        this.resSubIds = resSubIds;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmountCoin() {
        return amountCoin;
    }

    public void setAmountCoin(int amountCoin) {
        this.amountCoin = amountCoin;
    }

    public int getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(int userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public int getPlatForm() {
        return platForm;
    }

    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }

    public long getPlatCode() {
        return platCode;
    }

    public void setPlatCode(long platCode) {
        this.platCode = platCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
}
