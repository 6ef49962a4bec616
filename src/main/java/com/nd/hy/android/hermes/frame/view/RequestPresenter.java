/*
 * Tracks requests that a Fragment or Activity sends through ActionHandler and routes their results
 * to per-request callbacks held in a bounded LRU map. sendAction stores each request with its
 * callback, and RequestManager then calls the RequestCallback2 methods, which look up the entry,
 * usually remove it, and notify the callback. saveState writes the owner's fields, the pending
 * requests and their callback classes into the Bundle, and restoreState rebuilds the map with new
 * callback instances; resendPendingRequests then reattaches the requests that are still running. A
 * Bundle callback is held back until HermesApp reports ready.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.util.LruCache;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.EventReceiver;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionHandler;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.Request;
import com.nd.hy.android.hermes.frame.exception.CustomRequestException;
import com.nd.hy.android.hermes.frame.service.RequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * <b>@className:</b>RequestPresenter<br>
 * <b>@description:</b>用于处理Fragment请求的生命周期回调的处理<br>
 */
public class RequestPresenter implements RequestManager.RequestCallback2 {

    /**
     * Read when each instance builds its cache, so a change affects only presenters created later;
     * the cache holds at most this many entries.
     */
    public static int cacheSize = 10;

    private Object owner;

    /**
     * Set from HermesApp.isReady and switched to true once the deferred callback runs.
     */
    private boolean appReady = false;

    /**
     * Keyed by Request, so lookups depend on Request's equals and hashCode; adding an entry past
     * the limit evicts the least recently used one, whose callback then gets no result.
     */
    protected LruCache<Request, RequestCallback> pendingCallbacks = new LruCache(cacheSize);

    protected Callback<Bundle> bundleCallback;

    /** 自增Id */
    private static final AtomicInteger idCounter = new AtomicInteger();

    /**
     * Presenter持有Fragment或Activity发出的请求的回调。
     */
    public RequestPresenter(Object owner, Callback<Bundle> bundleCallback) {
        this.owner = owner;

        this.bundleCallback = bundleCallback;
    }

    public void restoreState(Bundle savedInstanceState){
    	// Fields are loaded before the request map is rebuilt from the same Bundle.
    	RestoreUtil.loadState(savedInstanceState, owner);
        restoreRequests(savedInstanceState);
    }

    public void initWhenReady(final Bundle savedInstanceState) {
        appReady = HermesApp.isReady();
        if (appReady) {
            bundleCallback.callback(savedInstanceState);
        } else {
            waitForAppReady(savedInstanceState);
        }
    }

    private void waitForAppReady(final Bundle savedInstanceState) {
        if (!appReady) {
            // The receiver removes itself after its first event, and unregisterBus removes it if
            // that event never arrives.
            eventListener = new EventReceiver<Object>() {
                @Override
                public void onEvent(String eventTag, Object obj) {
                    runCallbackOnce(savedInstanceState);
                    EventBus.unregisterReceiver(this);
                }
            };
            EventBus.registerReceiver(eventListener, "sGlobalEventApplicationIsReady");
        }
    }

    private EventReceiver eventListener;

    private void runCallbackOnce(Bundle savedInstanceState) {
        // Keeps the deferred callback from running twice.
        if (!appReady) {
            bundleCallback.callback(savedInstanceState);
            appReady = true;
        }
    }

