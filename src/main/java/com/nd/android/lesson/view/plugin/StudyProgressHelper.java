/*
 * Records video study progress locally and pushes the stored records to the server.
 * updateStudyProgress saves a new record through StudyDataManager, keeping an earlier finished
 * state. It then posts UPDATE_COURSE_PROGRESS when offline, or starts SyncProgressTask when
 * online. That task sends every stored record and clears local storage after a non-empty batch.
 */
package com.nd.android.lesson.view.plugin;

import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.StudyProgress;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

public enum StudyProgressHelper {
    INSTANCE;

    public void updateStudyProgress(long courseId, int duration, long resourceId,
                                      String resourceName, long lastSecond, int videoDuration,
                                      long userId) {
        StudyProgress progressData = new StudyProgress(courseId, lastSecond,
                resourceId, resourceName, duration, videoDuration);
        NativeStudyProgress nativeProgress = StudyDataManager.loadStudyProgress(
                courseId, resourceId);

        // 如果之前已经完成，就沿用之前的完成状态
        if (nativeProgress != null && nativeProgress.getProgress().getIsFinished() == 1) {
            progressData.setIsFinished(nativeProgress.getProgress().getIsFinished());
        }
        // Saved before the network check, so the record survives if the sync fails.
        StudyDataManager.saveStudyProgress(progressData, userId);

        //若网络未连接则进行本地记录，并发送更新前端的Event
        if (!AppUtils.isNetworkConnected(AppContext.getContext())) {
            EventBus.post("UPDATE_COURSE_PROGRESS");
        } else {
            // 尝试将本地未同步的进度发送一次
            new SyncProgressTask().execute();
        }
    }

    public void updateStudyProgress() {
        new SyncProgressTask().execute();
    }

    class SyncProgressTask extends SafeAsyncTask<Boolean> {

        public SyncProgressTask() {
        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
        }

        @Override
        public Boolean call() throws Exception {
            return syncPendingProgress();
        }

        public Boolean syncPendingProgress() throws Exception {
            // Sends all stored records, not just the one just saved, with one postStudyProgress
            // request per record.
            List<NativeStudyProgress> pendingProgress = StudyDataManager.loadAllStudyProgress();
            if (pendingProgress != null && pendingProgress.size() > 0) {
                for (NativeStudyProgress nativeProgress : pendingProgress) {
                    AppClient.INSTANCE.getApi().postStudyProgress(nativeProgress.getProgress());
                }
                // Returns true only when something was sent. An exception from any post leaves
                // call, so onSuccess and the clearing in onSyncResult are not reached, and all
                // records stay for the next attempt.
                return true;
            }
            return false;
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
        }

        @Override
        protected void onSuccess(Boolean result) throws Exception {
            onSyncResult(result);
        }

        protected void onSyncResult(Boolean result) throws Exception {
            super.onSuccess(result);

            // A false result (nothing stored) clears nothing and posts no event.
            if (result) {
                StudyDataManager.clearStudyProgress();
                EventBus.post("UPDATE_COURSE_PROGRESS");
            }
        }
    }
}
