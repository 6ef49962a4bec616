/*
 * Sends a NetworkRequest through OkHttp and returns the reply as an Apache HttpResponse.
 * performRequest clones the shared OkHttpClient to apply the request's timeouts and builds the
 * OkHttp request once with buildRequest. It then loops: each attempt runs synchronously and
 * converts the reply with toHttpResponse. A 2xx reply is returned; any other status is thrown
 * inside a PerformException. An IOException leads to another attempt after the retry policy's
 * wait, while errors building the request fail at once.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 基于 OkHttp 的网络客户端：把 NetworkRequest 转成 OkHttp 请求执行，响应转成 HttpResponse。
 * 连接失败按请求的重试策略重试；非 2xx 响应抛出带响应的 PerformException
 */
public class NetworkClientOkImpl implements NetworkClient {
    /**
     * Indexed by the request's method code, so the order must match the codes documented on
     * NetworkRequest; index 0 is GET.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final OkHttpClient mClient = new OkHttpClient();
    private final HttpExtendInfo mExtendInfo;

    public NetworkClientOkImpl() {
        this(null);
    }

    public NetworkClientOkImpl(HttpExtendInfo extendInfo) {
        mExtendInfo = extendInfo;
    }

    @Override
    public HttpResponse performRequest(NetworkRequest request) throws PerformException {
        // Cloning gives each call its own timeouts without changing the shared client used by
        // other requests.
        OkHttpClient client = mClient.clone();
        client.setConnectTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS);
        client.setReadTimeout(request.getReadTimeoutMs(), TimeUnit.MILLISECONDS);
        client.setWriteTimeout(request.getReadTimeoutMs(), TimeUnit.MILLISECONDS);

        Request okRequest;
        try {
            // An IOException while writing the body, or an IllegalArgumentException from the
            // builder, becomes a PerformException before any network call.
            okRequest = buildRequest(request);
        } catch (IOException e) {
            throw new PerformException(e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new PerformException(e.getMessage(), e);
        }

        int attempts = 0;
        while (true) {
            try {
                Response response = client.newCall(okRequest).execute();
                HttpResponse httpResponse = toHttpResponse(response);
                // The body has already been read by toHttpResponse, so the error still carries the
                // status, headers and body.
                if (response.code() < 200 || response.code() >= 300) {
                    throw new PerformException(httpResponse);
                }
                return httpResponse;
            } catch (IOException e) {
                // attempts counts retries already made. With getMaxNumRetries() of 2, the call
                // runs up to three times and the third IOException is thrown.
                if (attempts++ >= request.getRetryPolicy().getMaxNumRetries()) {
                    throw new PerformException(e.getMessage(), e);
                }
                try {
                    // The wait blocks the calling thread between attempts; an interrupt ends the
                    // retries with a PerformException.
                    Thread.sleep(request.getRetryPolicy().getRetryWaitTime());
                } catch (InterruptedException ie) {
                    throw new PerformException(ie.getMessage(), ie);
                }
            }
        }
    }

    private Request buildRequest(NetworkRequest request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Header header : request.getHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        if (mExtendInfo != null && mExtendInfo.getExtPlatformInfo() != null
                && mExtendInfo.getExtPlatformDetailInfo() != null) {
            builder.addHeader(mExtendInfo.getExtPlatformInfo(), mExtendInfo.getExtPlatformDetailInfo());
        }
        int method = request.getMethod();
        // An out-of-range method code, such as -1 or 8, falls back to GET.
        String name = method >= 0 && method < METHODS.length ? METHODS[method] : "GET";
        RequestBody body = null;
        TypedOutput output = request.getOutput();
        boolean needsBody = "POST".equals(name) || "PUT".equals(name) || "PATCH".equals(name);
        // POST, PUT and PATCH always get a body, empty when there is no output, because OkHttp
        // rejects them without one. DELETE gets a body only when output exists, and other methods
        // never do.
        if (needsBody || ("DELETE".equals(name) && output != null)) {
            byte[] bytes = new byte[0];
            MediaType type = null;
            if (output != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                output.writeTo(out);
                bytes = out.toByteArray();
                type = MediaType.parse(output.mimeType());
            }
            body = RequestBody.create(type, bytes);
        }
        builder.method(name, body);
        return builder.build();
    }

    private static HttpResponse toHttpResponse(Response response) throws IOException {
        BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1,
                response.code(), response.message()));
        // Every value of a repeated header is copied, not just the first.
        for (String name : response.headers().names()) {
            for (String value : response.headers(name)) {
                httpResponse.addHeader(name, value);
            }
        }
        // Reading the whole body into memory also closes it, so the returned entity stays usable
        // after the connection is released.
        byte[] bytes = response.body().bytes();
        ByteArrayEntity entity = new ByteArrayEntity(bytes);
        MediaType contentType = response.body().contentType();
        if (contentType != null) {
            entity.setContentType(contentType.toString());
        }
        httpResponse.setEntity(entity);
        return httpResponse;
    }
}
