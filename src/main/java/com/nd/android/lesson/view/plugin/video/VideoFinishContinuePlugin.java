/*
 * Shows a mark-as-complete button and a next-item button at the end of a video. The constructor
 * reads the completion flag from the resource's LessonResource or, when that is absent, from the
 * download task's JSON extra data. It detects offline playback from the argument key. onBindView
 * picks which button shows from that flag, the offline state and whether the resource is the last
 * one. Marking complete sets the finish flag on the StudyProgressPlugin registered under the
 * video_study_progress id, which reports progress later; the next button opens the following
 * lesson resource.
 */
package com.nd.android.lesson.view.plugin.video;

import android.os.Bundle;
import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放完毕后，是否继续学习
 */
public class VideoFinishContinuePlugin extends VideoPlugin implements View.OnClickListener {
    /******************
     * 数据
     *******************/
    PlatformCourseInfo courseInfo;
    PlatformResource resource;
    LessonResource lessonResource;
    boolean isOffline;
    /**
     * 1 means already finished and 0 means not; it stays 0 when no source supplies a value.
     */
    int isFinished;
    /******************
     * 视图控件
     *******************/
    View mBtnStudyComplete;
    View mBtnStudyNext;

    public VideoFinishContinuePlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        Bundle bundle = getVideoPlayer().getArguments();
        if (bundle.containsKey(PlatformResource.class.getSimpleName()) && bundle.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) bundle.getSerializable(PlatformCourseInfo.class.getSimpleName());
            resource = (PlatformResource) bundle.getSerializable(PlatformResource.class.getSimpleName());
            lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG,LessonResource.class);
            if (lessonResource != null) {
                isFinished = lessonResource.getIsFinished();
            } else {
                DownloadTask task = CourseResourceHelper.findTask(resource.getType(), resource.getResourceId());
                try {
                    // A missing task or empty repository list leaves isFinished at 0.
                    if (task != null && !task.getRepositories().isEmpty()) {
                        String extraData = task.getRepositories().get(0).getExtraData();
                        JSONObject jsonObject = new JSONObject(extraData);
                        isFinished = jsonObject.getInt("IS_FINISHED");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.isOffline = getVideoPlayer().getArguments().containsKey("repoExtraDataDownloadTaskId");
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        this.mBtnStudyComplete = view.findViewById(R.id.btn_study_complete);
        this.mBtnStudyNext = view.findViewById(R.id.btn_study_next);
        //已完成且有下一集时直接显示下一集按钮，否则只有未完成时才可标记完成
        if (this.resource != null) {
            if (this.isFinished == 1 && !NextResourceHelper.isLastResource(this.resource) && !isOffline) {
                this.mBtnStudyComplete.setVisibility(View.GONE);
                this.mBtnStudyNext.setVisibility(View.VISIBLE);
            } else {
                // This branch is reached when the resource is unfinished, offline or last. An
                // unfinished resource keeps the complete button enabled, while a finished one
                // leaves it disabled with no next button.
                this.mBtnStudyComplete.setEnabled(isFinished == 0);
            }
        }
        // If resource is null, the buttons keep their layout visibility and state, but the
        // listeners are still attached.
        this.mBtnStudyComplete.setOnClickListener(this);
        this.mBtnStudyNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnStudyComplete) {
            //手动标记为已学完
            StudyProgressPlugin plugin = (StudyProgressPlugin) getPluginContext().getPluginManager().getPlugin("@+id/video_study_progress");
            if (plugin != null) {
                plugin.setFinish(true);
            }
            //如果不是最后一集才显示下一集按钮
            if (isOffline || NextResourceHelper.isLastResource(this.resource)) {
                this.mBtnStudyComplete.setEnabled(false);
            } else {
                this.mBtnStudyComplete.setVisibility(View.GONE);
                this.mBtnStudyNext.setVisibility(View.VISIBLE);
            }
        } else if (view == mBtnStudyNext) {
            // The next resource is looked up at click time; a null result makes the click do
            // nothing.
            LessonResource nextLessonResource = NextResourceHelper.getNextLessonResource(this.resource);
            if (nextLessonResource != null) {
                //播放下一集
                NextResourceHelper.openResource(getContext(), getVideoPlayer().getFragmentManager(), courseInfo, resource, nextLessonResource.convertToPlatform(0), nextLessonResource, isOffline);
            }
        }
    }
}
