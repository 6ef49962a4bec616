/*
 * Bridges page JavaScript to native modules. The page calls the @JavascriptInterface methods,
 * which find a target among registered modules, aliases and JS-created instances, check access for
 * the current URL, and reflectively invoke the named @JsMethod with a per-call context and the
 * parsed JSON arguments. Each H5NativeContext copies the shared context objects and turns success,
 * fail and notify into either a stored synchronous result or a script posted to the WebView
 * through the Activity handler. Events flow to and from JsEventCenterManager. init must run first
 * so the container, Activity and access control are set.
 */
package com.nd.smartcan.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.js.IActivityProxy;
import com.nd.smartcan.frame.js.IContainerProxy;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;
import com.nd.smartcan.webview.outerInterface.IGlobBridge;
import com.nd.smartcan.webview.outerInterface.IJsAccessControl;
import com.nd.smartcan.webview.outerInterface.IWebView;
import com.nd.smartcan.webview.webinterface.AbsActivity;
import com.nd.smartcan.webview.webinterface.IWebViewContainer;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 默认的 js 桥：页面 js 通过 prompt 调用已注册模块（或按类创建的实例）上用 @JsMethod 标注的方法，
 * 方法形如 (INativeContext, JSONObject)；同步方法的返回值直接交给 js，异步结果通过 Bridge.callbackXxx 回到页面。
 */
public class DefJsBridge implements IGlobBridge {
    private static final String TAG = "DefJsBridge";

    /**
     * Set by init and null until then, in which case evaluate posts nothing and getCurrentUrl
     * returns null.
     */
    private IWebViewContainer mContainer;
    private AbsActivity mActivity;
    /**
     * Null means every method is allowed.
     */
    private IJsAccessControl mAccessControl;
    /**
     * Records only that the page reported a finished injection; resetBridge clears it again.
     */
    private boolean mInjected;

    /**
     * Maps an entry name or alias to its module, so one module may appear under several keys.
     */
    private final Map<String, IJsModule> mModules = new HashMap<>();
    private final Map<String, Class<? extends IJsNewInstance>> mClasses = new HashMap<>();
    /**
     * Instances created from JS, keyed as className_sequence, which stay until deleteInstance
     * removes them.
     */
    private final Map<String, IJsNewInstance> mInstances = new HashMap<>();
    /**
     * Shared objects copied into every new H5NativeContext, so later changes do not reach contexts
     * that already exist.
     */
    private final Map<String, Object> mContextObjects = new HashMap<>();
    /**
     * Only grows, so each instance name is unique for this bridge's lifetime.
     */
    private int mInstanceSeq;

    /**
     * Source context for every event this bridge triggers: always type Cmp with no component ID,
     * and the Activity's Context once init has run.
     */
    private final IComponentContext mComponentContext = new IComponentContext() {
        @Override
        public ComponentType getComponentType() {
            return ComponentType.Cmp;
        }

        @Override
        public String getComponentId() {
            return null;
        }

        @Override
        public Context getContext() {
            return mActivity == null ? null : mActivity.getContext();
        }
    };

    @Override
    public void init(IWebViewContainer container, AbsActivity absActivity, IJsAccessControl iJsAccessControl) {
        mContainer = container;
        mActivity = absActivity;
        mAccessControl = iJsAccessControl;
    }

    /**
     * 注册模块；入口名可用逗号列出多个别名
     */
    public void registerModule(IJsModule module) {
        if (module == null || TextUtils.isEmpty(module.getEntryName())) {
            return;
        }
        // Spaces are stripped before splitting. Example: "sdp.a, sdp.b" registers the module as
        // both sdp.a and sdp.b. A later module with the same name replaces the earlier one.
        for (String name : module.getEntryName().replace(" ", "").split(",")) {
            if (!TextUtils.isEmpty(name)) {
                mModules.put(name, module);
            }
        }
    }

    /**
     * 容器交给每次调用上下文的对象（data_path、component_id 等）
     */
    public void putContextObjectMap(Map<String, Object> contextObjects) {
        // A null map makes putAll throw NullPointerException.
        mContextObjects.putAll(contextObjects);
    }

