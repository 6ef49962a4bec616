/*
 * Drives the whole app in one Robolectric test and saves a numbered picture of each screen it
 * reaches. Before any screen is built, the server is started for the class, the phone-state
 * permission is granted and a device id is set. The test then builds the guide, waits for
 * AppContext to report ready, and clicks from the guide to home and from home into each entry.
 * open() follows each click by taking the next started intent from the activity or, failing that,
 * from the application. It builds that activity, waits until its texts stop changing and passes it
 * to show(), which numbers the screens through the one shared counter.
 */
package com.hy.up91.android.edu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the program in Robolectric with the server stand-in. The
 * Application named in the manifest starts, the launcher (guide) opens, the tourist button signs in
 * and the home screen opens; from there each entry opens its screen the way the app does. Every
 * screen's texts are printed and its picture is written to target/screens/.
 *
 *     mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Number of screens shown so far. show() increments it before naming, so the first picture is
     * 01 and the file names sort in the order the screens were reached.
     */
    private int screen;

    /** The server is up before the Application starts, so the start's own requests reach it. */
    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after every test in the class and pairs with startServer.
        LocalServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Granted before any activity exists, so the app's first TelephonyManager read during
        // start-up is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The emulated phone's device id: the tourist account is made from it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        // setup() takes the guide through create, start and resume and makes it visible before the
        // wait for the application's readiness begins.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide's views are set up once the application's background start is done.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled by Screens.waitFor; nothing is shown until it returns true.
                return AppContext.isReady();
            }
        });
        show("guide", guide);

        // 游客进入：设备登录后同步用户，再进入首页（或先选择考区）
        guide.findViewById(R.id.btn_direct_into).performClick();
        // The click may start the next screen from the guide or from the application, and open()
        // checks both. If the first screen is not HomeActivty (for example, a course-area choice),
        // the screen that one starts is opened and used as home.
        Activity home = open(guide, "home");
        if (!home.getClass().getSimpleName().equals("HomeActivty")) {
            home = open(home, "home");
        }

        home.findViewById(R.id.mev_race).performClick();
        // The race screen's tabs are clicked in place instead of through open(), because a tab
        // switch starts no new activity.
        Activity main = open(home, "race");
        clickTab(main, R.id.rb_tab_paper, "paper");
        clickTab(main, R.id.rb_tab_bank, "bank");

        // Every entry below is clicked on the same home activity. getNextStartedActivity removes
        // the intent it returns, so each open() sees only the screen started by the click just
        // before it.
        home.findViewById(R.id.tv_home_personal).performClick();
        open(home, "personal_info");
        home.findViewById(R.id.tv_home_collection).performClick();
        open(home, "collection");
        home.findViewById(R.id.tv_home_message).performClick();
        open(home, "messages");
        home.findViewById(R.id.tv_home_setting).performClick();
        open(home, "settings");
        home.findViewById(R.id.tv_home_login).performClick();
        open(home, "login");
        home.findViewById(R.id.tv_home_register).performClick();
        open(home, "register");
        home.findViewById(R.id.mev_lesson).performClick();
        open(home, "lessons");
        home.findViewById(R.id.mev_book).performClick();
        open(home, "books");
        home.findViewById(R.id.tv_home_lesson_tab).performClick();
        open(home, "lesson_tab");
        home.findViewById(R.id.tv_home_live).performClick();
        open(home, "live_list");
        home.findViewById(R.id.tv_home_my_course).performClick();
        open(home, "my_courses");
        home.findViewById(R.id.tv_home_my_book).performClick();
        open(home, "my_books");
        home.findViewById(R.id.tv_home_wealth).performClick();
        open(home, "wealth");
    }

    /**
     * Prefixes the name with a two-digit running number. For example, the fourth screen named race
     * becomes 04_race, and past 99 the number simply widens.
     */
    private void show(String name, Activity activity) throws Exception {
        screen++;
        Screens.show(String.format("%02d_%s", screen, name), activity);
    }

    /**
     * Shows a tab switch inside an existing activity: click, let the content settle, then picture
     * the same activity under the tab's name. This uses up one screen number.
     */
    private void clickTab(Activity main, int tabId, String name) throws Exception {
        main.findViewById(tabId).performClick();
        settle(main);
        show(name, main);
    }

    /** Lists load from the server stand-in on background threads: waits until what the screen shows stays the same for half a second (5 s at most). */
    private static void settle(Activity activity) throws Exception {
        // null makes the first comparison unequal, so counting starts from the first read.
        List<String> last = null;
        int same = 0;
        // Each round waits 100 ms. Five equal reads in a row end the loop, and 50 rounds cap it
        // near 5 s without failing. If the texts never change, rounds 0 to 5 give same = 0, 1, 2,
        // 3, 4, 5, so the loop ends after six reads.
        for (int i = 0; i < 50 && same < 5; i++) {
            Thread.sleep(100);
            // the main-thread clock moves on with the wait, so delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            List<String> now = Screens.texts(activity);
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    /** Waits for the screen that `from` (or the application) starts, opens it and shows it. */
    private Activity open(final Activity from, String name) throws Exception {
        // A one-element array lets the anonymous Callable pass the found intent back out, because
        // captured locals must be effectively final.
        final Intent[] next = new Intent[1];
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity's own queue is read first. Intents started through the application
                // context land in the application's queue, which is the fallback.
                next[0] = shadowOf(from).getNextStartedActivity();
                if (next[0] == null) {
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        // The intent must name an explicit component. Its class is loaded by name and narrowed to
        // an Activity type.
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built with the intent itself, so it reads the extras it was started
        // with.
        Activity activity = Robolectric.buildActivity(type, next[0]).setup().get();
        settle(activity);
        show(name, activity);
        return activity;
    }
}
