package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Sina Weibo SDK's authorisation listener (WeiboAuthListener, ProGuard name
 * c_2): a() cancelled, a(Bundle) completed, a(WeiboException) failed.
 */
public interface c_2 {
    void a();

    void a(Bundle values);

    void a(WeiboException e);
}
