/*
 * Enum singleton that tracks activities through weak references, so a tracked activity can still
 * be garbage-collected. It can finish all of them, or all but one class. Every public method is
 * synchronized on INSTANCE. Entries whose activity is gone or already finishing are dropped
 * lazily, whenever the list is walked.
 */
package com.nd.hy.android.hermes.frame.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 页面管理：记录创建过的 Activity，可一次关闭全部或保留某一类
 */
public enum PageManager {
    INSTANCE;

    private final List<WeakReference<Activity>> pages = new ArrayList<WeakReference<Activity>>();

    /**
     * 记录一个 Activity；已结束或被回收的页面在之后的操作中被移除
     */
    public synchronized void registerActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Pruning first keeps dead entries from piling up when activities are only ever
        // registered.
        prune();
        for (WeakReference<Activity> ref : pages) {
            // Identity check: registering the same activity twice keeps a single entry.
            if (ref.get() == activity) {
                return;
            }
        }
        pages.add(new WeakReference<Activity>(activity));
    }

    /**
     * 关闭除 keepClass 类以外的所有页面
     */
    public synchronized void destroyExcept(Class<? extends Activity> keepClass) {
        Iterator<WeakReference<Activity>> it = pages.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null || activity.isFinishing()) {
                it.remove();
            } else if (keepClass == null || !keepClass.isInstance(activity)) {
                activity.finish();
                it.remove();
            }
        }
    }

    /**
     * 关闭所有页面
     */
    public synchronized void destroy() {
        destroyExcept(null);
    }

    private void prune() {
        Iterator<WeakReference<Activity>> it = pages.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null || activity.isFinishing()) {
                it.remove();
            }
        }
    }
}