    /**
     * Restored request，需要从栈中还原
     */
    private void restoreRequests(Bundle savedInstanceState) {

        // Cleared first, so entries from before the restore never mix with restored ones, even
        // when the Bundle is null.
        pendingCallbacks.evictAll();

        if (savedInstanceState != null) {
            List<Request> pendingRequests = savedInstanceState.getParcelableArrayList("savedStateRequestList");
            try {
                List<RequestCallback> restoreRequestCallbackList = restoreCallbacks(savedInstanceState);
                if (pendingRequests != null && restoreRequestCallbackList != null) {
                    // Requests and callbacks were saved as parallel lists, so they are paired by
                    // index only when the counts match; otherwise nothing is restored.
                    if (pendingRequests.size() == restoreRequestCallbackList.size()) {
                        for (int i = 0, size = pendingRequests.size(); i < size; i++) {
                            pendingCallbacks.put(pendingRequests.get(i), restoreRequestCallbackList.get(i));
                        }
                    }
                }
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 保存request
     */
    private void saveRequests(Bundle savedInstanceState) {
        List<Request> pendingRequests = new ArrayList<Request>();
        List<RequestCallback> callbacks = new ArrayList<RequestCallback>();
        // snapshot copies the cache, and both lists are filled in the same loop, so index i in
        // each list belongs to the same entry.
        Map<Request, RequestCallback> pendingRequestsMap = pendingCallbacks.snapshot();
        for (Map.Entry<Request, RequestCallback> entry : pendingRequestsMap.entrySet()) {
            pendingRequests.add(entry.getKey());
            callbacks.add(entry.getValue());
        }
        // The cast holds because pendingRequests was created as an ArrayList.
        savedInstanceState.putParcelableArrayList("savedStateRequestList", (ArrayList<Request>) pendingRequests);
        saveCallbackClasses(savedInstanceState, callbacks);
    }

    private void saveCallbackClasses(Bundle savedInstanceState, List<RequestCallback> callbacks) {
        if (callbacks != null) {
            // Only the classes are stored, not the callbacks' state, and null callbacks are
            // skipped.
            ArrayList<Class<RequestCallback>> callbackClazzList = new ArrayList<Class<RequestCallback>>(callbacks.size());
            for (RequestCallback requestCallback : callbacks) {
                if(requestCallback != null) {
                    callbackClazzList.add((Class<RequestCallback>) requestCallback.getClass());
                }
            }
            savedInstanceState.putSerializable("savedStateRequestCallbackList", callbackClazzList);
        }
    }


    private ArrayList<RequestCallback> restoreCallbacks(Bundle savedInstanceState) throws IllegalAccessException, InstantiationException {
        ArrayList<RequestCallback> callbacks;
        // A null Bundle yields an empty list.
        if (savedInstanceState == null) {
            callbacks = new ArrayList<RequestCallback>();
        } else {
            callbacks = new ArrayList<RequestCallback>();
            ArrayList<Class<RequestCallback>> callbacksClassList = (ArrayList<Class<RequestCallback>>) savedInstanceState.getSerializable("savedStateRequestCallbackList");
            // Each class is created through its no-argument constructor, so a restored callback is
            // a new object without the original's field values; a class without an accessible one
            // makes newInstance throw.
            for (Class<RequestCallback> clazz : callbacksClassList) {
                callbacks.add(clazz.newInstance());
            }
        }
        return callbacks;
    }

    /**
     * A process-wide counter, separate from the one in LifecyclePresenter; the first call returns
     * 1.
     */
    public static int nextId() {
        return idCounter.addAndGet(1);
    }

    public void registerBus(){
        EventBus.register(owner);
    }

    /**
     * 恢复被销毁之前的请求
     */
    public void resendPendingRequests() {
        // Iterating over a snapshot lets the loop remove entries from the live cache without
        // disturbing the iteration.
        Set<Map.Entry<Request, RequestCallback>>ent = pendingCallbacks.snapshot().entrySet();
        RequestManager requestHandler = getRequestManager();
        for (Map.Entry<Request, RequestCallback> entry : ent) {
            Request request = entry.getKey();
            // 仍在执行的请求重新绑定回调，其余的从缓存中移除
            if (requestHandler.isRequestInProgress(request)) {
                requestHandler.addRequestListener(this, request);
            }
            else {
                // Requests no longer in progress are unhooked and dropped, so their callbacks are
                // not called from here.
                requestHandler.removeRequestListener(this, request);
                pendingCallbacks.remove(request);
            }
        }
    }

    /**
     * 取消所有请求
     */
    public void cancelRequests() {
        // Skips the manager call when nothing is pending.
        if (pendingCallbacks.size() > 0) {
            getRequestManager().cancelRequests(this);
        }
    }

    public void saveState(Bundle outState) {
    	RestoreUtil.saveState(outState, owner);
        // The order pairs with restoreState: owner fields first, then the request list and the
        // callback classes.
        saveRequests(outState);
    }

    public void unregisterBus(){
        if(eventListener != null) {
            EventBus.unregisterReceiver(eventListener);
        }
        EventBus.unregister(owner);
    }


    public <Result extends Serializable> void sendAction(Action<Result> action, RequestCallback<Result> callback) {
        // This presenter is passed as the listener the manager reports to, and the returned
        // Request becomes the map key.
        Request request = ActionHandler.INSTANCE.postAction(action, this);
        pendingCallbacks.put(request, callback);
    }

    protected RequestManager getRequestManager() {
        return ActionHandler.INSTANCE.getRequestManager();
    }

    @Override
    public void onRequestFinished(Request request, Bundle response) {

        // The entry is looked up and then removed, so each callback gets one terminal result; a
        // missing entry, for example an evicted one, is ignored.
        RequestCallback callback = pendingCallbacks.get(request);
        pendingCallbacks.remove(request);
        if (callback != null) {
            // A response without the bundle-result key still counts as success and is delivered as
            // null.
            if (response.containsKey("bundle-result")) {
                callback.onSuccess(response.getSerializable("bundle-result"));
            }
            else {
                callback.onSuccess(null);
            }

        }
    }

    @Override
    public void onRequestConnectionError(Request request, int errorCode) {
        RequestCallback callback = pendingCallbacks.get(request);
        pendingCallbacks.remove(request);
        if (callback != null) {
            callback.onFail(RequestCallback.ErrorTypeEnum.CONNECTION);
        }
    }

    @Override
    public void onRequestDataError(Request request) {
        RequestCallback callback = pendingCallbacks.get(request);
        pendingCallbacks.remove(request);
        if (callback != null) {
            callback.onFail(RequestCallback.ErrorTypeEnum.DATA_ERROR);
        }
    }

    @Override
    public void onRequestCustomError(Request request, Bundle resultData) {
        RequestCallback callback = pendingCallbacks.get(request);
        // Unlike the other handlers, this one removes the entry only for a fatal error, so after a
        // non-fatal one the callback stays registered for later results of the same request.
        if (callback != null) {
            String message = resultData.getString("message");
            Class<? extends CustomRequestException> exceptionClass = getExceptionClass(resultData);
            RequestError error = buildError(request, resultData, message, exceptionClass);
            // buildError returns null unless a subclass overrides it, so by default every custom
            // error becomes the fatal default error and the entry is dropped.
            if (error == null) {
                error = createDefaultError(resultData);
            }
            if (error.isFatal()) {
                pendingCallbacks.remove(request);
            }
            callback.onFail(error);
        }
        else {
            // With no callback there is nothing to notify, so only the key is dropped.
            pendingCallbacks.remove(request);
        }
    }

    private Class<? extends CustomRequestException> getExceptionClass(Bundle resultData) {
        // Null when the response carries no exception class.
        return (resultData.containsKey("exception"))
                ? (Class<? extends CustomRequestException>) resultData.getSerializable("exception")
                : null;
    }

    private RequestError createDefaultError(Bundle resultData) {
        // Falls back to the CUSTOM type's message when resultData is null or has no message.
        final String errorMessage = ((resultData != null) && (resultData.containsKey("message")))
                ? resultData.getString("message")
                : RequestCallback.ErrorTypeEnum.CUSTOM.getMessage();

        final Bundle extras = (resultData != null) ? resultData : new Bundle();

        RequestError error = new RequestError() {
            private Bundle data = extras;

            @Override
            public boolean isFatal() {
                // Always fatal, so onRequestCustomError removes the pending entry.
                return true;
            }

            @Override
            public String getMessage() {
                return errorMessage;
            }
        };

        return error;
    }

    /**
     * Hook for subclasses to map a custom error; message and exceptionClass come from resultData,
     * and returning null selects createDefaultError.
     */
    protected RequestError buildError(Request request, Bundle resultData, String message,
            Class<? extends CustomRequestException> exceptionClass) {
        return null;
    }

    /**
     * isFatal decides whether the pending callback is removed after onFail.
     */
    public interface RequestError extends RequestCallback.ErrorInfo {

        public boolean isFatal();

    }

}
