/*
 * Turns a React host and a callback into the INativeContext that native methods called from js
 * receive. Context, activity and container come from the host; getActivity and getContainer return
 * the host itself only when it also implements that proxy. Key lookups read a private copy of the
 * context objects, which later puts extend. Results go back through the NdCallback: success
 * resolves, fail rejects, and notify, which callListener also uses, notifies. A
 * ReactWrapperRuntimeException from the callback is rethrown as IllegalStateException with the
 * same message.
 */
package com.nd.android.react.wrapper;

import android.content.Context;

import com.nd.android.react.wrapper.core.bridge.ReactHost;
import com.nd.android.react.wrapper.core.shell.NdCallback;
import com.nd.smartcan.frame.js.IActivityProxy;
import com.nd.smartcan.frame.js.IContainerProxy;
import com.nd.smartcan.frame.js.INativeContext;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * React 容器中 js 调用原生方法时的上下文：取值来自容器注入的环境对象，结果通过 NdCallback 回给 js。
 */
public class ReactNativeContext implements INativeContext {
    private final ReactHost host;
    /**
     * This is the class's own map, filled from the constructor argument, so later changes to the
     * caller's map are not seen here, and puts here do not reach it.
     */
    private final Map<String, Object> contextObjects = new HashMap<>();
    private final NdCallback callback;

    public ReactNativeContext(ReactHost host, Map<String, Object> contextObjects, NdCallback callback) {
        this.host = host;
        if (contextObjects != null) {
            this.contextObjects.putAll(contextObjects);
        }
        this.callback = callback;
    }

    @Override
    public Context getContext() {
        // A null host gives a null context instead of an exception.
        return host == null ? null : host.getContext();
    }

    @Override
    public IActivityProxy getActivity() {
        return host instanceof IActivityProxy ? (IActivityProxy) host : null;
    }

    @Override
    public IContainerProxy getContainer() {
        return host instanceof IContainerProxy ? (IContainerProxy) host : null;
    }

    @Override
    public Object getValue(String key) {
        return contextObjects.get(key);
    }

    @Override
    public void putContextObjectMap(Map<String, Object> contextObjectMap) {
        if (contextObjectMap != null) {
            contextObjects.putAll(contextObjectMap);
        }
    }

    @Override
    public void putContextObject(String key, Object contextObject) {
        contextObjects.put(key, contextObject);
    }

    @Override
    public void callListener(JSONObject result) throws IllegalStateException {
        // JSON results become text with String.valueOf, so a null object is sent as the string
        // "null".
        callListener(String.valueOf(result));
    }

    @Override
    public void callListener(String result) throws IllegalStateException {
        // callListener behaves the same as notify; it never calls resolve or reject.
        notify(result);
    }

    @Override
    public void fail(JSONObject result) throws IllegalStateException {
        fail(String.valueOf(result));
    }

    @Override
    public void fail(String result) throws IllegalStateException {
        try {
            callback.reject(result);
        } catch (ReactWrapperRuntimeException e) {
            // Converting to IllegalStateException matches the interface's throws clause; only the
            // message is carried over.
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public void notify(JSONObject result) throws IllegalStateException {
        notify(String.valueOf(result));
    }

    @Override
    public void notify(String result) throws IllegalStateException {
        try {
            callback.notify(result);
        } catch (ReactWrapperRuntimeException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public void success(JSONObject result) throws IllegalStateException {
        success(String.valueOf(result));
    }

    @Override
    public void success(String result) throws IllegalStateException {
        try {
            callback.resolve(result);
        } catch (ReactWrapperRuntimeException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
