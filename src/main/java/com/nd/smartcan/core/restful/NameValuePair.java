/*
 * Immutable pair in which either part may be null. turnCookieListToString skips pairs with a null
 * name and writes a null value as empty.
 */
package com.nd.smartcan.core.restful;

/**
 * 名称-值对（Cookie、自定义请求头）
 */
public class NameValuePair {
    private final String mName;
    private final String mValue;

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
