/*
 * Mutable, chainable description of one HTTP call, read by NetworkClientOkImpl. Setters return
 * this, so a request is built as url(...).method(...).addHeader(...). Headers live in a list where
 * addHeader first removes any case-insensitive match, so each name holds one value. Timeouts start
 * at the defaults, and each request has its own retry policy, tuned through getRetryPolicy.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.mime.TypedOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 一个网络请求：URL、方法（0:GET 1:POST 2:PUT 3:DELETE 4:HEAD 5:OPTIONS 6:TRACE 7:PATCH）、
 * 请求头、请求体、超时与重试策略
 */
public class NetworkRequest {
    /**
     * Connect timeout default; NetworkClientOkImpl uses the read timeout below for both read and
     * write.
     */
    public static final int DEFAULT_TIMEOUT_MS = 10 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MS = 60 * 1000;

    private String mUrl;
    /**
     * Defaults to 0, which NetworkClientOkImpl treats as GET.
     */
    private int mMethod;
    private final List<Header> mHeaders = new ArrayList<Header>();
    private TypedOutput mOutput;
    private int mTimeoutMs = DEFAULT_TIMEOUT_MS;
    private int mReadTimeoutMs = DEFAULT_READ_TIMEOUT_MS;
    private boolean mOptimizeDns;
    private final RetryPolicy mRetryPolicy = new RetryPolicy();

    public NetworkRequest() {
    }

    public static NetworkRequest url(String url) {
        NetworkRequest request = new NetworkRequest();
        request.mUrl = url;
        return request;
    }

    public NetworkRequest resetUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public NetworkRequest method(int method) {
        mMethod = method;
        return this;
    }

    public int getMethod() {
        return mMethod;
    }

    public NetworkRequest timeoutMs(int timeoutMs) {
        mTimeoutMs = timeoutMs;
        return this;
    }

    public int getTimeoutMs() {
        return mTimeoutMs;
    }

    public NetworkRequest readTimeoutMs(int readTimeoutMs) {
        mReadTimeoutMs = readTimeoutMs;
        return this;
    }

    public int getReadTimeoutMs() {
        return mReadTimeoutMs;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /** 设置请求头：同名（不区分大小写）的旧值被替换 */
    public NetworkRequest addHeader(String name, String value) {
        // Removing first leaves the new entry as the only one with that name; adding Accept after
        // accept keeps just the new Accept.
        removeHeader(name);
        mHeaders.add(new BasicHeader(name, value));
        return this;
    }

    /**
     * Goes through addHeader one header at a time, so if the list repeats a name, only its last
     * value survives.
     */
    public NetworkRequest addHeaders(List<Header> headers) {
        if (headers != null) {
            for (Header header : headers) {
                addHeader(header.getName(), header.getValue());
            }
        }
        return this;
    }

    /** 删除所有同名请求头（不区分大小写） */
    public NetworkRequest removeHeader(String name) {
        Iterator<Header> it = mHeaders.iterator();
        while (it.hasNext()) {
            if (it.next().getName().equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        return this;
    }

    public List<Header> getHeaders() {
        // Returns the live list, not a copy, so changes made through it bypass the replace-by-name
        // rule.
        return mHeaders;
    }

    public NetworkRequest output(TypedOutput output) {
        mOutput = output;
        return this;
    }

    public TypedOutput getOutput() {
        return mOutput;
    }

    /** 是否开启 DNS 反劫持 */
    public NetworkRequest optimizeDns(boolean optimizeDns) {
        mOptimizeDns = optimizeDns;
        return this;
    }

    public boolean isOptimizeDns() {
        return mOptimizeDns;
    }
}
