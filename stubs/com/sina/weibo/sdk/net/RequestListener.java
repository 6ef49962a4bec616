package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Sina Weibo SDK's OpenAPI request listener (RequestListener):
 * onComplete(String) answer, onWeiboException(WeiboException) failure.
 */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
