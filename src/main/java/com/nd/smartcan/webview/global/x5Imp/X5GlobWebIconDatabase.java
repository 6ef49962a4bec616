/*
 * Wraps the icon database returned by WebIconDatabase.getInstance() at construction and forwards
 * open(path) to it.
 */
package com.nd.smartcan.webview.global.x5Imp;

import com.nd.smartcan.webview.outerInterface.IGlobWebIconDatabase;
import com.tencent.smtt.sdk.WebIconDatabase;

public class X5GlobWebIconDatabase implements IGlobWebIconDatabase {
    WebIconDatabase mDb;
    public X5GlobWebIconDatabase(){
        mDb = WebIconDatabase.getInstance();
    }
    @Override
    public void open(String path) {
        mDb.open(path);
    }
}
