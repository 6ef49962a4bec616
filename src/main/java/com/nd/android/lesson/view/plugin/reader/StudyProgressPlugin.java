/*
 * Records how far the user reads a document and reports it through StudyProgressHelper when the
 * reader app is destroyed. The constructor seeds the ids, the stored progress point and the
 * finished state from the LessonResource extra data or, when that is missing, from the JSON of the
 * download task's first repository. Page changes update currentPage and mark the document finished
 * on the last page, and ReaderFinishContinuePlugin can also set the finished flag through
 * setFinish.
 */
package com.nd.android.lesson.view.plugin.reader;

import android.os.Bundle;

import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.plugins.ReaderPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习进度插件
 * <p/>
 */
public class StudyProgressPlugin extends ReaderPlugin {

    PlatformCourseInfo courseInfo;
    PlatformResource resource;
    /**
     * -1 means no page change has been seen, and in that case nothing is reported.
     */
    long currentPage = -1;
    long mainId;
    long currentPoint;
    int resourceType;
    /**
     * Finished state from reading, setFinish or the LessonResource; isFinished holds the value
     * parsed from the offline JSON, and either one counts.
     */
    boolean isFinish;
    int isFinished;

    public StudyProgressPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
        Bundle arguments = getArguments();
        if (arguments.containsKey(PlatformResource.class.getSimpleName()) && arguments.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) arguments.getSerializable(PlatformCourseInfo.class.getSimpleName());
            resource = (PlatformResource) arguments.getSerializable(PlatformResource.class.getSimpleName());
            // The task is looked up in every case but is used only when there is no
            // LessonResource.
            DownloadTask downloadTask = CourseResourceHelper.findTask(resource.getType(), resource.getResourceId());
            LessonResource lessonResource = resource.getExData().get(LessonResource.TAG,LessonResource.class);
            if (null != lessonResource){
                mainId = lessonResource.getMainId();
                currentPoint = lessonResource.getCurrentPoint();
                resourceType = lessonResource.getResourceType();
                isFinish = lessonResource.getIsFinished() == 1;
            }else if (downloadTask != null && !downloadTask.getRepositories().isEmpty()) {
                String extraData = downloadTask.getRepositories().get(0).getExtraData();
                try {
                    JSONObject object = new JSONObject(extraData);
                    mainId = object.getLong("MAIN_ID");
                    currentPoint = object.getLong("CURRENT_POINT");
                    resourceType = object.getInt("RESOURCE_TYPE");
                    isFinished = object.getInt("IS_FINISHED");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAfterPageChanged(int iPageNumber) {
        super.onAfterPageChanged(iPageNumber);
        currentPage = iPageNumber;
        // In a 20-page document, reaching page 20 marks it finished even if the user never taps
        // complete.
        if (currentPage == getPageCount()) {
            isFinish = true;
        }
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        // Nothing is reported without a page change, a nonzero mainId or course info.
        if (currentPage != -1 && mainId != 0 && courseInfo != null) {
            StudyProgressHelper.INSTANCE.updateStudyProgress(Long.valueOf(courseInfo.getCourseId()),
                    resourceType,
                    mainId,
                    resource.getTitle(),
                    Math.max(currentPoint, currentPage),
                    (isFinish || isFinished == 1) ? 1 : 0,
                    Long.valueOf(resource.getResourceId()));
        }
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
