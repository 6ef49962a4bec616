/*
 * Started service that reads a LiveCourseSchedules object from the EXTRA_SCHEDULE extra, posts one
 * notification opening GuideActivity, and stops itself. It cannot be bound, and it holds no state
 * between starts.
 */
package com.hy.up91.android.edu.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.up591.android.R;

/**
 * 直播课开始前的提醒：由闹钟启动，显示一条通知后结束
 */
public class RecentLiveCourseRemindService extends Service {

    public static final String EXTRA_SCHEDULE = "RECENT_LIVE_COURSE_REMIND";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra posts nothing, and the service still stops.
        LiveCourseSchedules schedule = intent == null ? null
                : (LiveCourseSchedules) intent.getSerializableExtra(EXTRA_SCHEDULE);
        if (schedule != null) {
            notifyRemind(schedule);
        }
        // Stopping by startId ends the service only when this is the latest start request, so a
        // remind that arrives in the meantime is not cut off.
        stopSelf(startId);
        // After being killed the service is not restarted, so a remind that never got to run is
        // not shown.
        return START_NOT_STICKY;
    }

    private void notifyRemind(LiveCourseSchedules schedule) {
        Intent open = new Intent(this, GuideActivity.class);
        // The live id is used as the request code, so each course gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT only refreshes an existing one for the same course.
        PendingIntent contentIntent = PendingIntent.getActivity(this, schedule.getLiveId(), open,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.live_course_remind_title))
                .setContentText(getString(R.string.live_course_remind_text, schedule.getTitle()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The live id is also the notification id: a second remind for the same live replaces the
        // first, while other courses keep their own.
        manager.notify(schedule.getLiveId(), builder.build());
    }
}
