/*
 * Holds a static list of weak references to AssistActivity instances, so registering an activity
 * does not keep it alive.
 */
package com.nd.hy.android.hermes.assist.util;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityRegistry {

    private static List<WeakReference<AssistActivity>> activityRefs = new ArrayList<WeakReference<AssistActivity>>();

    public static void register(AssistActivity activity) {

        // Duplicates are found by reference identity; entries whose activity was collected stay in
        // the list.
        for (WeakReference<AssistActivity> ref : activityRefs) {
            if (ref.get() == activity) {
                return;
            }
        }
        activityRefs.add(new WeakReference<AssistActivity>(activity));
    }

}
