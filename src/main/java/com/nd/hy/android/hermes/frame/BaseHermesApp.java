/*
 * Application base that wires AppBootstrap into onCreate and exposes its stages as hooks. The
 * synchronous stage builds the RequestManager from createRequestManager and then calls onPostInit.
 * The background stages call the subclass's onInitModules and, after readiness, initCommonModules.
 * exitApp tears everything down and ends the process.
 */
package com.nd.hy.android.hermes.frame;

import android.app.Application;
import android.content.Context;

import com.nd.hy.android.commons.time.TimeManager;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.service.RequestManager;

/**
 * 需要实现module init和destroy
 */
public abstract class BaseHermesApp extends Application {

    private AppBootstrap bootstrap = new AppBootstrap() {
        @Override
        protected void initWithContext(Context context) {
            super.initWithManager(context, createRequestManager());
            onPostInit();
        }

        @Override
        protected void onInitModules() {
            BaseHermesApp.this.onInitModules();
        }

        @Override
        protected void onInitAsync() {
            super.onInitAsync();
            initCommonModules();
        }

        @Override
        protected void onDestroy() {
            onDestroyModules();
        }
    };

    /**
     * Final, so subclasses customize start-up only through the hooks.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        bootstrap.initialize(this);
    }

    protected RequestManager createRequestManager() {
        return null;
    }

    protected void onPostInit() {
    }

    protected void initCommonModules() {
        TimeManager.init(this);
    }

    /**
     * onCreate passes this Application as the stored context; the instanceof check makes the call
     * do nothing when another context is stored.
     */
    public static void exitApp() {
        Context context = AppContext.getAppContext();
        if (context instanceof BaseHermesApp) {
            BaseHermesApp application = (BaseHermesApp) context;
            if (application.bootstrap != null) {
                application.bootstrap.destroy();
                application.bootstrap.exit();
            }
        }
    }

    protected abstract void onInitModules();

    protected abstract void onDestroyModules();
}
