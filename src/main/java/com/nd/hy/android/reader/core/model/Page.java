/*
 * Plain serializable page record with a number and a URL; both stay unset, 0 and null, until their
 * setters run.
 */
package com.nd.hy.android.reader.core.model;

import java.io.Serializable;

/**
 * 文档的一页：页码和页面地址（相对文档地址）
 */
public class Page implements Serializable {
    private int number;
    private String pageUrl;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
