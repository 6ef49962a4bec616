/*
 * Shared helpers for the lesson tests. Everything runs on the test thread and moves the app
 * forward by advancing Robolectric's main looper. waitFor is the poll that the open, tap, text and
 * dialog helpers all build on. Lists are laid out at 1080×4000 before they are read, so
 * RecyclerView creates their rows. Screenshots lay the screen out again at window size, or at
 * 480×800 for dialogs, and write PNGs under target/screens. The navigation helpers replay intents
 * that shadows recorded, and reading the next started activity consumes it.
 */
package com.nd.android.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.hy.up91.android.edu.Screens;

import com.activeandroid.ActiveAndroid;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.android.lesson.view.activity.LessonActivity;
import com.nd.android.lesson.view.fragment.HasSignUpLessonFragment;
import com.nd.android.lesson.view.fragment.LessonFragment;
import com.nd.android.lesson.view.study.CourseStudyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the lesson tests share: the server stand-in and the app's own start, and a wait that runs the
 * main looper until the Rx chains (io thread, then main thread) have delivered.
 */
public final class LessonTestSupport {

    private LessonTestSupport() {
    }

    /** The server stand-in, then the wait for the app's own start (EduApp). */
    public static void setUp() {
        ShellTestSupport.setUp();
    }

    public static void tearDown() {
        // The server stops first; then ActiveAndroid is disposed, so the next test's setUp
        // initialises the database again.
        LocalServer.stop();
        ActiveAndroid.dispose();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 600 rounds. Each round advances the main looper by 25 ms and then sleeps 25 ms of
        // real time, so a wait gives up after about 15 s of each. A condition that throws ends the
        // wait at once with that exception.
        for (int i = 0; i < 600; i++) {
            // the main-thread clock moves on with the wait, so delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            // idleFor moves only the main thread's clock. The real sleep gives work on background
            // threads time to finish and post back.
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Opens the study page of an opened course as the app does: its row in the home screen's course
     * list, on Wi-Fi; waits until the course is shown.
     */
    public static CourseStudyActivity openStudyPage(String title) throws Exception {
        // Wi-Fi is set before the page opens, so the study page does not stop to ask about a
        // mobile network.
        onWifi();
        CourseStudyActivity activity = (CourseStudyActivity) openCourseFromList(title);
        final TextView courseName = (TextView) activity.findViewById(R.id.tv_course_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The course name appears only after the course has loaded, so an empty name means
                // the page is not ready yet.
                return courseName.getText().length() > 0;
            }
        });
        return activity;
    }

    /** Opens the home screen, taps its entry and opens the screen it starts, as the app does. */
    public static Activity openFromHome(int entryId) {
        return ShellTestSupport.openFromHome(entryId);
    }

    /**
     * The lesson page as the home screen's entry opens it: its LessonFragment shows the first
     * child, the all-lessons page.
     */
    public static LessonFragment openLessonTab() {
        // The LessonFragment is the fragment placed in fl_lesson_content.
        LessonActivity host = (LessonActivity) openFromHome(com.up591.android.R.id.tv_home_lesson_tab);
        return (LessonFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_lesson_content);
    }

