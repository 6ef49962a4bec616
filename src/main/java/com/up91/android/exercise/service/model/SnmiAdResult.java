/*
 * The top-level snmi response read by Jackson. code and message describe the outcome, and ads
 * holds zero or more SnmiAd entries, or null if the key is absent.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * snmi 广告平台的返回结果（不带 BaseEntry 外壳）。
 */
public class SnmiAdResult implements Serializable {

    @JsonProperty("code")
    private int code;
    @JsonProperty("message")
    private String message;
    @JsonProperty("ads")
    private List<SnmiAd> ads;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<SnmiAd> getAds() {
        return ads;
    }
}
