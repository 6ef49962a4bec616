/*
 * Singleton front end for the download service. init initializes ActiveAndroid and storage,
 * creates the instance with the application context, starts binding DownloadService, sets the root
 * download directory and registers a local broadcast receiver. Until the bind completes, commands
 * go to a DisconnectedDownloadService. Task listeners, the service callback and the thread count
 * are kept in fields and replayed onto the real service in onServiceConnected. Service events
 * arrive as local broadcasts, are reposted to a main-looper handler and fanned out to weakly held
 * DownloadListeners, with a read-write lock around the list.
 */
package com.nd.hy.android.download.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.service.DownloadMessageHelper;
import com.nd.hy.android.download.core.service.DownloadService;
import com.nd.hy.android.download.core.service.DisconnectedDownloadService;
import com.nd.hy.android.download.core.service.DownloadServiceProxy;
import com.nd.hy.android.download.core.service.settings.DownloadSettings;
import com.nd.hy.android.download.core.service.handler.DownloadTaskListener;
import com.nd.hy.android.download.core.service.http.ServiceCallback;
import com.nd.hy.android.download.core.config.DownloadInitializer;
import com.nd.hy.android.download.core.config.DownloadPathConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadManager {

    private static final String LOG_TAG = DownloadManager.class.getSimpleName();

    private static DownloadManager instance = null;
    private Context context = null;
    private DownloadBroadcastReceiver broadcastReceiver = null;
    /**
     * Built on the main looper, so every DownloadListener callback runs on the main thread.
     */
    private DownloadEventHandler eventHandler = new DownloadEventHandler();

    /**
     * Held weakly, so a listener nothing else references can be collected; the handler then skips
     * it and removeListener purges it.
     */
    private List<WeakReference<DownloadListener>> listeners = new ArrayList<>();
    /**
     * Swapped for the bound service in onServiceConnected and restored in onServiceDisconnected.
     * Every command reads it through getService.
     */
    private DownloadServiceProxy service = new DisconnectedDownloadService();

    private DownloadTaskListener pendingTaskListener = null;
    /**
     * Keyed by task ID and replayed on every connection. It is not cleared after replay, so a
     * reconnect registers the same listeners again.
     */
    private Map<String, DownloadTaskListener> pendingTaskListeners = new HashMap<>();
    private ServiceCallback serviceCallback = null;
    /**
     * -1 means "not set". setMaxThreadCount rejects values <= 0, so a caller can never store -1
     * itself.
     */
    private int maxThreadCount = -1;

    /**
     * Guards changes to listeners and the snapshot that handleMessage copies from it.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private Lock readLock = lock.readLock();
    private Lock writeLock = lock.writeLock();

    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            Log.d(LOG_TAG, "onServiceConnected");
            Log.d(LOG_TAG, "service: " + serviceBinder.getClass().toString());
            // Only a DownloadServiceBinder is accepted. Any other binder leaves the disconnected
            // service in place and serviceBound false.
            if (serviceBinder instanceof DownloadService.DownloadServiceBinder) {
                DownloadService.DownloadServiceBinder binder = (DownloadService.DownloadServiceBinder) serviceBinder;
                DownloadManager.this.service = binder.getService();
                // Replay order is the default handler, the service callback, the per-task
                // handlers, then the thread count; serviceBound turns true only after all of them.
                if (pendingTaskListener != null) {
                    DownloadManager.this.service.setDefaultRepositoryHandler(pendingTaskListener);
                }
                if (serviceCallback != null) {
                    DownloadManager.this.service.setDownloadThreadFactory(serviceCallback);
                }
                if (!pendingTaskListeners.isEmpty()) {
                    Iterator<String> pendingTaskIds = pendingTaskListeners.keySet().iterator();
                    while (pendingTaskIds.hasNext()) {
                        String taskId = pendingTaskIds.next();
                        DownloadManager.this.service.setRepositoryHandler(taskId, pendingTaskListeners.get(taskId));
                    }
                }
                if (maxThreadCount != -1) {
                    DownloadManager.this.service.setMaxDownloadThreadCount(maxThreadCount);
                }
                serviceBound = true;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOG_TAG, "onServiceDisconnected");
            // Commands issued before the rebind below connects go to the disconnected service.
            DownloadManager.this.service = new DisconnectedDownloadService();
            serviceBound = false;
            // Rebinds at once so the manager reconnects by itself when the service comes back.
            Intent intent = new Intent(context, DownloadService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    };

    /**
     * Binding is asynchronous, so right after construction getService still returns the
     * disconnected service.
     */
    private DownloadManager(Context context) {
        this.context = context;
        Intent intent = new Intent(context, DownloadService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void init(Context context) {
        init(context, null);
    }

    /**
     * 必须在调用所有的api之前，调用本方法，推荐在Application的onCreate方法中调用
     */
    public static void init(Context context, String dir) {
        // A second init only logs a warning; its context and dir are ignored.
        if (instance == null) {
            // The database layer is set up before anything can save a task.
            com.activeandroid.ActiveAndroid.initialize(context.getApplicationContext());
            instance = new DownloadManager(context.getApplicationContext());
            instance.initStorage(context.getApplicationContext());
            // A null dir falls back to the default root through setRootDownloadDirectory.
            instance.setRootDownloadDirectory(dir);
            instance.registerBroadcastReceiver();
        } else {
            Log.w(LOG_TAG, "DownloadManager has already been initialized.");
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            // Every API call goes through this, so using the manager before init throws.
            throw new RuntimeException("DownloadManager hasn't been initialized! Pls call init() method at first.");
        }
        return instance;
    }

    private void initStorage(Context context) {
        DownloadInitializer.initialize(context);
    }

    private void registerBroadcastReceiver() {
        if (context != null) {
            if (broadcastReceiver != null) {
                context.unregisterReceiver(broadcastReceiver);
            }
            broadcastReceiver = new DownloadBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Only broadcasts with this action reach the receiver, which then filters them again
            // with isDownloadEvent.
            intentFilter.addAction("com.nd.hy.android.component.download.DownloadService");
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * 设置下载根目录
     *
     * @param path 根目录地址，如果不存在则会自动创建；如果为null或空字符串，则采用默认根目录
     * @return 是否设置成功
     */
    public boolean setRootDownloadDirectory(String path) {
        // Empty input returns false even when the default root is created. For example, null
        // leaves rootDirectory at the app-private "download" directory and returns false.
        if (TextUtils.isEmpty(path)) {
            ensureDefaultRootDirectory();
            Log.w(LOG_TAG, "setRootDownloadDirectory fail due to empty path, current root path is: " +
                    DownloadPathConfig.rootDirectory);
            return false;
        }

        File dir = new File(path);
        // An existing path is accepted only if it is a directory. A plain file at that path falls
        // back to the default and returns false.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                Log.e(LOG_TAG, dir.getAbsolutePath() + " already exists and is not a directory");
                ensureDefaultRootDirectory();
                return false;
            }
        } else if (!dir.mkdirs()) {
            Log.e(LOG_TAG, "Unable to create directory: " + dir.getAbsolutePath());
            ensureDefaultRootDirectory();
            return false;
        }
        // Stored as an absolute path in the static DownloadPathConfig field, which
        // getRootDirectory reads too.
        DownloadPathConfig.rootDirectory = dir.getAbsolutePath();
        Log.i(LOG_TAG, "setRootDownloadDirectory path: " + DownloadPathConfig.rootDirectory);
        return true;
    }

    private void ensureDefaultRootDirectory() {
        // Acts only when no root has been set yet, so a failed later call keeps an earlier valid
        // root.
        if (TextUtils.isEmpty(DownloadPathConfig.rootDirectory)) {
            // getDir returns the app-private directory with that name and creates it if needed.
            File dir = context.getApplicationContext().getDir("download", Context.MODE_PRIVATE);
            if (dir.exists() && dir.isDirectory() || dir.mkdirs()) {
                DownloadPathConfig.rootDirectory = dir.getAbsolutePath();
                Log.e(LOG_TAG, "setDefaultRootDownloadDirectory path: " + DownloadPathConfig.rootDirectory);
            } else {
                Log.e(LOG_TAG, "setDefaultRootDownloadDirectory failed, path: " + dir.getAbsolutePath());
            }
        }
    }

    /**
     * <p>添加任务监听，服务未连接时先暂存，连接后再添加</p>
     */
    public void addTaskListener(String taskId, DownloadTaskListener listener) {
        // While disconnected, the listener is queued and applied on connection. A second call for
        // the same task ID replaces the queued one.
        if (getService() instanceof DisconnectedDownloadService) {
            Log.e(LOG_TAG, "DownloadService is invalid");
            pendingTaskListeners.put(taskId, listener);
        } else {
            getService().setRepositoryHandler(taskId, listener);
        }
    }

    /**
     * <p>删除下载任务所在的文件夹</p>
     */
    public boolean deleteTaskDirectory(String taskDirectory) {
        return getService().deleteTaskDirectory(taskDirectory);
    }

    /**
     * 设置service回调
     */
    public void setServiceCallback(ServiceCallback callback) {
        // Saved even when connected, so onServiceConnected can apply it again after a reconnect.
        this.serviceCallback = callback;
        if (getService() instanceof DisconnectedDownloadService) {
            Log.e(LOG_TAG, "DownloadService is invalid");
        } else {
            getService().setDownloadThreadFactory(callback);
        }
    }

    /**
     * <p>获得service回调</p>
     */
    public ServiceCallback getServiceCallback() {
        return this.serviceCallback;
    }

    /**
     * @param builder 下载任务构建者
     * @return 下载任务
     */
    public DownloadTask addTask(DownloadTaskBuilder builder) {
        // build may return an existing task when the builder's filter finds a duplicate, so the ID
        // broadcast below can belong to an older task.
        DownloadTask task = builder.build();
        new DownloadMessageHelper()
                .setTaskId(task.getTaskId())
                .send(context);
        if (builder.isAutoStart()) {
            getService().start(task.getTaskId());
        } else if (task.getStatus() == DownloadStatus.STATUS_UNDEFINED) {
            task.setStatus(DownloadStatus.STATUS_PAUSE);
            task.save();
        }

        return task;
    }

    /**
     * <p>手动开始一个任务</p>
     */
    public void startTask(long taskId) {
        getService().start(taskId);
    }

    /**
     * <p>手动开始一组任务</p>
     */
    public void startTasks(List<Long> taskIds) {
        if (taskIds != null) {
            // The service gets its own copy, so later changes to the caller's list do not reach
            // it.
            getService().start(new ArrayList<>(taskIds));
        }
    }

    /**
     * <p>手动暂停一个任务</p>
     */
    public void pauseTask(long taskId) {
        getService().pause(taskId);
    }

    /**
     * <p>批量暂停</p>
     */
    public void pauseTasks(List<Long> taskIds) {
        if (taskIds != null) {
            getService().pause(new ArrayList<>(taskIds));
        }
    }

    /**
     * <p>暂停所有任务</p>
     */
    public void pauseAll() {
        getService().pauseAll();
    }

    /**
     * <p>取消并删除一个任务</p>
     */
    public void cancelTask(long taskId) {
        getService().delete(taskId, true);
    }

    /**
     * <p>设置指定任务是否允许通过移动网络下载</p>
     */
    public void setTaskWifiOnly(long taskId, boolean wifiOnly) {
        getService().setTaskWifiOnly(taskId, wifiOnly);
    }

    public DownloadTask getTask(long taskId) {
        // Read straight from the database, so this works whether or not the service is bound.
        return DownloadTaskDao.findById(taskId);
    }

    public void addListener(DownloadListener listener) {
        // A null listener is ignored. Duplicates are detected by identity, not equals.
        if (listener != null) {

            // 防止Listener重复添加
            for (int i = 0; i < listeners.size(); i++) {
                WeakReference<DownloadListener> ref = listeners.get(i);
                if (ref != null) {
                    if (ref.get() == listener) {
                        Log.d(LOG_TAG, "listener has already been added.");
                        return;
                    }
                }
            }

            writeLock.lock();
            listeners.add(new WeakReference<>(listener));
            writeLock.unlock();
        }
    }

    public void removeListener(DownloadListener listener) {
        if (listener != null) {
            writeLock.lock();
            Iterator<WeakReference<DownloadListener>> itor = listeners.iterator();
            while (itor.hasNext()) {
                WeakReference<DownloadListener> ref = itor.next();
                DownloadListener realListener = ref.get();
                // Cleared references are removed in the same pass.
                if (realListener == listener || realListener == null) {
                    itor.remove();
                }
            }
            writeLock.unlock();
        }
    }

    public String getRootDirectory() {
        return DownloadPathConfig.rootDirectory;
    }

    /**
     * <p>设置是否允许使用移动网络下载</p>
     */
    public void setWifiOnlyDownload(boolean wifiOnly) {
        // Saved through DownloadSettings and pushed to the current service. Unlike the thread
        // count, it is not replayed in onServiceConnected.
        DownloadSettings settings = new DownloadSettings(context);
        settings.setWifiOnly(wifiOnly);
        getService().setDownloadOnlyWifi(wifiOnly);
    }

    /**
     * <p>设置是否自动重试</p>
     */
    public void setAutoRetry(boolean autoRetry) {
        DownloadSettings settings = new DownloadSettings(context);
        settings.setAutoRetry(autoRetry);
        getService().setAutoRetry(autoRetry);
    }

    public void setNotificationEnabled(boolean enabled) {
        // Only saved in DownloadSettings; the current service is not told.
        DownloadSettings settings = new DownloadSettings(context);
        settings.setNotificationEnabled(enabled);
    }

    /**
     * <p>设置最大下载线程数</p>
     */
    public void setMaxThreadCount(int maxDownloadThreadCount) {
        // For example 0 or -3 throws before any state changes, which keeps -1 free as the "not
        // set" mark.
        if (maxDownloadThreadCount <= 0) {
            throw new IllegalArgumentException("maxDownloadThreadCount cannot be less than or equal to zero.");
        }
        this.maxThreadCount = maxDownloadThreadCount;
        if (getService() instanceof DisconnectedDownloadService) {
            Log.e(LOG_TAG, "DownloadService is invalid");
        } else {
            getService().setMaxDownloadThreadCount(maxDownloadThreadCount);
        }
    }

    private class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadMessageHelper.isDownloadEvent(intent)) {
                // The broadcast extras become the message data and are read back as the bundle in
                // handleMessage.
                Message message = new Message();
                message.setData(intent.getExtras());
                eventHandler.sendMessage(message);
            }
        }
    }

    private class DownloadEventHandler extends Handler {

        public DownloadEventHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Listeners are copied under the read lock and called outside it, so a callback can
            // add or remove listeners without breaking this loop.
            readLock.lock();
            List<WeakReference<DownloadListener>> listeners = new ArrayList<>(DownloadManager.this.listeners);
            readLock.unlock();
            // The first check that matches decides the callback, so the order of these branches
            // matters if a bundle could match more than one.
            if (DownloadMessageHelper.isStarted(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskStarted(DownloadMessageHelper.getTaskId(bundle));
                    }
                }
            } else if (DownloadMessageHelper.isSizeChanged(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskProgress(DownloadMessageHelper.getTaskId(bundle), DownloadMessageHelper.getValue(bundle));
                    }
                }
            } else if (DownloadMessageHelper.isResumed(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskResumed(DownloadMessageHelper.getTaskId(bundle));
                    }
                }
            } else if (DownloadMessageHelper.isStatusChanged(bundle)) {
                DownloadStatus status = DownloadMessageHelper.getStatus(bundle);
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskStatusChanged(DownloadMessageHelper.getTaskId(bundle), status);
                    }
                }
            } else if (DownloadMessageHelper.isError(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskError(DownloadMessageHelper.getTaskId(bundle), new DownloadError(DownloadMessageHelper.getErrorMessage(bundle)));
                    }
                }
            } else if (DownloadMessageHelper.isPaused(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskPaused(DownloadMessageHelper.getTaskId(bundle));
                    }
                }
            } else if (DownloadMessageHelper.isSpeedChanged(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskSpeedChanged(DownloadMessageHelper.getTaskId(bundle), DownloadMessageHelper.getValue(bundle));
                    }
                }
            } else if (DownloadMessageHelper.isCancelled(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskCancelled(DownloadMessageHelper.getTaskId(bundle));
                    }
                }
            } else if (DownloadMessageHelper.isProgress(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskProgress(DownloadMessageHelper.getTaskId(bundle), DownloadMessageHelper.getProgress(bundle));
                    }
                }
            } else if (DownloadMessageHelper.isSucceeded(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskSucceeded(DownloadMessageHelper.getTaskId(bundle));
                    }
                }
            } else if (DownloadMessageHelper.isFailed(bundle)) {
                for (WeakReference<DownloadListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onTaskFailed(DownloadMessageHelper.getTaskId(bundle));
                    }
                }
            } else {
                // Unrecognized event types are only logged; no listener is called.
                Log.d(LOG_TAG, "unknown event type: " + DownloadMessageHelper.getEventType(bundle));
            }
        }
    }

    /**
     * Every command reads the field through here, so it reaches whichever service is current at
     * call time.
     */
    private DownloadServiceProxy getService() {
        return this.service;
    }

}
