package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebIconDatabase. Site icons are not kept:
 * open() only notes the directory.
 */
public final class WebIconDatabase {

    private static WebIconDatabase sInstance;
    private String path;

    private WebIconDatabase() {
    }

    public static synchronized WebIconDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new WebIconDatabase();
        }
        return sInstance;
    }

    public void open(String path) {
        this.path = path;
    }
}
