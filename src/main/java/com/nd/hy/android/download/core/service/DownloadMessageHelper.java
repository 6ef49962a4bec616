/*
 * Builds and reads the local broadcasts that report download events. The sending side creates a
 * helper and chains one notify call, which writes an event code, the task id and event-specific
 * values into a private Bundle, then calls send. Receivers first check isDownloadEvent and then
 * use the static getters and is-predicates on the intent's extras. Both sides must use the same
 * key strings and event codes, which live only here.
 */
package com.nd.hy.android.download.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.hy.android.download.core.data.model.DownloadStatus;

/**
 * 下载事件消息：服务端用 notifyXxx(...).send(context) 发本地广播，DownloadManager 用静态方法解析
 */
public class DownloadMessageHelper {

    /**
     * The same action is used to build outgoing intents and to filter incoming ones in
     * isDownloadEvent.
     */
    public static final String ACTION = "com.nd.hy.android.component.download.DownloadService";

    private static final String KEY_EVENT = "download_event";
    private static final String KEY_TASK_ID = "download_task_id";
    private static final String KEY_VALUE = "download_value";
    private static final String KEY_PROGRESS = "download_progress";
    private static final String KEY_STATUS = "download_status";
    private static final String KEY_ERROR = "download_error";

    /**
     * Receivers tell events apart only by these integers, so a value must never be reused for a
     * different event.
     */
    private static final int EVENT_STARTED = 1;
    private static final int EVENT_SIZE_CHANGED = 2;
    private static final int EVENT_RESUMED = 3;
    private static final int EVENT_STATUS_CHANGED = 4;
    private static final int EVENT_ERROR = 5;
    private static final int EVENT_PAUSED = 6;
    private static final int EVENT_SPEED_CHANGED = 7;
    private static final int EVENT_CANCELLED = 8;
    private static final int EVENT_PROGRESS = 9;
    private static final int EVENT_SUCCEEDED = 10;
    private static final int EVENT_FAILED = 11;

    /**
     * There is one Bundle per helper, and keys accumulate across calls. A helper reused for a
     * second notify still carries the earlier values, while the event code and task id are
     * overwritten.
     */
    private Bundle bundle = new Bundle();

    /**
     * The event defaults to STARTED, so new DownloadMessageHelper().setTaskId(id).send(ctx)
     * announces a started task.
     */
    public DownloadMessageHelper() {
        bundle.putInt(KEY_EVENT, EVENT_STARTED);
    }

    /**
     * 只带任务 id 的消息是“任务已开始”
     */
    public DownloadMessageHelper setTaskId(long taskId) {
        bundle.putLong(KEY_TASK_ID, taskId);
        return this;
    }

    /**
     * The event code is written before the task id. A later call overwrites the event, so only the
     * last notify in a chain decides the type.
     */
    private DownloadMessageHelper event(long taskId, int event) {
        bundle.putInt(KEY_EVENT, event);
        return setTaskId(taskId);
    }

    /**
     * Sends the status by constant name; getStatus turns it back with valueOf. A null status fails
     * at name() with a NullPointerException.
     */
    public DownloadMessageHelper notifyStatus(long taskId, DownloadStatus status) {
        bundle.putString(KEY_STATUS, status.name());
        return event(taskId, EVENT_STATUS_CHANGED);
    }

    /**
     * This is a STATUS_CHANGED event, not a PROGRESS event. The progress value rides along and is
     * read with getProgress.
     */
    public DownloadMessageHelper notifyPreparing(long taskId, int progress) {
        bundle.putInt(KEY_PROGRESS, progress);
        return notifyStatus(taskId, DownloadStatus.STATUS_PREPARING);
    }

    public DownloadMessageHelper notifyDownloading(long taskId) {
        return notifyStatus(taskId, DownloadStatus.STATUS_DOWNLOADING);
    }

    public DownloadMessageHelper notifyWaiting(long taskId) {
        return notifyStatus(taskId, DownloadStatus.STATUS_WAITING);
    }

