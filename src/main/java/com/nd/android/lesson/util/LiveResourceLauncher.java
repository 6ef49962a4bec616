/*
 * Opens a course resource in the matching video screen: recorded resources go to
 * RecordVideoActivity and all others to LiveVideoActivity. launchResource first checks the server
 * time for each kind; if the resource can't open yet, it shows a short toast and stops. Otherwise
 * it packs the course, the resource and origin flags into a Bundle for the Intent. checkLiveTime
 * holds the live-window rule.
 */
package com.nd.android.lesson.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.ResourceType;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.activity.RecordVideoActivity;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;

public class LiveResourceLauncher {

    /**
     * Always returns true, whether it launched a screen, showed a toast or got a null item; a null
     * item does nothing. courseInfo is dereferenced once a time check passes, so it must be
     * non-null then.
     */
    public static boolean launchResource(FragmentActivity activity, CourseInfo courseInfo, LessonResource item) {
        if (item != null) {
            Bundle args = new Bundle();
            Intent intent;
            if (item.getResourceType() == ResourceType.GENSEE_RECORD.getResLevel()) {
                // 录制
                long currTime = AssistSession.getInstance().getServerTime();
                // A recording counts as not ready while the server time is at or before its begin
                // time, so equal times also show the preparing toast.
                if (currTime - IsoDateUtils.parseMillis(item.getBeginTime()) <= 0) {
                    SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.record_vedio_preparing),
                            1500).show();
                    return true;
                }
                DownloadTask task = CourseResourceHelper.findTask(item.convertType(), String.valueOf(item.getResourceId()));
                // Only a completed download supplies a local path, taken from its first resource;
                // otherwise the LOCAL_PATH_VOD_ID key is left out of the Bundle.
                if (task != null && task.isCompleted()) {
                    String recordId = task.getResources().get(0).getLocalPath();
                    args.putString("LOCAL_PATH_VOD_ID", recordId);
                }
                intent = new Intent(activity, RecordVideoActivity.class);
            } else {
                // 直播
                if (!checkLiveTime(item)) {
                    return true;
                }
                intent = new Intent(activity, LiveVideoActivity.class);
            }
            args.putSerializable("PLATFORM_COURSE", courseInfo.convertCourseInfo());
            args.putSerializable("PLATFORM_RESOURCE", item.convertToPlatform(0));
            // A launch from any screen other than CourseStudyActivity is flagged as coming from
            // the main page.
            if (!(activity instanceof CourseStudyActivity)) {
                args.putBoolean("FROM_MAIN_PAGE", true);
            }
            intent.putExtras(args);
            activity.startActivity(intent);
        }
        return true;
    }

    /**
     * Returns true when the server time lies within begin minus 10 minutes and end plus 1 hour,
     * both bounds inclusive; otherwise it toasts the reason and returns false.
     */
    public static boolean checkLiveTime(LessonResource lessonResource) {
        String notice = null;
        // Example: begin 3,600,000 ms and end 7,200,000 ms give upLimit 3,000,000 and lowLimit
        // 10,800,000. A server time of 2,999,999 then shows the not-started notice, and 10,800,001
        // shows the finished notice.
        long upLimit = IsoDateUtils.parseMillis(lessonResource.getBeginTime()) - 1000 * 60 * 10;
        long lowLimit = IsoDateUtils.parseMillis(lessonResource.getEndTime()) + 1000 * 60 * 60 * 1;
        long currTime = AssistSession.getInstance().getServerTime();
        if (currTime < upLimit) {
            notice = AppContext.getContext().getString(R.string.live_not_start);
        } else if (currTime > lowLimit) {
            notice = AppContext.getContext().getString(R.string.live_finished_please_wait);
        }
        // notice stays null inside the window, and TextUtils.isEmpty treats null as empty, so null
        // means the launch is allowed.
        if (TextUtils.isEmpty(notice)) {
            return true;
        } else {
            SuperToast.create(AppContext.getContext(), notice, 1500).show();
            return false;
        }
    }
}
