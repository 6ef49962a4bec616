/*
 * Runs call() on an executor while its callbacks run on a handler's looper, which is the main
 * looper by default. execute wraps a new Task in a FutureTask; on the worker thread the Task runs
 * onPreExecute, call and onSuccess in order, and waits for the handler thread to finish each
 * callback. Any Exception along the way goes to onInterrupted or onException, any other Throwable
 * goes to onThrowable, and onFinally always runs last. cancel works only after future() or
 * execute() has been called.
 */
package com.nd.hy.android.commons.util;

import android.os.Handler;
import android.os.Looper;

import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 后台执行 {@link #call()}，再在主线程回调 onSuccess / onException / onFinally。
 * 回调中抛出的异常交给 onException 处理。
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    protected static final int DEFAULT_POOL_SIZE = 25;

    /**
     * Shared by every task that has no executor of its own: at most 25 tasks run at once and the
     * rest wait in the pool's queue.
     */
    protected static final ExecutorService DEFAULT_EXECUTOR = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);

    protected Handler handler;

    protected Executor executor;

    protected FutureTask<Void> future;

    public SafeAsyncTask() {
        this.executor = DEFAULT_EXECUTOR;
    }

    public SafeAsyncTask(Handler handler) {
        this.handler = handler;
        this.executor = DEFAULT_EXECUTOR;
    }

    public SafeAsyncTask(Executor executor) {
        this.executor = executor;
    }

    public SafeAsyncTask(Handler handler, Executor executor) {
        this.handler = handler;
        this.executor = executor;
    }

    public FutureTask<Void> future() {
        // Each call makes a new FutureTask and replaces the field, so after two executions cancel
        // reaches only the latest one.
        future = new FutureTask<Void>(newTask());
        return future;
    }

    public SafeAsyncTask<ResultT> executor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void execute() {
        executor.execute(future());
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future == null) {
            throw new UnsupportedOperationException("You cannot cancel this task before calling future()");
        }
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * 在 call 之前于主线程调用
     */
    protected void onPreExecute() throws Exception {
    }

    /**
     * @param t call 的返回值
     */
    protected void onSuccess(ResultT t) throws Exception {
    }

    /**
     * call 被中断时调用，默认交给 onException
     */
    protected void onInterrupted(Exception e) {
        onException(e);
    }

    /**
     * call 或回调抛出异常时调用
     */
    protected void onException(Exception e) throws RuntimeException {
        onThrowable(e);
    }

    protected void onThrowable(Throwable t) throws RuntimeException {
        android.util.Log.e("SafeAsyncTask", "Throwable caught during background processing", t);
    }

    /**
     * 无论成功失败，最后在主线程调用
     */
    protected void onFinally() throws RuntimeException {
    }

    protected Task<ResultT> newTask() {
        return new Task<ResultT>(this);
    }

    public static class Task<ResultT> implements Callable<Void> {
        protected SafeAsyncTask<ResultT> parent;
        protected Handler handler;

        public Task(SafeAsyncTask<ResultT> parent) {
            this.parent = parent;
            // Without a handler from the constructor, callbacks are delivered on the main looper.
            this.handler = parent.handler != null ? parent.handler : new Handler(Looper.getMainLooper());
        }

        public Void call() throws Exception {
            try {
                doPreExecute();
                // An exception thrown by onPreExecute skips call entirely, and one thrown by
                // onSuccess is reported through onException as if call had failed.
                doSuccess(doCall());
            } catch (final Exception e) {
                try {
                    // If onException or onInterrupted throws, the new exception is only logged, so
                    // onFinally still runs.
                    doException(e);
                } catch (Exception f) {
                    android.util.Log.e("SafeAsyncTask", "exception in onException", f);
                }
            } catch (final Throwable t) {
                try {
                    doThrowable(t);
                } catch (Exception f) {
                    android.util.Log.e("SafeAsyncTask", "exception in onThrowable", f);
                }
            } finally {
                // An exception from onFinally leaves call and is kept by the FutureTask, where it
                // can be reached only through get.
                doFinally();
            }
            return null;
        }

        protected void doPreExecute() throws Exception {
            postToUiThreadAndWait(new Callable<Object>() {
                public Object call() throws Exception {
                    parent.onPreExecute();
                    return null;
                }
            });
        }

        protected ResultT doCall() throws Exception {
            return parent.call();
        }

        protected void doSuccess(final ResultT r) throws Exception {
            postToUiThreadAndWait(new Callable<Object>() {
                public Object call() throws Exception {
                    parent.onSuccess(r);
                    return null;
                }
            });
        }

        protected void doException(final Exception e) throws Exception {
            postToUiThreadAndWait(new Callable<Object>() {
                public Object call() throws Exception {
                    // InterruptedException and InterruptedIOException go to onInterrupted instead
                    // of onException; this happens, for example, when cancel(true) interrupts a
                    // worker that is blocked waiting.
                    if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
                        parent.onInterrupted(e);
                    } else {
                        parent.onException(e);
                    }
                    return null;
                }
            });
        }

        protected void doThrowable(final Throwable e) throws Exception {
            postToUiThreadAndWait(new Callable<Object>() {
                public Object call() throws Exception {
                    parent.onThrowable(e);
                    return null;
                }
            });
        }

        protected void doFinally() throws Exception {
            postToUiThreadAndWait(new Callable<Object>() {
                public Object call() throws Exception {
                    parent.onFinally();
                    return null;
                }
            });
        }

        /**
         * 在主线程执行并等待其结束；已在主线程上时直接执行
         */
        protected void postToUiThreadAndWait(final Callable<?> c) throws Exception {
            // Callbacks already on the handler's looper run inline, because posting and then
            // waiting would block that looper on a message it can never process.
            if (Looper.myLooper() == handler.getLooper()) {
                c.call();
                return;
            }
            final Object lock = new Object();
            final Exception[] exceptions = new Exception[1];
            final boolean[] done = new boolean[1];
            // The post happens while this thread holds lock, so the runnable cannot set done and
            // notify before this thread enters wait, which releases lock; the loop also covers
            // spurious wakeups.
            synchronized (lock) {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            c.call();
                        } catch (Exception e) {
                            exceptions[0] = e;
                        } finally {
                            synchronized (lock) {
                                done[0] = true;
                                lock.notifyAll();
                            }
                        }
                    }
                });
                while (!done[0]) {
                    lock.wait();
                }
            }
            if (exceptions[0] != null) {
                // An exception from the callback is rethrown on the worker thread, where Task.call
                // routes it.
                throw exceptions[0];
            }
        }
    }
}
