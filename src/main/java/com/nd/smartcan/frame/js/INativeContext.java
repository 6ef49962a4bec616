/*
 * Context handed to each JS-invoked native method. It exposes the Android context, the Activity
 * and container proxies, and a key-value store of context objects. success and fail give the final
 * answer to JS, while notify and callListener send interim results. Every reply method may throw
 * IllegalStateException, which the bridge implementation does once the call has already ended.
 */
package com.nd.smartcan.frame.js;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * JS 调用原生方法时的上下文：取环境对象，并向 JS 回送结果
 */
public interface INativeContext {
    Context getContext();

    IActivityProxy getActivity();

    IContainerProxy getContainer();

    Object getValue(String key);

    void putContextObjectMap(Map<String, Object> contextObjectMap);

    void putContextObject(String key, Object contextObject);

    void callListener(JSONObject result) throws IllegalStateException;

    void callListener(String result) throws IllegalStateException;

    void fail(JSONObject result) throws IllegalStateException;

    void fail(String result) throws IllegalStateException;

    void notify(JSONObject result) throws IllegalStateException;

    void notify(String result) throws IllegalStateException;

    void success(JSONObject result) throws IllegalStateException;

    void success(String result) throws IllegalStateException;
}
