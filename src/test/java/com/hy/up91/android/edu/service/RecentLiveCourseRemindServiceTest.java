package com.hy.up91.android.edu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.android.lesson.model.LiveCourseSchedules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH21: the alarm of a live course starts the reminder, which tells the user the course begins in
 * five minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentLiveCourseRemindServiceTest {

    // SH21
    @Test
    public void alarmShowsTheReminderOfTheCourse() {
        LiveCourseSchedules schedule = new LiveCourseSchedules();
        schedule.setLiveId(7);
        schedule.setTitle("会计基础直播课");
        // What the alarm that personal info arms carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentLiveCourseRemindService.class);
        intent.putExtra(RecentLiveCourseRemindService.EXTRA_SCHEDULE, schedule);
        Robolectric.buildService(RecentLiveCourseRemindService.class, intent).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("直播课即将开始", shadowOf(notification).getContentTitle().toString());
        assertEquals("会计基础直播课 将在5分钟后开始", shadowOf(notification).getContentText().toString());
    }
}