    /** The lesson page's 已报名 tab, as its button shows it: the view of its HasSignUpLessonFragment. */
    public static View openSignedUpTab() {
        LessonFragment tab = openLessonTab();
        tab.getActivity().findViewById(R.id.rb_lesson_sign_up).performClick();
        Fragment signedUp = null;
        // The last HasSignUpLessonFragment among the child fragments wins. Callers rely on the
        // click having added one; with none, signedUp stays null.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            signedUp = f instanceof HasSignUpLessonFragment ? f : signedUp;
        }
        return signedUp.getView();
    }

    /** Waits until some text view under the root shows the text. */
    public static void waitForText(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, text);
            }
        });
    }

    /** The catalogue rows of the study page as laid out, in list order. */
    public static List<View> catalogRows(CourseStudyActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_course_study);
        // Exact 1080×4000 specs make the RecyclerView bind every row that fits in that height.
        // Rows beyond 4000 px are never children and are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** A row's text: "chapter title|resource title". */
    public static String rowTitle(View row) {
        TextView chapter = (TextView) row.findViewById(R.id.tv_catalog_chapter);
        TextView resource = (TextView) row.findViewById(R.id.tv_chapter_name);
        // A missing view gives an empty part. For example, a row with only a chapter view gives
        // "title|".
        return (chapter != null ? chapter.getText() : "") + "|" + (resource != null ? resource.getText() : "");
    }

    public static View catalogRow(CourseStudyActivity activity, String resourceTitle) {
        for (View row : catalogRows(activity)) {
            // Matching "|" plus the title compares only the resource part, and as a suffix. A row
            // with only a chapter never matches a non-empty title.
            if (rowTitle(row).endsWith("|" + resourceTitle)) {
                return row;
            }
        }
        throw new AssertionError("no catalogue row " + resourceTitle);
    }

    /** The texts that the laid-out rows of a list show in the view with the given id, in order. */
    public static List<String> texts(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a TextView under textId are skipped, so the result can be shorter than
            // the child count.
            View text = list.getChildAt(i).findViewById(textId);
            if (text instanceof TextView) {
                out.add(((TextView) text).getText().toString());
            }
        }
        return out;
    }

    /** Whether a text view of the screen shows the text (the lists laid out first). */
    public static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    /** The text view of the screen that shows the text (the lists laid out first), or null. */
    public static TextView findText(View root, String text) {
        // Every RecyclerView met during the walk is laid out, nested ones included, so rows that
        // are not yet bound can be found.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        // Compares the whole text exactly. A view whose text merely contains the string does not
        // match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Depth-first in child order; the first match ends the search.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the screen that `from` starts and opens it with the intent it was started with. */
    public static Activity openNext(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity does not consume the intent; getNextStartedActivity
                // below does.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        // The page class comes from the intent's component name, so any activity the source
        // started can be opened without knowing its type.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The phone is on Wi-Fi (the study page asks before playing over a mobile network). */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one to anyone asking the
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The course list opened from the home screen's 课程 entry, and the page the course's row opens. */
    public static Activity openCourseFromList(String title) throws Exception {
        Activity list = openFromHome(com.nd.android.lesson.R.id.mev_lesson);
        tapText(list.getWindow().getDecorView(), title);
        return openNext(list);
    }

    /** Opens the course's detail page from the course list and taps its buy button once the course is loaded (the button gets its text). */
    public static Activity tapBuy(String title) throws Exception {
        final Activity detail = openCourseFromList(title);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The buy button gets its text once the course has loaded. Clicking before that
                // could land before the detail is ready.
                return ((TextView) detail.findViewById(R.id.tv_buy_course)).getText().length() > 0;
            }
        });
        detail.findViewById(R.id.tv_buy_course).performClick();
        return detail;
    }

    /**
     * The share course's study page as the app opens it: its row in the course list, the detail
     * page's share button, a share to WeChat, and the share page's result.
     */
    public static CourseStudyActivity openSharedCourse(String title) throws Exception {
        onWifi();
        final Activity detail = tapBuy(title);
        // The share intent is peeked, not consumed, and kept so it can be the request that the
        // result is delivered against.
        Intent shareIntent = shadowOf(detail).peekNextStartedActivity();
        Activity share = openNext(detail);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering this package as installed lets the share page list it as a platform.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        shadowOf(Looper.getMainLooper()).idle();
        GridView platforms = (GridView) share.findViewById(R.id.gv_share_friends);
        // The GridView creates no children without a layout pass; populateItems builds them so
        // getChildAt(0) exists.
        shadowOf(platforms).populateItems();
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        // the share itself goes to WeChat
        org.junit.Assert.assertEquals(Intent.ACTION_SEND, shadowOf(share).getNextStartedActivity().getAction());
        // Hands the share page's result code and data back to the detail page, which then starts
        // the study page that openNext waits for.
        shadowOf(detail).receiveResult(shareIntent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        return (CourseStudyActivity) openNext(detail);
    }

    /** Waits until the screen shows the text, then taps the row (the nearest clickable view) that holds it. */
    public static void tapText(View root, String text) throws Exception {
        waitForText(root, text);
        View row = findText(root, text);
        // Climbs to the nearest ancestor with a click listener. If none has one, the loop ends in
        // a failed cast at the root's parent.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * Lays the screen out again at its window size (the list helpers above lay lists out at
     * 1080 px) and writes it as target/screens/{name}.png.
     */
    public static void show(String name, Activity page) throws Exception {
        View root = page.getWindow().getDecorView();
        // The list helpers leave lists laid out at 1080 px. Forcing layout on the whole tree makes
        // every view measure again at the window's size.
        forceLayout(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Screens.show(name, page);
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forceLayout(group.getChildAt(i));
            }
        }
    }

    /** Writes the dialog's window as target/screens/{name}.png, as Screens.show does for a screen. */
    public static void showDialog(String name, DialogFragment dialog) throws Exception {
        // Runs pending main-looper work first, so the dialog shows its latest state.
        Screens.idle();
        View root = dialog.getDialog().getWindow().getDecorView();
        forceLayout(root);
        // Always 480×800, whatever the window size, so every dialog image has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // An ARGB_8888 bitmap starts out transparent. Filling it with white gives the PNG an
        // opaque background behind the dialog.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The stream is closed in finally even if compress throws.
        OutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /** The dialog shown under the tag by the screen or one of its fragments, once it has its views. */
    public static DialogFragment dialog(final FragmentActivity page, final String tag) throws Exception {
        final Fragment[] found = new Fragment[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(page.getSupportFragmentManager(), tag);
                // A dialog is findable by tag before its onCreateView has run, so the wait also
                // requires its view.
                return found[0] != null && found[0].getView() != null;
            }
        });
        return (DialogFragment) found[0];
    }

    /**
     * Checks this manager's tag first, then each added child fragment's child manager,
     * depth-first. Null entries and fragments not added are skipped.
     */
    private static Fragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f != null) {
            return f;
        }
        for (Fragment child : fm.getFragments()) {
            if (child != null && child.isAdded()) {
                f = find(child.getChildFragmentManager(), tag);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
