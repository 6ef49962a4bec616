/*
 * A read-only Jackson model for one adview ad that maps the short keys xs, ec, es, api and al onto
 * fields. es is a nested AdEs object, ec and api are string lists, and xs and al are single
 * strings.
 */
package com.up91.android.exercise.service.model.ad;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * adview 广告平台返回的单条广告。
 */
public class AdInfo implements Serializable {

    @JsonProperty("xs")
    private String adXs;
    @JsonProperty("ec")
    private ArrayList<String> adEc;
    @JsonProperty("es")
    private AdEs adEs;
    @JsonProperty("api")
    private List<String> adUrlList;
    @JsonProperty("al")
    private String adLinkUrl;

    public String getAdXs() {
        return adXs;
    }

    public ArrayList<String> getAdEc() {
        return adEc;
    }

    public AdEs getAdEs() {
        return adEs;
    }

    public List<String> getAdUrlList() {
        return adUrlList;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }
}
