/*
 * Registered once for the whole app, it puts a consult entry on a page when it resumes, but only
 * if the page already holds the "chat" fragment at that moment, and takes the entry down on the
 * next pause.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the consult entry ({@link ConsultEntryController}) on each resumed page that holds a
 * fragment tagged "chat", and hides it when that page pauses.
 */
public class ConsultEntryCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The entry on the page that is currently resumed, or null when there is none; the pause
     * handler depends on that null.
     */
    private ConsultEntryView entryView;

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("chat") != null) {
            // A new controller is built on every qualifying resume, so no state carries over from
            // an earlier page.
            entryView = new ConsultEntryController(activity);
            entryView.show(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (entryView != null) {
            entryView.hide(activity);
            // Clearing the field makes a later pause of a page without the fragment do nothing.
            entryView = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