    /**
     * 注册可由 js 创建实例的类
     */
    public void registerClass(String name, Class<? extends IJsNewInstance> clazz) {
        if (TextUtils.isEmpty(name) || clazz == null) {
            return;
        }
        // A repeated name replaces the earlier class, and instances already created from it are
        // kept.
        mClasses.put(name, clazz);
    }

    @Override
    public void resetBridge() {
        mInjected = false;
    }

    @Override
    public boolean hasInjectBridge() {
        return mInjected;
    }

    /**
     * Called from the page once the bridge script is in place; hasInjectBridge reports true from
     * then until resetBridge.
     */
    @Override
    @JavascriptInterface
    public void onInjectSuccess() {
        mInjected = true;
    }

    @Override
    @JavascriptInterface
    public String invokeMethod(String entry, String method, String args) {
        // A null callback marks the call as synchronous, so success or fail store their text in
        // mSyncResult instead of posting a script.
        H5NativeContext context = new H5NativeContext(null);
        Object result = invoke(entry, method, args, context);
        // A non-null return value wins over anything stored by success or fail. Example: a method
        // that returns a JSONObject gives its toString, and one that calls success("ok") and
        // returns null gives "ok". One that does neither gives null.
        if (result != null) {
            return result.toString();
        }
        return context.mSyncResult;
    }

    @Override
    @JavascriptInterface
    public void invokeMethodAsync(String entry, String method, String args, String callback) {
        // The module method may answer later, and its result reaches the page only through the
        // named callback. Any return value is ignored here.
        H5NativeContext context = new H5NativeContext(callback);
        invoke(entry, method, args, context);
    }

    @Override
    @JavascriptInterface
    public String require(String entry) {
        Object target = findTarget(entry);
        // Modules and instances are described by their runtime class. Otherwise the entry is
        // treated as a registered class name, so the page can read a class's methods before
        // creating an instance.
        Class<?> cls = target != null ? target.getClass() : mClasses.get(entry);
        JSONObject config = new JSONObject();
        if (cls == null) {
            // An unknown entry yields an empty object {} rather than an error.
            return config.toString();
        }
        try {
            // getMethods covers public methods, inherited ones included. Each annotated name maps
            // to {"type":"sync"} or {"type":"async"}, and overloads of one name collapse into a
            // single entry.
            for (Method m : cls.getMethods()) {
                JsMethod anno = m.getAnnotation(JsMethod.class);
                if (anno != null) {
                    JSONObject type = new JSONObject();
                    type.put("type", anno.sync() ? "sync" : "async");
                    config.put(m.getName(), type);
                }
            }
        } catch (JSONException e) {
            Logger.w(TAG, "require " + entry + " error: " + e.getMessage());
        }
        return config.toString();
    }

    @Override
    @JavascriptInterface
    public void triggerEvent(String code, String param) {
        // A param that is not JSON arrives as {param: raw string}; see toMap.
        JsEventCenterManager.getInstance().triggerEvent(mComponentContext, code, toMap(param));
    }

    @Override
    @JavascriptInterface
    public void registerListener(String eventName, String callback) {
        // Passes this bridge with the callback name, so the registration is tied to this page's
        // bridge.
        JsEventCenterManager.getInstance().registerListener(eventName, callback, this);
    }

    @Override
    @JavascriptInterface
    public void unRegisterListener(String eventName, String callback) {
        JsEventCenterManager.getInstance().unRegisterListener(eventName, callback, this);
    }

    @Override
    @JavascriptInterface
    public void sendMessageToNative(String eventName, String param) {
        // Takes the same path as triggerEvent, sending the event to JsEventCenterManager with this
        // bridge's component context.
        JsEventCenterManager.getInstance().triggerEvent(mComponentContext, eventName, toMap(param));
    }

