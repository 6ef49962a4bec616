package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI.
 */
public interface IWXAPI {
    /** Hands a result intent from WeChat to the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
