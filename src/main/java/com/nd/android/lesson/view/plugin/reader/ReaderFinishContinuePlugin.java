/*
 * Shows the "complete" and "next" buttons for a reader document. The constructor reads the course
 * and resource from the reader player's extras and takes the finished state from the
 * LessonResource extra data or, when that is missing, from the "IS_FINISHED" value in the JSON of
 * the download task's first repository. Offline mode is detected by the
 * "repoExtraDataDownloadTaskId" plugin argument. Marking the document complete flags
 * StudyProgressPlugin as finished and swaps in the next button, which opens the following resource
 * through NextResourceHelper.openResource.
 */
package com.nd.android.lesson.view.plugin.reader;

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
import com.nd.hy.android.reader.plugins.ReaderPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderFinishContinuePlugin extends ReaderPlugin implements View.OnClickListener { 
                 
    View mBtnStudyComplete; 
    View mBtnStudyNext; 
                 
    PlatformCourseInfo courseInfo; 
    PlatformResource resource; 
    /**
     * 1 means finished and 0 means not finished; it stays 0 when no source provides a value.
     */
    int isFinished; 
    LessonResource lessonResource; 
    boolean isOffline; 
    /**
     * Set by the complete button so that a later rebind keeps the completed state.
     */
    boolean isClickComplete; 
                 
    public ReaderFinishContinuePlugin(PluginContext context, PluginEntry entry) { 
        super(context, entry); 
        Bundle arguments = getReaderPlayer().getExtras(); 
        // Both keys are required; otherwise resource stays null and onBindView skips all
        // button-state logic.
        if (arguments.containsKey(PlatformResource.class.getSimpleName()) && arguments.containsKey(PlatformCourseInfo.class.getSimpleName())) { 
            courseInfo = (PlatformCourseInfo) arguments.getSerializable(PlatformCourseInfo.class.getSimpleName()); 
            resource = (PlatformResource) arguments.getSerializable(PlatformResource.class.getSimpleName()); 
            lessonResource = resource.getExData().get(LessonResource.TAG,LessonResource.class); 
            if (null != lessonResource){ 
                isFinished = lessonResource.getIsFinished(); 
            }else{ 
                DownloadTask downloadTask = CourseResourceHelper.findTask(resource.getType(), resource.getResourceId()); 
                if (downloadTask != null && !downloadTask.getRepositories().isEmpty()) { 
                    try { 
                        JSONObject object = new JSONObject(downloadTask.getRepositories().get(0).getExtraData()); 
                        isFinished = object.getInt("IS_FINISHED"); 
                    } catch (JSONException e) { 
                        e.printStackTrace(); 
                    } 
                } 
            } 
        } 
        // Read from the plugin arguments, not the player extras used above.
        isOffline = getArguments().containsKey("repoExtraDataDownloadTaskId"); 
    } 
                 
    @Override 
    public void onBindView(View view) { 
        super.onBindView(view); 
        mBtnStudyComplete = view.findViewById(R.id.btn_study_complete); 
        mBtnStudyNext = view.findViewById(R.id.btn_study_next); 
        if (null != resource){ 
            // The next button replaces complete only when the document is finished, a later
            // resource exists and the reader is online.
            if ((isClickComplete || isFinished == 1) && !NextResourceHelper.isLastResource(resource) && !isOffline){ 
                mBtnStudyComplete.setVisibility(View.GONE); 
                mBtnStudyNext.setVisibility(View.VISIBLE); 
            }else if(isClickComplete){ 
                mBtnStudyComplete.setEnabled(false); 
            }else{ 
                // For example, a finished document viewed offline has isFinished 1, so the
                // complete button is disabled.
                mBtnStudyComplete.setEnabled(isFinished == 0 ? true : false); 
            } 
        } 
        mBtnStudyComplete.setOnClickListener(this); 
        mBtnStudyNext.setOnClickListener(this); 
    } 
                 
                 
    @Override 
    public void onClick(View view) { 
        if (view == mBtnStudyComplete) { 
            isClickComplete = true; 
            // Looks the plugin up by its entry id so that its progress report on destroy marks the
            // document finished.
            StudyProgressPlugin plugin = (StudyProgressPlugin)getPluginContext().getPluginManager().getPlugin("@+id/reader_study_progress"); 
            if(plugin != null){ 
                plugin.setFinish(true); 
            } 
            if(!isOffline && !NextResourceHelper.isLastResource(resource)){ 
                mBtnStudyComplete.setVisibility(View.GONE); 
                mBtnStudyNext.setVisibility(View.VISIBLE); 
            } else { 
                mBtnStudyComplete.setEnabled(false); 
            } 
        } else if (view == mBtnStudyNext) { 
            // This local shadows the field: it is the following resource, while this.resource is
            // the one being read.
            LessonResource resource = NextResourceHelper.getNextLessonResource(this.resource); 
            if (resource != null && this.resource != null){ 
                NextResourceHelper.openResource(getContext(), getReaderPlayer().getFragmentManager(), courseInfo, this.resource, resource.convertToPlatform(0), resource, isOffline); 
            } 
        } 
    } 
}
