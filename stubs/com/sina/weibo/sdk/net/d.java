package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Sina Weibo SDK's OpenAPI request listener (RequestListener, ProGuard name d):
 * a(String) answer, a(WeiboException) failure.
 */
public interface d {
    void a(String response);

    void a(WeiboException e);
}
