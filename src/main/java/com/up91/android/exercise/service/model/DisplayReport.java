/*
 * Holds one reporturl, read by Jackson from an SnmiAd displayreport entry. There is no setter.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 广告展示上报地址。
 */
public class DisplayReport implements Serializable {

    @JsonProperty("reporturl")
    private String reporturl;

    public String getReporturl() {
        return reporturl;
    }
}
