/*
 * Drives the app's screens in Robolectric shell tests. setUp starts LocalServer and the
 * application and waits for AppContext. openFromHome and openNext build the activity a screen
 * started and record it in OPENED, and the sign-in helpers fill and submit the login form against
 * UcRoutes. destroyFinished and tearDown clean up between tests. Order matters: setUp comes before
 * any screen, and the action that starts an activity comes before openNext.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.hy.android.hermes.frame.base.AppContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the shell tests share: the server stand-in, the wait for the app's own start, and opening
 * screens the way the app opens them.
 */
public final class ShellTestSupport {

    /** The screens openNext opened in this test. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<ActivityController<? extends Activity>>();

    private ShellTestSupport() {
    }

    /**
     * Starts the server stand-in, then the application's own start (EduApp), and waits until it is
     * done. In a class marked {@code @LazyApplication(LazyApplication.LazyLoad.ON)} Robolectric
     * creates the application only here, so the start's own requests (the UC sign-in session, the
     * online parameters) reach the stand-in; other classes start it in their @BeforeClass.
     */
    public static Application setUp() {
        // The server starts before getApplication because in a lazy-application class that call
        // creates the application, and the start's requests must find the server running.
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Waits about 30 s at most. A timeout or an exception from the check reaches the
            // caller wrapped in an AssertionError.
            Screens.waitFor(() -> AppContext.isReady());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return app;
    }

    /** Opens the home screen, taps its entry `entryId` and opens the screen it starts, as the app does. */
    public static Activity openFromHome(int entryId) {
        // Each call builds a fresh home screen, which is not recorded in OPENED.
        Activity home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(entryId).performClick();
        return openNext(home);
    }

    /**
     * Destroys the screens opened here that the app has finished, as the system does (Robolectric
     * leaves them running, with their loaders still writing to the next test's database).
     */
    public static void destroyFinished() {
        for (Iterator<ActivityController<? extends Activity>> i = OPENED.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> screen = i.next();
            // Only finished screens are destroyed and removed. Screens still running stay listed
            // for later calls.
            if (screen.get().isFinishing()) {
                screen.destroy();
                i.remove();
            }
        }
    }

    /** Opens the screen that `from` (or, for the navigator's starts, the application) started last. */
    public static Activity openNext(Activity from) {
        // Reading a started intent consumes it, so a second openNext for the same start gets the
        // following start or none. The application's starts are the fallback; if neither holds
        // one, next is null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            // The component's class name is resolved by reflection. setup takes the activity
            // through create, start, resume and visible.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, next).setup();
            OPENED.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The code on the picture a captcha dialog shows, once the dialog's image has fetched it from
     * the UC stand-in (what the user reads off the picture).
     */
    public static String pictureCode(Dialog dialog) throws Exception {
        // The captcha image view's tag holds the image request, and its private model field is
        // read reflectively.
        Object request = dialog.findViewById(R.id.iv_verify_code).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        // The regex keeps only the session id from a path shaped .../sessions/{id}/identify_code.
        // For example, .../sessions/abc/identify_code gives abc.
        final String session = String.valueOf(model.get(request)).replaceAll(".*/sessions/([^/]+)/identify_code", "$1");
        // Polls until UcRoutes holds a code for that session, then returns it.
        Screens.waitFor(() -> UcRoutes.identifyCodeOf(session) != null);
        return UcRoutes.identifyCodeOf(session);
    }

    /** Registers the account as the app's sign-up does, then signs in with it from the home screen's login entry. */
    public static void signInFromHome(String account, String password) throws Exception {
        // The account is registered with the password run through the UC manager's encrypt. The
        // plain password is what logIn then types into the form.
        UcRoutes.registerAccount(account, UCManager.getInstance().getUCManagerProxy().encrypt(password));
        logIn((AucLoginActivity) openFromHome(R.id.tv_home_login), account, password);
    }

    /** Signs in from the guide's login entry and hands the login's result back to the guide, as the app does. */
    public static void signInFromGuide(Activity guide, String account, String password) throws Exception {
        guide.findViewById(R.id.btn_bottom).performClick();
        // The request is peeked before openNext, because openNext consumes the started intent and
        // the request is needed afterwards to hand the result back.
        Intent request = shadowOf(guide).peekNextStartedActivityForResult().intent;
        AucLoginActivity login = (AucLoginActivity) openNext(guide);
        logIn(login, account, password);
        // The login's result code and intent go back to the guide as if the system delivered them.
        shadowOf(guide).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private static void logIn(final AucLoginActivity login, String account, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Sign-in counts as done once the login activity finishes. A sign-in that never finishes
        // ends in the timeout error.
        Screens.waitFor(() -> login.isFinishing());
    }

    /**
     * Opens the home screen's course switcher, expands `special` and waits until its `course` row
     * shows; returns the dialog's view.
     */
    public static View openCourseSwitcher(String special, String course) throws Exception {
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(R.id.tv_home_switch_course).performClick();
        // The dialog fragment appears asynchronously, so the test polls for its tag before reading
        // its window.
        Screens.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CourseSwitcherDialog") != null);
        View root = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CourseSwitcherDialog"))
                .getDialog().getWindow().getDecorView();
        // clickRow is retried until the special row shows and has been clicked. The course rows it
        // expands are then awaited separately.
        Screens.waitFor(() -> clickRow(root, special));
        Screens.waitFor(() -> row(root, course) != null);
        return root;
    }

    /** Taps the switcher's row titled `title`; false while it does not show. */
    public static boolean clickRow(View root, String title) {
        View row = row(root, title);
        if (row != null) {
            row.performClick();
        }
        return row != null;
    }

    private static View row(View root, String title) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_course_switcher);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Course rows, whose root id is rl_course_root, keep their title in tv_course_title;
            // all other rows use tv_special_title.
            TextView text = (TextView) row.findViewById(row.getId() == R.id.rl_course_root ? R.id.tv_course_title : R.id.tv_special_title);
            // contentEquals compares characters, whatever CharSequence type the view's text is.
            if (title.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }

    public static void tearDown() {
        LocalServer.stop();
        // Screens still in OPENED are forgotten here, not destroyed.
        OPENED.clear();
    }
}
