/*
 * Wraps the platform WebIconDatabase singleton, fetched once in the constructor, and forwards
 * open(path) to it.
 */
package com.nd.smartcan.webview.global.defaultImp;

import android.webkit.WebIconDatabase;

import com.nd.smartcan.webview.outerInterface.IGlobWebIconDatabase;

public class DefGlobWebIconDatabase implements IGlobWebIconDatabase {

    WebIconDatabase mDb ;
    public DefGlobWebIconDatabase(){
        mDb = WebIconDatabase.getInstance();
    }
    @Override
    public void open(String path) {
        mDb.open(path);
    }
}
