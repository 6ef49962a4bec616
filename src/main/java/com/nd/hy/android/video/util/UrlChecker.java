/*
 * Probes a media URL and returns true only when the server answers below 400 with an octet-stream,
 * video or audio content type and the body can be read. Each failure becomes a specific
 * ErrorLogException subtype that carries the response headers and body through the
 * getResponseHeaderValue, getResponseBodyValue and getException chain. The stream and connection
 * are released in finally on both success and failure.
 */
package com.nd.hy.android.video.util;

import android.text.TextUtils;

import com.nd.hy.android.video.exception.ConnectTimeoutException;
import com.nd.hy.android.video.exception.ContentTypeException;
import com.nd.hy.android.video.exception.ErrorLogException;
import com.nd.hy.android.video.exception.FileNotFoundException;
import com.nd.hy.android.video.exception.ReadDataFailException;
import com.nd.hy.android.video.exception.ResponseCodeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class UrlChecker {
    public static boolean checkUrl(String str) throws ErrorLogException {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        // TextUtils.isEmpty is true for both null and an empty string, so either input throws
        // NullPointerException before any network access.
        if (TextUtils.isEmpty(str)) {
            throw new NullPointerException();
        } else {
            try {
                try {
                    httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                    // Connect and read are each capped at 10000 ms; exceeding either surfaces as
                    // SocketTimeoutException, which is mapped below to ConnectTimeoutException.
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setDoInput(true);
                    // getResponseCode sends the request, so network errors from here on land in
                    // the catch clauses below.
                    int responseCode = httpURLConnection.getResponseCode();
                    PlayerLog.logResponseCode(responseCode);
                    // For status 400 and above the error stream is taken instead, because
                    // getInputStream throws for such codes.
                    inputStream = responseCode >= 400
                            ? httpURLConnection.getErrorStream()
                            : httpURLConnection.getInputStream();

                    if (responseCode >= 400) {
                        throw new ResponseCodeException()
                                .getResponseHeaderValue(httpURLConnection)
                                .getResponseBodyValue(inputStream);
                    } else {
                        //检查ContentType
                        String contentType = httpURLConnection.getContentType();
                        PlayerLog.logContentType(contentType);
                        // The check is substring based: video/mp4 or audio/mpeg pass, while
                        // text/html or a missing header fail and raise ContentTypeException.
                        if (contentType == null
                                || (!contentType.trim().contains("application/octet-stream")
                                && !contentType.trim().contains("video")
                                && !contentType.trim().contains("audio"))) {
                            throw new ContentTypeException()
                                    .getResponseHeaderValue(httpURLConnection)
                                    .getResponseBodyValue(inputStream);

                        } else {
                            try {
                                // Reading up to 10 bytes confirms the body actually delivers data;
                                // the bytes themselves are discarded.
                                inputStream.read(new byte[10]);
                            } catch (IOException ex) {
                                throw new ReadDataFailException()
                                        .getResponseHeaderValue(httpURLConnection)
                                        .getResponseBodyValue(inputStream)
                                        .getException(ex);

                            }
                        }
                    }
                } catch (MalformedURLException mue) {
                    // This is thrown by new URL before openConnection, so the builders receive a
                    // null connection and a null stream here.
                    throw new com.nd.hy.android.video.exception.MalformedURLException()
                            .getResponseHeaderValue(httpURLConnection)
                            .getResponseBodyValue(inputStream)
                            .getException(mue);
                } catch (UnknownHostException e) {
                    throw new com.nd.hy.android.video.exception.UnknownHostException()
                            .getResponseHeaderValue(httpURLConnection)
                            .getResponseBodyValue(inputStream)
                            .getException(e);

                } catch (SocketTimeoutException timeoutException) {
                    throw new ConnectTimeoutException()
                            .getResponseHeaderValue(httpURLConnection)
                            .getResponseBodyValue(inputStream)
                            .getException(timeoutException);

                } catch (IOException ioe) {
                    // Any IOException not matched by the more specific clauses above, such as a
                    // refused connection, is reported as FileNotFoundException; those clauses must
                    // stay ahead of this one.
                    throw new FileNotFoundException()
                            .getResponseHeaderValue(httpURLConnection)
                            .getResponseBodyValue(inputStream)
                            .getException(ioe);

                }
            } finally {
                // Runs after success and after every thrown exception; a failure to close is only
                // printed, so it cannot replace the exception already in flight.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
        // Reached only when no check threw.
        return true;
    }
}