    /**
     * params 形如 {"className": "已注册的类名", "params": {构造参数}}，返回新实例的入口名
     */
    @Override
    @JavascriptInterface
    public String newInstance(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // Example: {"className":"Player","params":{"src":"a"}} with Player registered gives
            // the entry Player_1 on the first call and Player_2 on the next. An unregistered or
            // missing className returns null.
            Class<? extends IJsNewInstance> cls = mClasses.get(json.optString("className"));
            if (cls == null) {
                return null;
            }
            // Needs an accessible no-argument constructor, otherwise the reflection exception is
            // logged and null returned. Exceptions thrown by the constructor itself pass on to the
            // caller.
            IJsNewInstance instance = cls.newInstance();
            // optJSONObject gives null when params is missing or is not an object.
            instance.setConstructParam(json.optJSONObject("params"));
            String entryName = json.optString("className") + "_" + (++mInstanceSeq);
            mInstances.put(entryName, instance);
            return entryName;
        } catch (JSONException | InstantiationException | IllegalAccessException e) {
            Logger.w(TAG, "newInstance error: " + e.getMessage());
            return null;
        }
    }

    @Override
    @JavascriptInterface
    public void deleteInstance(String entryName) {
        // Only the map entry is dropped, and unknown names are ignored.
        mInstances.remove(entryName);
    }

    /**
     * 把事件数据交给页面上注册的 js 监听
     */
    void callbackListen(String callback, String data) {
        // Used to deliver events to a listener registered from this page; the script runs through
        // the Activity handler.
        evaluate(JsMethodUtil.toListenCallbackString(callback, data));
    }

    private Object findTarget(String entry) {
        if (TextUtils.isEmpty(entry)) {
            return null;
        }
        // Lookup order: exact module name, then the name with underscores turned into dots, then
        // JS-created instances. Example: "sdp_network" finds a module registered as "sdp.network".
        // A module name hides an instance that uses the same key.
        Object target = mModules.get(entry);
        if (target == null) {
            target = mModules.get(entry.replace("_", "."));
        }
        if (target == null) {
            target = mInstances.get(entry);
        }
        return target;
    }

    private Object invoke(String entry, String methodName, String args, H5NativeContext context) {
        Object target = findTarget(entry);
        // Every failure path reports through the context: a synchronous call returns the message
        // as its result, and an async one gets the error callback.
        if (target == null) {
            context.fail("entry not found: " + entry);
            return null;
        }
        String url = getCurrentUrl();
        // The check uses the page URL at call time, and with no access control the call is
        // allowed.
        if (mAccessControl != null && !mAccessControl.allowAccessMethod(entry, methodName, url)) {
            context.fail("no permission: " + entry + "." + methodName);
            return null;
        }
        // Only public methods with this name, the @JsMethod annotation and the (context,
        // JSONObject) shape qualify, and the first match is used.
        Method method = findMethod(target.getClass(), methodName);
        if (method == null) {
            context.fail("method not found: " + entry + "." + methodName);
            return null;
        }
        try {
            // Empty args become {}, and anything else must parse as a JSON object.
            JSONObject param = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
            // The return value comes back only through this path; invokeMethodAsync discards it.
            return method.invoke(target, context, param);
        } catch (JSONException e) {
            context.fail("args is not json: " + args);
        } catch (IllegalAccessException e) {
            context.fail(e.getMessage());
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside the module arrive wrapped, and the inner cause's message
            // goes to the page, or "null" when it has none.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            Logger.w(TAG, "invoke " + entry + "." + methodName + " error: " + cause.getMessage());
            context.fail(String.valueOf(cause.getMessage()));
        }
        return null;
    }

    private static Method findMethod(Class<?> cls, String name) {
        for (Method m : cls.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // isAssignableFrom accepts INativeContext, Object or H5NativeContext itself as the
            // first parameter type.
            if (m.getName().equals(name) && m.getAnnotation(JsMethod.class) != null && types.length == 2
                    && types[0].isAssignableFrom(H5NativeContext.class) && types[1] == JSONObject.class) {
                return m;
            }
        }
        return null;
    }

    private String getCurrentUrl() {
        IWebView webView = mContainer == null ? null : mContainer.getWebView();
        // Null when the container or its WebView is missing, and access control then sees a null
        // URL.
        return webView == null ? null : webView.getUrl();
    }

    private void evaluate(final String script) {
        if (mContainer == null || mActivity == null) {
            return;
        }
        // Scripts are posted to the Activity's handler because bridge calls arrive on a WebView
        // background thread. The WebView is fetched when the task runs and skipped if it is gone
        // by then.
        mActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                IWebView webView = mContainer.getWebView();
                if (webView != null) {
                    webView.evaluateJavascript(script);
                }
            }
        });
    }

    /**
     * Example: {"a":1} gives a=1, while the non-JSON text "abc" gives param="abc", and null or
     * empty input gives an empty map. Nested values stay JSONObject or JSONArray.
     */
    private static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
        } catch (JSONException e) {
            map.put("param", json);
        }
        return map;
    }

    /**
     * H5 页面中 js 调用原生方法的上下文
     */
    private class H5NativeContext implements INativeContext {
        /**
         * Null for synchronous calls, and it decides whether replies are stored or posted as
         * scripts.
         */
        private final String mCallback;
        private final Map<String, Object> mObjects = new HashMap<>();
        private String mSyncResult;
        /**
         * Set by the first success or fail, after which every reply method throws
         * IllegalStateException.
         */
        private boolean mDone;

        H5NativeContext(String callback) {
            mCallback = callback;
            // Snapshot of the bridge's shared objects, so putContextObject on this context affects
            // this call only.
            mObjects.putAll(mContextObjects);
        }

        @Override
        public Context getContext() {
            return mActivity == null ? null : mActivity.getContext();
        }

        @Override
        public IActivityProxy getActivity() {
            return mActivity;
        }

        @Override
        public IContainerProxy getContainer() {
            return mContainer;
        }

        @Override
        public Object getValue(String key) {
            return mObjects.get(key);
        }

        @Override
        public void putContextObjectMap(Map<String, Object> contextObjectMap) {
            if (contextObjectMap != null) {
                mObjects.putAll(contextObjectMap);
            }
        }

        @Override
        public void putContextObject(String key, Object contextObject) {
            mObjects.put(key, contextObject);
        }

        @Override
        public void callListener(JSONObject result) throws IllegalStateException {
            // String.valueOf turns a null JSONObject into the text "null".
            callListener(String.valueOf(result));
        }

        @Override
        public void callListener(String result) throws IllegalStateException {
            // Same as notify: an interim result that does not end the call.
            notify(result);
        }

        @Override
        public void fail(JSONObject result) throws IllegalStateException {
            fail(String.valueOf(result));
        }

        @Override
        public void fail(String result) throws IllegalStateException {
            // finish runs first, so a second final reply throws before anything is stored or
            // posted.
            finish();
            if (mCallback == null) {
                mSyncResult = result;
            } else {
                evaluate(JsMethodUtil.toErrorCallbackString(mCallback, result));
            }
        }

        @Override
        public void notify(JSONObject result) throws IllegalStateException {
            notify(String.valueOf(result));
        }

        @Override
        public void notify(String result) throws IllegalStateException {
            if (mDone) {
                throw new IllegalStateException("callback already finished");
            }
            // A synchronous call has nowhere to send interim results, so they are dropped.
            if (mCallback != null) {
                evaluate(JsMethodUtil.toListenCallbackString(mCallback, result));
            }
        }

        @Override
        public void success(JSONObject result) throws IllegalStateException {
            success(String.valueOf(result));
        }

        @Override
        public void success(String result) throws IllegalStateException {
            // As in fail, marking the call finished comes before the reply, so success after fail,
            // or the reverse, throws.
            finish();
            if (mCallback == null) {
                mSyncResult = result;
            } else {
                evaluate(JsMethodUtil.toSuccessCallbackString(mCallback, result));
            }
        }

        private void finish() {
            if (mDone) {
                throw new IllegalStateException("callback already finished");
            }
            mDone = true;
        }
    }
}
