package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Sina Weibo SDK's authorisation listener (WeiboAuthListener): onCancel()
 * cancelled, onComplete(Bundle) completed, onWeiboException(WeiboException) failed.
 */
public interface WeiboAuthListener {
    void onCancel();

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);
}
