/*
 * Single-method callback through which a grant flow reports its failure as an exception.
 */
package com.nd.hy.android.auth.grant;

/**
 * 授权失败的回调
 */
public interface ErrorCallback {

    void onError(Exception e);
}
