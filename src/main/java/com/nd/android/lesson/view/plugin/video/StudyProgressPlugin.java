/*
 * Tracks the furthest playback position and sends one study-progress update when the app side is
 * destroyed. The constructor loads the ids, stored point, duration and completion state from one
 * of two places. It uses the LessonResource in the resource's extra data, or, when that is
 * missing, the JSON extra data of the resource's download task. Position callbacks raise current,
 * while a finish callback or setFinish from another plugin sets isFinish. onAppDestroy combines
 * all of these into a single update.
 */
package com.nd.android.lesson.view.plugin.video;

import android.os.Bundle;

import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.engine.model.VideoState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录播放进度，退出时上报学习进度
 */
public class StudyProgressPlugin extends VideoPlugin {

    long mainId;//主资源id
    int resourceType;//资源类型
    long duration;//播放节目时常

    PlatformCourseInfo courseInfo;
    PlatformResource resource;
    long currentPoint;
    int isFinished;//离线资源的完成状态
    /**
     * -1 means no nonzero position has been seen yet, and in that case onAppDestroy sends nothing.
     */
    long current = -1;

    boolean isFinish;

    public StudyProgressPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        Bundle bundle = getVideoPlayer().getArguments();
        if (bundle.containsKey(PlatformResource.class.getSimpleName()) && bundle.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) bundle.getSerializable(PlatformCourseInfo.class.getSimpleName());
            resource = (PlatformResource) bundle.getSerializable(PlatformResource.class.getSimpleName());
            LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG, LessonResource.class);
            if (lessonResource != null) {
                mainId = lessonResource.getMainId();
                currentPoint = lessonResource.getCurrentPoint();
                resourceType = lessonResource.getResourceType();
                isFinish = lessonResource.getIsFinished() == 1;
                duration = lessonResource.getDuration();
            } else {
                // Without a LessonResource the values come from the first repository of the
                // download task. A JSON error stops parsing at the failing key and leaves that
                // field and all later ones at 0.
                DownloadTask task=  CourseResourceHelper.findTask(resource.getType(), resource.getResourceId());

                if (task != null && task.getRepositories().size() > 0) {
                    String extraData = task.getRepositories().get(0).getExtraData();
                    try {
                        JSONObject jsonObject = new JSONObject(extraData);
                        mainId = jsonObject.getLong("MAIN_ID");
                        currentPoint = jsonObject.getLong("CURRENT_POINT");
                        resourceType = jsonObject.getInt("RESOURCE_TYPE");
                        isFinished = jsonObject.getInt("IS_FINISHED");
                        duration = jsonObject.getLong("DURATION");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onVideoPositionChanged() {
        super.onVideoPositionChanged();

        long time = getTime();
        //忽略0位置
        if (time == 0) {
            return;
        }

        //不倒退时间
        if (time > current) {
            current = time;
        }
    }

    @Override
    public void onVideoFinish(VideoState state) {
        super.onVideoFinish(state);
        if (state == VideoState.Finish) {
            this.isFinish = true;
        }
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        //上报退出播放视频时最后的播放位置
        if (current != -1 && mainId != 0 && courseInfo != null) {
            // The resource counts as finished once current reaches duration times 800. For
            // example, a duration of 100 gives a threshold of 80000, so a current of 85000 counts
            // as finished. A duration of 0 makes any recorded position count.
            if (current >= (duration * 800)) {
                this.isFinish = true;
            }
            // The point sent is never below the stored one: a stored point of 120 with a current
            // of 90500 gives max(120, 90) = 120. Completion is sent as 1 if either the live flag
            // or the offline IS_FINISHED value is set.
            StudyProgressHelper.INSTANCE.updateStudyProgress(Long.valueOf(courseInfo.getCourseId()), resourceType, mainId, resource.getTitle(),
                    Math.max(currentPoint, current / 1000), (this.isFinish || isFinished == 1) ? 1 : 0, Long.valueOf(resource.getResourceId()));
        }
    }

    /**
     * VideoFinishContinuePlugin calls this when the user marks the resource complete, so the later
     * onAppDestroy reports it as finished.
     */
    public void setFinish(boolean finish) {
        this.isFinish = finish;
    }
}
