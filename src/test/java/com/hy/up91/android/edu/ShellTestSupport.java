package com.hy.up91.android.edu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.hy.up91.android.edu.base.AppRequestService;
import com.nd.hy.android.hermes.frame.action.ActionHandler;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.up591.android.R;

import java.lang.reflect.Field;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.robolectric.Shadows.shadowOf;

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

    /** Opens the home screen, taps its entry `entryId` and opens the screen it starts, as the app does. */
    public static Activity openFromHome(int entryId) {
        Activity home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(entryId).performClick();
        return openNext(home);
    }

    /** Opens the screen that `from` (or, for the navigator's starts, the application) started last. */
    public static Activity openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The code on the picture a captcha dialog shows, once the dialog's image has fetched it from
     * the UC stand-in (what the user reads off the picture).
     */
    public static String pictureCode(Dialog dialog) throws Exception {
        Object request = dialog.findViewById(R.id.iv_verify_code).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        final String session = String.valueOf(model.get(request)).replaceAll(".*/sessions/([^/]+)/identify_code", "$1");
        Screens.waitFor(() -> UcRoutes.identifyCodeOf(session) != null);
        return UcRoutes.identifyCodeOf(session);
    }

    public static void tearDown() {
        LocalServer.stop();
    }
}
