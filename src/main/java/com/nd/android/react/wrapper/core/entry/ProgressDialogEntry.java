/*
 * Native entry registered under the name ProgressDialogAndroid; it only keeps the Context it was
 * created with.
 */
package com.nd.android.react.wrapper.core.entry;

import android.content.Context;

import com.nd.android.react.wrapper.ReactJsModule;

public class ProgressDialogEntry extends ReactJsModule {

    @Override
    public String getEntryName() {
        return "ProgressDialogAndroid";
    }

    private Context context;

    public ProgressDialogEntry(Context context) {
        this.context = context;
    }

}
