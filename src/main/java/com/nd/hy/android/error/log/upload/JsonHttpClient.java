/*
 * Lazily created singleton that wraps one OkHttpClient for synchronous JSON posts and GETs. Each
 * call returns the response body text on a 2xx status, and null on any other status or on an I/O
 * failure. Gzip is turned on or off by adding or removing one shared GzipInterceptor on the
 * client's interceptor list. Because of this, the gzip flag of each postJson call, and every get
 * call, changes what the next request through the client does.
 */
package com.nd.hy.android.error.log.upload;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class JsonHttpClient {

    private static JsonHttpClient instance;

    private MediaType mediaType;
    private OkHttpClient client;

    private GzipInterceptor gzipInterceptor;

    private JsonHttpClient() {
        mediaType = MediaType.parse("application/json");
        client = new OkHttpClient();
    }

    public static JsonHttpClient getInstance() {
        if (instance == null) {
            instance = new JsonHttpClient();
        }

        return instance;
    }


    public String postJson(String url, String bodyJson, boolean gzip) {
        if(gzip){
            if(gzipInterceptor == null){
                gzipInterceptor = new GzipInterceptor();
            }
            // The contains check keeps repeated gzip posts from adding the same interceptor more
            // than once.
            if(!client.interceptors().contains(gzipInterceptor)){
                client.interceptors().add(gzipInterceptor);
            }
        } else {
            if(gzipInterceptor != null){
                client.interceptors().remove(gzipInterceptor);
            }
        }

        RequestBody body = RequestBody.create(mediaType, bodyJson);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null stands for both a non-2xx status and an IOException, so callers cannot tell the two
        // apart.
        return null;
    }


    public String get(String url) {
        if(gzipInterceptor != null){
            client.interceptors().remove(gzipInterceptor);
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
