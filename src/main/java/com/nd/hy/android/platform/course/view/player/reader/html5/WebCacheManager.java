/*
 * Shares unzip work for HTML5 packages between callers. load starts one UnzipTask per zip path,
 * and later callers for the same path only join its listener list. The task's result is posted to
 * the main looper. There FileCryptHelper.encrypt is called on the zip, the path is dropped from
 * both maps, and each LoadCallback that is still reachable is notified. Listeners are held as weak
 * references so that a pending task does not keep a finished activity alive.
 */
package com.nd.hy.android.platform.course.view.player.reader.html5;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.platform.course.view.player.FileCryptHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre/>
 * Description:
 *      网页缓存管理
 */
public class WebCacheManager implements UnzipTask.UnzipCallback {
    private static WebCacheManager instance;

    /**
     * Both maps are created together with the instance in getInstance and keyed by zip path. An
     * entry stays from load until the posted result handler runs.
     */
    private static Map<String, UnzipTask> tasks;
    private static Map<String, List<WeakReference<LoadCallback>>> callbacks;

    /**
     * 获取实例对象
     */
    public static WebCacheManager getInstance() {
        if (instance == null) {
            instance = new WebCacheManager();
            tasks = new ConcurrentHashMap<>();
            callbacks = new ConcurrentHashMap<>();
        }

        return instance;
    }

    /**
     * 是否正在加载
     */
    public boolean isLoading(String zipPath) {
        return tasks.containsKey(zipPath);
    }

    /**
     * 加载
     */
    public void load(String zipPath, LoadCallback callback) {
        // A path that already has a running task does not start a second thread; the caller is
        // only appended to that path's listener list.
        if (!isLoading(zipPath)) {
            UnzipTask unzip = new UnzipTask(zipPath, this);
            tasks.put(zipPath, unzip);

            List<WeakReference<LoadCallback>> list = new ArrayList<>();
            list.add(new WeakReference(callback));
            callbacks.put(zipPath, list);

            unzip.start();
        } else {
            callbacks.get(zipPath).add(new WeakReference(callback));
        }
    }

    @Override
    public void onUnzipSuccess(final String zipPath, final String outputDir) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Counterpart to the decrypt call in UnzipTask.run, made once the extraction
                // result is known.
                FileCryptHelper.encrypt(zipPath);

                // The task is removed before listeners are notified, so a load issued later starts
                // a new task. That task finds the "ok" marker and reports success without
                // extracting again.
                tasks.remove(zipPath);
                List<WeakReference<LoadCallback>> list = callbacks.get(zipPath);
                for (WeakReference<LoadCallback> item : list) {
                    if (item != null && item.get() != null) {
                        item.get().onUnzipped(outputDir);
                    }
                }

                callbacks.remove(zipPath);
            }
        });

    }

    @Override
    public void onUnzipFailed(final String zipPath, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The failure path performs the same encrypt and cleanup as the success path, so
                // the zip is handled the same way whatever the outcome.
                FileCryptHelper.encrypt(zipPath);

                tasks.remove(zipPath);
                List<WeakReference<LoadCallback>> list = callbacks.get(zipPath);
                for (WeakReference<LoadCallback> item : list) {
                    if (item != null && item.get() != null) {
                        item.get().onLoadFailed(e);
                    }
                }

                callbacks.remove(zipPath);
            }
        });
    }
}
