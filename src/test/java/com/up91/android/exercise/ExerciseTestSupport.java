/*
 * Shared helpers for the exercise tests. setUp defers to ShellTestSupport, signIn logs in through
 * the home screen and reads the id back from UCManager, and tearDown undoes both. The view helpers
 * walk a view tree depth-first, either to collect visible texts or to find a question's option
 * list. Other helpers read the centre pixel of a bitmap drawable and tap options while spacing the
 * taps in time. The static lastTapAt outlives each test in the same JVM, which is what the tap
 * spacing relies on.
 */
package com.up91.android.exercise;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.smartcan.accountclient.UCManager;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the exercise tests share: the server stand-in and the app's own start, a sign-in from the home screen, and
 * course 1 (the user state's default course).
 */
public final class ExerciseTestSupport {

    /**
     * Course id that the action and request tests pass to their requests.
     */
    public static final int COURSE_ID = 1;

    private ExerciseTestSupport() {
    }

    /** The server stand-in, then the wait for the app's own start (EduApp). */
    public static void setUp() {
        ShellTestSupport.setUp();
    }

    /** Signs an account in from the home screen's login entry (the login screen syncs the user). Returns its user id. */
    public static long signIn() throws Exception {
        ShellTestSupport.signInFromHome("learner-ex", "secret");
        // The id comes from UCManager's current user once the home-screen sign-in returns, not
        // from a server reply.
        return UCManager.getInstance().getCurrentUser().getUserId();
    }

    public static void tearDown() {
        // Order matters here: forced logout of the current user first, then the server stops, then
        // ActiveAndroid is disposed.
        UCManager.getInstance().logoutForce();
        LocalServer.stop();
        ActiveAndroid.dispose();
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        Screens.waitFor(condition);
    }

    /** The texts of the visible text views of the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under a view (a dialog's window), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view prunes its whole subtree, so texts inside a hidden container are
        // never collected even if their own views are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels add no entry; buttons are TextViews and
        // contribute their labels.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order, depth first, which is the order the returned list
        // keeps.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The elapsedRealtime of the previous tap, set by answer. It is 0 before the first tap in the
     * JVM.
     */
    private static long lastTapAt;

    /** The colour at the centre of a solid drawable of the app. */
    public static int colour(Activity activity, int drawable) {
        // Throws ClassCastException unless the resource loads as a BitmapDrawable. The centre
        // pixel is taken as the colour of the whole solid drawable.
        Bitmap bitmap = ((BitmapDrawable) activity.getResources().getDrawable(drawable)).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour at the centre of the solid mark an image view shows. */
    public static int colour(View mark) {
        // The view must be an ImageView showing a BitmapDrawable, or the casts throw.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) mark).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Taps an option of the question on the exercise screen's current page. */
    public static void answer(Activity activity, int option) {
        AdapterView<?> options = findOptions(page(activity).getView());
        // a tap within 500 ms of the last one (ClickGuard, on SystemClock) is dropped; the clock
        // starts again with each test while the guard keeps the time of the last tap
        long wait = Math.max(600, lastTapAt + 600 - SystemClock.elapsedRealtime());
        // Example: with lastTapAt at 10000 and the clock restarted to 9800, wait is max(600, 800)
        // = 800 ms; at 10300 in the same test it is max(600, 300) = 600. Idling the paused main
        // looper for that long moves SystemClock forward by the same amount.
        shadowOf(Looper.getMainLooper()).idleFor(wait, TimeUnit.MILLISECONDS);
        lastTapAt = SystemClock.elapsedRealtime();
        // The click goes to the list's item click listener with the child view at that 0-based
        // position. The position must be among the laid-out children, or getChildAt returns null.
        options.performItemClick(options.getChildAt(option), option, options.getItemIdAtPosition(option));
        // Runs whatever the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The question page the exercise screen shows. */
    public static Fragment page(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        // For a page that already exists, instantiateItem hands back the adapter's existing
        // fragment, so this reads the page being shown.
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    private static AdapterView<?> findOptions(View view) {
        // Matches only an AdapterView that has an item click listener and a tag whose class is
        // named SubQuestion. Any other list on the page is passed over.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getOnItemClickListener() != null
                && view.getTag() != null && view.getTag().getClass().getSimpleName().equals("SubQuestion")) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findOptions(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; answer then fails on its first use of the result.
        return null;
    }
}
