/*
 * A read-only Jackson model for one ad: an image src, a landing link, a plain list of click report
 * strings, and display reports wrapped in DisplayReport objects. Display URLs must therefore be
 * read through each getReporturl, while click URLs are already strings.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * snmi 广告平台返回的单条广告。
 */
public class SnmiAd implements Serializable {

    @JsonProperty("src")
    private String src;
    @JsonProperty("link")
    private String link;
    @JsonProperty("clickreport")
    private ArrayList<String> clickreport;
    @JsonProperty("displayreport")
    private List<DisplayReport> displayreport;

    public String getSrc() {
        return src;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<String> getClickreport() {
        return clickreport;
    }

    public List<DisplayReport> getDisplayreport() {
        return displayreport;
    }
}
