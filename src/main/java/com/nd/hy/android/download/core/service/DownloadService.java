/*
 * In-process download service. Clients bind and receive this object as a DownloadServiceProxy.
 * Start, pause, re-download and delete are forwarded to a DownloadThreadManager, and handler and
 * factory registrations go to process-wide singletons. A connectivity receiver reacts to network
 * changes by pausing, or by resuming tasks paused for the network, depending on the Wi-Fi-only,
 * pause-on-change and auto-retry flags and on the per-task Wi-Fi-only set. The flags and the set
 * are held in memory only; just onlyWifi is loaded from DownloadSettings when the service is
 * created.
 */
package com.nd.hy.android.download.core.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.service.handler.DownloadTaskListener;
import com.nd.hy.android.download.core.service.handler.HandlerRegistry;
import com.nd.hy.android.download.core.service.http.DownloadWorkerFactory;
import com.nd.hy.android.download.core.service.http.ServiceCallback;
import com.nd.hy.android.download.core.service.settings.DownloadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载服务：在本进程里绑定，把操作交给下载线程管理器；仅 WiFi 下载时，断开 WiFi 会暂停任务
 */
public class DownloadService extends Service implements DownloadServiceProxy {

    private DownloadThreadManager threadManager;
    /**
     * Loaded once in onCreate. setDownloadOnlyWifi changes only this in-memory copy.
     */
    private boolean onlyWifi;
    private boolean pauseOnNetworkChange;
    private boolean autoRetry;
    /**
     * Ids of tasks that must not run on mobile data. The set is kept in memory only and is empty
     * again after the service is recreated.
     */
    private final Set<Long> wifiOnlyTasks = new HashSet<>();
    private final DownloadServiceBinder binder = new DownloadServiceBinder();

    /**
     * Cases: with no connection, every task is paused for the network. On mobile data with
     * onlyWifi or pauseOnNetworkChange set, tasks are paused for the network change. Otherwise
     * only the Wi-Fi-only tasks are paused on mobile, and with autoRetry the network-paused tasks
     * restart (on Wi-Fi all of them, on mobile all but the Wi-Fi-only ones).
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                threadManager.pauseForNetwork();
            } else if (info.getType() != ConnectivityManager.TYPE_WIFI && (onlyWifi || pauseOnNetworkChange)) {
                threadManager.pauseForNetworkChange();
            } else {
                if (info.getType() != ConnectivityManager.TYPE_WIFI && !wifiOnlyTasks.isEmpty()) {
                    threadManager.pauseDownloads(new ArrayList<>(wifiOnlyTasks));
                }
                if (autoRetry) {
                    resumeTasksPausedForNetwork(info.getType() == ConnectivityManager.TYPE_WIFI);
                }
            }
        }
    };

    /**
     * A plain Binder that returns the service object directly, so it works only for clients in the
     * same process.
     */
    public class DownloadServiceBinder extends Binder {
        public DownloadServiceProxy getService() {
            return DownloadService.this;
        }
    }

    /**
     * threadManager must exist before registerReceiver, because CONNECTIVITY_ACTION is a sticky
     * broadcast and the receiver can fire right after registration.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        threadManager = new DownloadThreadManager(getApplicationContext());
        onlyWifi = new DownloadSettings(this).isWifiOnly();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The receiver is unregistered before the manager stops, so no network callback reaches a
     * stopped manager.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        threadManager.stopManager();
        super.onDestroy();
    }

    @Override
    public void setDefaultRepositoryHandler(DownloadTaskListener handler) {
        HandlerRegistry.getInstance().setDefaultHandler(handler);
    }

    @Override
    public void setRepositoryHandler(String repositoryId, DownloadTaskListener handler) {
        HandlerRegistry.getInstance().putHandler(repositoryId, handler);
    }

    @Override
    public boolean hasRepositoryHandler(String repositoryId) {
        return HandlerRegistry.getInstance().hasHandler(repositoryId);
    }

    @Override
    public void setDownloadThreadFactory(ServiceCallback callback) {
        DownloadWorkerFactory.setInstance(callback);
    }

    @Override
    public void start(long taskId) {
        start(Collections.singletonList(taskId));
    }

    /**
     * The id list is copied, so a caller that changes its list afterwards doesn't affect the
     * manager.
     */
    @Override
    public void start(List<Long> taskIds) {
        threadManager.addDownloads(new ArrayList<>(taskIds));
    }

    @Override
    public void pause(long taskId) {
        pause(Collections.singletonList(taskId));
    }

    @Override
    public void pause(List<Long> taskIds) {
        threadManager.pauseDownloads(new ArrayList<>(taskIds));
    }

    @Override
    public void pauseAll() {
        threadManager.pauseAll();
    }

    @Override
    public void reDownload(long taskId) {
        threadManager.reDownloadTasks(Collections.singletonList(taskId));
    }

    @Override
    public void delete(long taskId, boolean forceDelete) {
        threadManager.deleteDownloads(Collections.singletonList(taskId), forceDelete);
    }

    /**
     * This takes effect only at the next connectivity broadcast; tasks that are already running
     * keep going.
     */
    @Override
    public void setDownloadOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    @Override
    public void setPauseOnNetworkChange(boolean pauseOnNetworkChange) {
        this.pauseOnNetworkChange = pauseOnNetworkChange;
    }

    @Override
    public void setMaxDownloadThreadCount(int threadCount) {
        threadManager.setMaxDownloadThreadCount(threadCount);
    }

    @Override
    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    @Override
    public void setTaskWifiOnly(long taskId, boolean wifiOnly) {
        if (wifiOnly) {
            wifiOnlyTasks.add(taskId);
        } else {
            wifiOnlyTasks.remove(taskId);
        }
    }

    /**
     * A null path returns false. The result is the deletion of the top-level file or directory
     * only.
     */
    @Override
    public boolean deleteTaskDirectory(String taskDirectory) {
        return taskDirectory != null && deleteRecursively(new File(taskDirectory));
    }

    /**
     * Works depth-first, because File.delete fails on a non-empty directory. A child that can't be
     * deleted makes its parent's delete return false.
     */
    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 网络恢复后自动重试因网络暂停的任务（移动网络下跳过仅 WiFi 的任务）
     */
    private void resumeTasksPausedForNetwork(boolean wifi) {
        List<DownloadTask> tasks = DownloadTaskDao.query("status = ? or status = ?",
                DownloadStatus.STATUS_PAUSE_FOR_NETWORK.name(), DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE.name());
        List<Long> ids = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (wifi || !wifiOnlyTasks.contains(task.getTaskId())) {
                ids.add(task.getTaskId());
            }
        }
        if (!ids.isEmpty()) {
            threadManager.addDownloads(ids);
        }
    }
}
