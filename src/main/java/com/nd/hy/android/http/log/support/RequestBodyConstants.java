/*
 * Holds a shared zero-length JSON body with a UTF-8 charset for requests that must send a body but
 * have none.
 */
package com.nd.hy.android.http.log.support;

import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

/**
 * 请求体常量
 */
public final class RequestBodyConstants {

    /** 空的 JSON 请求体，用于必须带请求体却没有内容的请求 */
    public static final TypedOutput emptyBody = new TypedByteArray("application/json; charset=UTF-8", new byte[0]);

    private RequestBodyConstants() {
    }
}
