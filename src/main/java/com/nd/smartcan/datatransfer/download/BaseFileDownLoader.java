/*
 * Opens an HTTP connection for the given URI, applies the caller's headers and returns the body
 * with its declared length. The context is kept for subclasses.
 */
package com.nd.smartcan.datatransfer.download;

import android.content.Context;

import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 HttpURLConnection 下载（跟随重定向，2xx 以外的响应视为失败）
 */
public class BaseFileDownLoader implements IFileDownloader {
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    protected final Context mContext;

    public BaseFileDownLoader(Context context) {
        mContext = context;
    }

    @Override
    public ContentLengthInputStream getStream(String uri, Object extra, Map<String, Object> headers)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setInstanceFollowRedirects(true);
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                // Values are turned into text with String.valueOf, so a null value is sent as
                // "null".
                conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        // getResponseCode sends the request and waits for the headers, bounded by the 10 s connect
        // timeout and the 60 s read timeout.
        int code = conn.getResponseCode();
        // Any 2xx counts as success, including a 206 partial response as returned for a Range
        // request.
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new IOException("download failed, http " + code + ": " + uri);
        }
        // The connection stays open; the caller closes the returned stream. The length is -1 when
        // the response gives none.
        return new ContentLengthInputStream(conn.getInputStream(), conn.getContentLength());
    }
}
