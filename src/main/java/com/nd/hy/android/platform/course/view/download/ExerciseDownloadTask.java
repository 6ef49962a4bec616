/*
 * Task for exercise entries: execute downloads nothing, records the resource as completed with a
 * size of one byte, and saves it.
 */
package com.nd.hy.android.platform.course.view.download;

import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.service.http.task.AbstractResourceTask;
import com.nd.hy.android.download.core.service.http.task.ProgressReporter;

public class ExerciseDownloadTask extends AbstractResourceTask {
    public ExerciseDownloadTask(Context context, DownloadResource downloadResource, ProgressReporter progressReporter) {
        super(context, downloadResource, progressReporter);
    }

    @Override
    public void execute() throws Exception {

        /**
         * 习题状态直接设置为完成
         */
        resource.setFileSize(1L);
        // ResourceTaskFactory chooses this task for resources whose extra data is videoExercise,
        // so no network access happens for them.
        resource.setStatus(DownloadStatus.STATUS_COMPLETED);
        resource.save();
    }
}
