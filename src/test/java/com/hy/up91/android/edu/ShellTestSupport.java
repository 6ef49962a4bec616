package com.hy.up91.android.edu;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.hy.up91.android.edu.base.AppRequestService;
import com.nd.hy.android.hermes.frame.action.ActionHandler;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * What the shell tests share: the parts of the app start the screens rely on (app context,
 * request manager, database) and the server stand-in.
 */
public final class ShellTestSupport {

    private ShellTestSupport() {
    }

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        AppContextUtils.init(app);
        // What the application's background start marks when it is done; screens wait for it.
        AppContext.setReady(true);
        ActionHandler.INSTANCE.init(AppRequestService.create(app));
        ActiveAndroid.initialize(app);
        LocalServer.start();
        return app;
    }

    public static void tearDown() {
        LocalServer.stop();
    }
}
