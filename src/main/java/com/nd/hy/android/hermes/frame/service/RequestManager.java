/*
 * Runs each Request on a fixed pool of worker threads and reports the outcome to its listeners on
 * the main thread. Two maps, both guarded by the instance lock, tie a request to its listeners and
 * to the Future of its running job, so equal requests share one job. A job builds the request's
 * task class and turns its result or exception into a success Bundle, an error Bundle or a
 * data-error flag. It then posts delivery to the main looper, where the outcome is dropped unless
 * the same Future is still registered, so cancelled or restarted jobs never report.
 */
package com.nd.hy.android.hermes.frame.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.hermes.frame.base.Request;
import com.nd.hy.android.hermes.frame.base.RequestTask;
import com.nd.hy.android.hermes.frame.exception.CustomRequestException;
import com.nd.hy.android.hermes.frame.exception.HermesException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 请求管理器：在后台线程池中执行请求（用请求的任务类处理），在主线程把结果交给监听者。
 * <p>
 * 相同（equals）的请求在执行中时不会重复执行，新的监听者加到正在执行的请求上。
 * 任务抛出 {@link HermesException} 时以 custom error 结束（数据中 "message" 为异常消息，
 * {@link CustomRequestException} 另带 "exception" 为其类），其他运行时异常以 data error 结束。
 * </p>
 */
public class RequestManager {

    /**
     * 请求结果的监听者
     */
    public interface RequestCallback {

        void onRequestFinished(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    /**
     * 页面使用的监听者
     */
    public interface RequestCallback2 extends RequestCallback {
    }

    /**
     * At most three requests run at once; further submissions wait in the pool's queue.
     */
    private static final int THREAD_COUNT = 3;

    private final Context context;

    private final ExecutorService executor;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by Request equals/hashCode, so equal requests share one listener list, and a listener
     * appears once per request.
     */
    private final Map<Request, List<RequestCallback>> listeners = new HashMap<Request, List<RequestCallback>>();

    /**
     * An entry exists from submission until delivery or cancellation; isRequestInProgress reads
     * exactly this.
     */
    private final Map<Request, Future<?>> inProgress = new HashMap<Request, Future<?>>();

    public RequestManager(Context context) {
        // Falls back to the given context only when getApplicationContext() returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.executor = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 执行请求；相同的请求正在执行时只加入监听者
     */
    public synchronized void execute(final Request request, RequestCallback listener) {
        // The listener is added before the in-progress check, so a second caller with an equal
        // request joins the running job and still gets its result.
        addRequestListener(listener, request);
        if (inProgress.containsKey(request)) {
            return;
        }
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                process(request);
            }
        });
        // Stored while still holding the lock; process reads the map under the same lock, so it
        // cannot look before this put.
        inProgress.put(request, future);
    }

    public synchronized boolean isRequestInProgress(Request request) {
        return inProgress.containsKey(request);
    }

    public synchronized void addRequestListener(RequestCallback listener, Request request) {
        if (listener == null || request == null) {
            return;
        }
        List<RequestCallback> list = listeners.get(request);
        if (list == null) {
            list = new ArrayList<RequestCallback>();
            listeners.put(request, list);
        }
        // A duplicate listener for the same request is ignored, so it is notified once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeRequestListener(RequestCallback listener, Request request) {
        List<RequestCallback> list = listeners.get(request);
        if (list != null) {
            list.remove(listener);
            // Emptied lists are removed; cancelRequests relies on a missing key meaning that no
            // listener is left.
            if (list.isEmpty()) {
                listeners.remove(request);
            }
        }
    }

    /**
     * 移除监听者的所有请求；不再有监听者且可取消的请求被取消
     */
    public synchronized void cancelRequests(RequestCallback listener) {
        // Iterates over a copy because removeRequestListener may delete keys from listeners.
        for (Request request : new ArrayList<Request>(listeners.keySet())) {
            removeRequestListener(listener, request);
            // A request is cancelled only when this was its last listener and it is cancelable. A
            // non-cancelable one keeps running, and its result later reaches no listener.
            if (!listeners.containsKey(request) && request.isCancelable()) {
                Future<?> future = inProgress.remove(request);
                if (future != null) {
                    // cancel(true) interrupts a running worker; removing the entry first makes any
                    // late delivery fail the Future check.
                    future.cancel(true);
                }
            }
        }
    }

    private void process(final Request request) {
        final Future<?> self;
        synchronized (this) {
            // An interrupted worker takes self as null, which later forces its outcome to be
            // discarded.
            self = Thread.currentThread().isInterrupted() ? null : inProgress.get(request);
        }
        Bundle result = null;
        Bundle error = null;
        boolean dataError = false;
        try {
            // The task class needs an accessible no-argument constructor; failing to create it
            // lands in the generic catch as a data error.
            RequestTask task = request.getTaskClass().newInstance();
            result = task.process(context, request);
            // A null result becomes an empty Bundle, so in deliver a non-null result alone marks
            // success.
            if (result == null) {
                result = new Bundle();
            }
        } catch (HermesException e) {
            error = new Bundle();
            error.putString("message", e.getMessage());
            if (e instanceof CustomRequestException) {
                error.putSerializable("exception", e.getClass());
            }
        } catch (Exception e) {
            // Any other Exception, including a RuntimeException from the task, becomes a data
            // error with no details kept.
            dataError = true;
        }
        final Bundle finalResult = result;
        final Bundle finalError = error;
        final boolean finalDataError = dataError;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RequestManager.this) {
                    // Example: request A runs with Future F1, is cancelled, then executed again
                    // with F2. F1's late post sees F2 registered and returns, leaving F2 to
                    // report.
                    if (self == null || inProgress.get(request) != self) {
                        // 已被取消，或相同的请求已重新执行
                        return;
                    }
                    deliver(request, finalResult, finalError, finalDataError);
                }
            }
        });
    }

    private void deliver(Request request, Bundle result, Bundle error, boolean dataError) {
        List<RequestCallback> targets;
        synchronized (this) {
            // This nested synchronized re-enters the lock the posted runnable already holds. A
            // missing entry means the request was cancelled, and its listeners are discarded too.
            if (inProgress.remove(request) == null) {
                // 已被取消
                listeners.remove(request);
                return;
            }
            // Listeners are detached before the callbacks run, so one added afterwards for an
            // equal request belongs to a new job.
            List<RequestCallback> list = listeners.remove(request);
            targets = list == null ? new ArrayList<RequestCallback>() : list;
        }
        for (RequestCallback listener : targets) {
            // Outcome precedence is success, then data error, otherwise custom error with a Bundle
            // holding "message" and possibly "exception".
            if (result != null) {
                listener.onRequestFinished(request, result);
            } else if (dataError) {
                listener.onRequestDataError(request);
            } else {
                listener.onRequestCustomError(request, error);
            }
        }
    }
}
