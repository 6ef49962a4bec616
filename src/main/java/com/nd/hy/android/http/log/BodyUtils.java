/*
 * Turns streamed request and response bodies into in-memory TypedByteArray copies, so a body can
 * be read for logging and read again by the caller. Each method returns its input unchanged when
 * the body is null or already a byte array. Otherwise it returns a new object with the same
 * metadata and the buffered body.
 */
package com.nd.hy.android.http.log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * 把请求体、响应体读入内存，使其可被记录后再被使用
 */
final class BodyUtils {

    private BodyUtils() {
    }

    static Request bufferRequestBody(Request request) throws IOException {
        TypedOutput body = request.getBody();
        // Byte-array bodies can already be re-read, so no copy is made.
        if (body == null || body instanceof TypedByteArray) {
            return request;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        return new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                new TypedByteArray(body.mimeType(), out.toByteArray()));
    }

    static Response bufferResponseBody(Response response) throws IOException {
        TypedInput body = response.getBody();
        if (body == null || body instanceof TypedByteArray) {
            return response;
        }
        InputStream in = body.in();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The original stream is consumed and closed here, so callers must use the returned
            // Response, never the one passed in.
            in.close();
        }
        return new Response(response.getUrl(), response.getStatus(), response.getReason(), response.getHeaders(),
                new TypedByteArray(body.mimeType(), out.toByteArray()));
    }
}
