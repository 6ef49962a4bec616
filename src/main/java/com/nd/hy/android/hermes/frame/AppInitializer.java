/*
 * Owns the app-wide services behind the bootstrap. init stores the context and sets up the
 * ActionHandler. initServices starts network-state tracking and the ActiveAndroid database, and
 * disposeServices shuts those and other managers down. init must run first, since initServices
 * reads the context it stored.
 */
package com.nd.hy.android.hermes.frame;

import android.content.Context;
import android.os.Process;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.commons.time.TimeManager;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.commons.util.time.StopWatch;
import com.nd.hy.android.hermes.frame.action.ActionHandler;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.hy.android.hermes.frame.service.RequestManager;

public class AppInitializer {

    private boolean destroyed;
    private boolean initialized;

    public void init(final Context context, RequestManager requestManager) {
        AppContext.setAppContext(context);
        ActionHandler.INSTANCE.init(requestManager);
    }

    /**
     * Synchronized with the initialized flag so a successful start happens once even if called
     * from several threads; the flag is set only after both services start.
     */
    public synchronized void initServices() {
        if (initialized) {
            return;
        }

        StopWatch timer = new StopWatch();

        Context context = AppContext.getAppContext();
        NetStateManager.init(context);
        timer.lap("NetStateManager init");

        ActiveAndroid.initialize(context);
        timer.lap("ActiveAndroid init");
        initialized = true;
    }

    /**
     * The destroyed flag makes repeat calls no-ops; it is separate from initialized, so a later
     * initServices call does not restart the services.
     */
    public synchronized void disposeServices() {
        if (destroyed) {
            return;
        }
        TimeManager.destroy();
        ActiveAndroid.dispose();
        NetStateManager.destroy(AppContext.getAppContext());
        PageManager.INSTANCE.destroy();
        destroyed = true;
    }

    public static void killProcess() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
