/*
 * Runs app start-up in three stages that share one static AppInitializer. initialize first runs
 * doInit synchronously, timed, through InitRunnable. A background task then starts services and
 * calls onInitModules. When it finishes, the app is marked ready, a ready event is posted, and a
 * second background task runs onInitAsync. destroy and exit tear the services down and end the
 * process.
 */
package com.nd.hy.android.hermes.frame;

import android.content.Context;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.BackgroundTask;
import com.nd.hy.android.commons.util.time.StopWatch;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.base.HermesLogger;
import com.nd.hy.android.hermes.frame.service.RequestManager;

/**
 * App and business module init and destroy
 */
public abstract class AppBootstrap {

    /**
     * Static, so every AppBootstrap instance shares the same services and their run-once flags.
     */
    private static AppInitializer initializer = new AppInitializer();

    /**
     * Package-private entry point for InitRunnable, so the timed step dispatches to the
     * overridable initWithContext.
     */
    final void doInit(Context context) {
        initWithContext(context);
    }

    public void initialize(Context context) {
        Runnable runnable = InitRunnable.create(this, context);
        // Measures only the synchronous stage; the background stages started next are not part of
        // this duration, which is logged at error level above 10 and at debug level otherwise.
        long duration = StopWatch.measure(runnable);

        /* 后台线程 */
        initInBackground();

        /* 加载耗时统计 */
        if (duration > 10) {
            HermesLogger.E.print("onInitialize cost time(ms): " + duration);
        } else {
            HermesLogger.D.print("onInitialize cost time(ms): " + duration);
        }
    }

    private void initInBackground() {
        new BackgroundTask() {
            @Override
            public Object call() throws Exception {
                return runInBackground();
            }

            public Void runInBackground() throws Exception {
                // Services are started before modules, so onInitModules can rely on them.
                initializer.initServices();
                onInitModules();
                return null;
            }

            @Override
            protected void onFinished() throws RuntimeException {
                super.onFinished();
                //加载完成消息
                AppContext.setReady(true);
                // The ready flag is set before the event is posted, so subscribers already see
                // AppContext as ready.
                EventBus.post("sGlobalEventApplicationIsReady");

                AppContext.setDebugEnabled(true);

                // onInitAsync runs only after readiness is announced, in its own background task.
                initAfterBackground();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                HermesLogger.E.print(e);
            }
        }.execute();
    }

    private void initAfterBackground() {
        new BackgroundTask() {
            @Override
            public Object call() throws Exception {
                return runInBackground();
            }

            public Void runInBackground() throws Exception {
                onInitAsync();
                return null;
            }
        }.execute();
    }

    protected void onInitAsync() {

    }

    protected abstract void onInitModules();

    protected void initWithContext(Context context) {
        initWithManager(context, null);
    }

    protected void initWithManager(Context context, RequestManager requestManager) {
        initializer.init(context, requestManager);
    }


    public void destroy() {
        // Subclass teardown runs before the shared services are disposed.
        onDestroy();
        initializer.disposeServices();
    }

    protected abstract void onDestroy();

    public void exit() {
        initializer.killProcess();
    }
}
