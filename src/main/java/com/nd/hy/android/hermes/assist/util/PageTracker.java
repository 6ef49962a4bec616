/*
 * Records which pages exist and which one is shown, for event tracking. Activities and other
 * objects are named by class. Dialog views are named by the caller and remembered in a weak map,
 * so a view the tracker no longer reaches can be collected. Every public method locks the shared
 * instance.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 页面埋点：记录页面（Activity 与对话框的 View）的创建、显示与销毁，当前显示的页面为最后一次 trackResume 的页面
 */
public final class PageTracker {

    private static final String TAG = "PageTracker";

    private static PageTracker instance;

    /** 已创建、未销毁的页面名，按创建顺序 */
    private final List<String> pages = new ArrayList<String>();

    /** 对话框的 View 与其页面名 */
    private final WeakHashMap<View, String> viewPages = new WeakHashMap<View, String>();

    private String currentPage;

    private PageTracker() {
    }

    /**
     * The single instance is created on first call; the context argument has no effect on the
     * result.
     */
    public static synchronized PageTracker getInstance(Context context) {
        if (instance == null) {
            instance = new PageTracker();
        }
        return instance;
    }

    /**
     * Duplicates are kept, so two live instances of one class give two equal entries in pages.
     */
    public synchronized void trackCreate(Object page) {
        String name = nameOf(page);
        pages.add(name);
        Log.d(TAG, "create " + name);
    }

    public synchronized void trackViewCreated(View view, String name) {
        if (view == null) {
            return;
        }
        viewPages.put(view, name);
        pages.add(name);
        Log.d(TAG, "create " + name);
    }

    public synchronized void trackResume(Object page) {
        // A view that was not registered through trackViewCreated has no name, so its resume is
        // ignored and the current page stays as it was.
        String name = page instanceof View ? viewPages.get(page) : nameOf(page);
        if (name != null) {
            currentPage = name;
            Log.d(TAG, "resume " + name);
        }
    }

    public synchronized void trackDestroy(Object page) {
        remove(nameOf(page));
    }

    public synchronized void trackDestroyView(View view) {
        if (view != null) {
            remove(viewPages.remove(view));
        }
    }

    /**
     * pages.remove drops only the first equal entry. If the current page is destroyed, the most
     * recently created page still alive becomes current. For example, with pages [A, B] and B
     * current, destroying B makes A current, and destroying A as well sets current to null.
     * Destroying a page that is not current leaves the current page unchanged.
     */
    private void remove(String name) {
        if (name == null) {
            return;
        }
        pages.remove(name);
        if (name.equals(currentPage)) {
            currentPage = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        }
        Log.d(TAG, "destroy " + name);
    }

    /**
     * A null page gives a null name, which remove then ignores.
     */
    private static String nameOf(Object page) {
        return page == null ? null : page.getClass().getName();
    }
}
