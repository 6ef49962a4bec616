/*
 * A plain holder for one ad ready to show. It is built through setters rather than by Jackson, so
 * any field can be null until it is set. adUrl or htmlContent carries the creative, adLink is the
 * landing page, and the two URL lists hold the click and display reports.
 */
package com.up91.android.exercise.service.model.ad;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条待展示的第三方广告：图片地址或 HTML 内容、落地页、点击和展示上报地址。
 */
public class AdDisplayData implements Serializable {

    private String adUrl;
    private String adLink;
    private String htmlContent;
    private ArrayList<String> clickUrlList;
    private ArrayList<String> displayUrlList;
    /**
     * Starts false and changes only through its setter. The flag is part of the object, so its
     * state travels with the ad whenever the ad is serialized or passed along.
     */
    private boolean hasReportDisplay;

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public ArrayList<String> getClickUrlList() {
        return clickUrlList;
    }

    public void setClickUrlList(ArrayList<String> clickUrlList) {
        this.clickUrlList = clickUrlList;
    }

    public ArrayList<String> getDisplayUrlList() {
        return displayUrlList;
    }

    public void setDisplayUrlList(ArrayList<String> displayUrlList) {
        this.displayUrlList = displayUrlList;
    }

    public boolean isHasReportDisplay() {
        return hasReportDisplay;
    }

    public void setHasReportDisplay(boolean hasReportDisplay) {
        this.hasReportDisplay = hasReportDisplay;
    }
}
