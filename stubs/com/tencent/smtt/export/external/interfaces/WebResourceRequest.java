package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceRequest.
 */
public interface WebResourceRequest {
    Uri getUrl();
}