    public DownloadMessageHelper notifyProgress(long taskId, int progress) {
        bundle.putInt(KEY_PROGRESS, progress);
        return event(taskId, EVENT_PROGRESS);
    }

    public DownloadMessageHelper notifyFileSize(long taskId, long size) {
        // The value slot is an int, so the size is narrowed with a cast, and getValue reads it
        // back as an int.
        bundle.putInt(KEY_VALUE, (int) size);
        return event(taskId, EVENT_SIZE_CHANGED);
    }

    public DownloadMessageHelper notifySpeed(long taskId, long speed) {
        bundle.putInt(KEY_VALUE, (int) speed);
        return event(taskId, EVENT_SPEED_CHANGED);
    }

    public DownloadMessageHelper notifyCompleted(long taskId) {
        return event(taskId, EVENT_SUCCEEDED);
    }

    public DownloadMessageHelper notifyError(long taskId, String message) {
        bundle.putString(KEY_ERROR, message);
        return event(taskId, EVENT_ERROR);
    }

    public DownloadMessageHelper notifyDeleted(long taskId) {
        return event(taskId, EVENT_CANCELLED);
    }

    public DownloadMessageHelper notifyReDownload(long taskId) {
        return event(taskId, EVENT_RESUMED);
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered inside this app process.
     */
    public void send(Context context) {
        Intent intent = new Intent(ACTION);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The event key must be present, because getInt would otherwise return 0 and match no event at
     * all.
     */
    public static boolean isDownloadEvent(Intent intent) {
        return intent != null && ACTION.equals(intent.getAction()) && intent.getExtras() != null
                && intent.getExtras().containsKey(KEY_EVENT);
    }

    /**
     * Returns 0 when the key is absent, and 0 matches none of the EVENT_ codes.
     */
    public static int getEventType(Bundle bundle) {
        return bundle.getInt(KEY_EVENT);
    }

    /**
     * Returns 0 when no task id was put into the bundle.
     */
    public static long getTaskId(Bundle bundle) {
        return bundle.getLong(KEY_TASK_ID);
    }

    public static int getValue(Bundle bundle) {
        return bundle.getInt(KEY_VALUE);
    }

    public static int getProgress(Bundle bundle) {
        return bundle.getInt(KEY_PROGRESS);
    }

    /**
     * Returns null for events that carry no status. A name that isn't a DownloadStatus constant
     * makes valueOf throw IllegalArgumentException.
     */
    public static DownloadStatus getStatus(Bundle bundle) {
        String status = bundle.getString(KEY_STATUS);
        return status == null ? null : DownloadStatus.valueOf(status);
    }

    public static String getErrorMessage(Bundle bundle) {
        return bundle.getString(KEY_ERROR);
    }

    public static boolean isStarted(Bundle bundle) {
        return getEventType(bundle) == EVENT_STARTED;
    }

    public static boolean isSizeChanged(Bundle bundle) {
        return getEventType(bundle) == EVENT_SIZE_CHANGED;
    }

    public static boolean isResumed(Bundle bundle) {
        return getEventType(bundle) == EVENT_RESUMED;
    }

    public static boolean isStatusChanged(Bundle bundle) {
        return getEventType(bundle) == EVENT_STATUS_CHANGED;
    }

    public static boolean isError(Bundle bundle) {
        return getEventType(bundle) == EVENT_ERROR;
    }

    public static boolean isPaused(Bundle bundle) {
        return getEventType(bundle) == EVENT_PAUSED;
    }

    public static boolean isSpeedChanged(Bundle bundle) {
        return getEventType(bundle) == EVENT_SPEED_CHANGED;
    }

    public static boolean isCancelled(Bundle bundle) {
        return getEventType(bundle) == EVENT_CANCELLED;
    }

    public static boolean isProgress(Bundle bundle) {
        return getEventType(bundle) == EVENT_PROGRESS;
    }

    public static boolean isSucceeded(Bundle bundle) {
        return getEventType(bundle) == EVENT_SUCCEEDED;
    }

    public static boolean isFailed(Bundle bundle) {
        return getEventType(bundle) == EVENT_FAILED;
    }
}
