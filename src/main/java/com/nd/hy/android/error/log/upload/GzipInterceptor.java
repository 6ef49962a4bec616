/*
 * OkHttp interceptor that gzip-compresses outgoing request bodies as they are written and marks
 * them with Content-Encoding: gzip. Requests with no body, and requests that already declare an
 * encoding, pass through unchanged.
 */
package com.nd.hy.android.error.log.upload;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Skipping a request that already has a Content-Encoding keeps its body from being
        // compressed a second time.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzipBody(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }


    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override public MediaType contentType() {
                return body.contentType();
            }

            // Returning -1 makes OkHttp send the body without a fixed Content-Length.
            @Override public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink flushes the remaining compressed data and writes the gzip
                // trailer, which ends the stream.
                gzipSink.close();
            }
        };
    }
}
