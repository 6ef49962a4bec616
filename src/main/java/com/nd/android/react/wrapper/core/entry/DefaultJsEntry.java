/*
 * A ReactJsModule whose only addition is its fixed registration name, returned by getEntryName.
 */
package com.nd.android.react.wrapper.core.entry;

import com.nd.android.react.wrapper.ReactJsModule;

/**
 * Android 侧默认注册的 js 模块，注册名 "DefaultJsEntry"。
 */
public class DefaultJsEntry extends ReactJsModule {

    @Override
    public String getEntryName() {
        return "DefaultJsEntry";
    }
}
