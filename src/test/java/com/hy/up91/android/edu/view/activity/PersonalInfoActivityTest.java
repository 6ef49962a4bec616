/*
 * Tests the personal info screen opened from home, checking each result both on screen and through
 * GetPersonalInfoAction against the server. One test picks a sex. Another signs in, edits five
 * text fields through the shared edit dialog, logs out, signs in again from the guide and reads
 * the fields back. The third checks that sign-in arms one live-course alarm, that firing it posts
 * the reminder notification, and that logout cancels the alarms and starts the guide. logOut()
 * binds DownloadService by hand, confirms the logout dialog and waits for the alarms to clear.
 * lastDialog() returns the newest fragment as the dialog just opened.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.hy.up91.android.edu.service.RecentLiveCourseRemindService;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.download.core.service.DownloadService;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Personal info from the home screen shows the user's record, saves each change, arms the
 * live-course reminders and logs out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PersonalInfoActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        // the profile cache is static: the next test reads its own user's record
        PersonalInfoCache.clearPersonalInfo();
        // The personal-info cache is cleared first, so the next test reads its own user's record.
        ShellTestSupport.tearDown();
    }

    @Test
    public void showsTheRecordAndSavesTheChosenSex() throws Exception {
        final PersonalInfoActivity info = (PersonalInfoActivity) ShellTestSupport.openFromHome(R.id.tv_home_personal);
        final TextView nick = (TextView) info.findViewById(R.id.tv_nick_name);
        // 学员 as the nickname shows the record has loaded into the page.
        Screens.waitFor(() -> "学员".equals(nick.getText().toString()));
        final TextView sex = (TextView) info.findViewById(R.id.tv_sex);
        assertEquals("保密", sex.getText().toString());

        info.findViewById(R.id.rl_sex).performClick();
        Screens.idle();
        // After the click and Screens.idle, the sex picker is the newest fragment.
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().getFragments().get(
                info.getSupportFragmentManager().getFragments().size() - 1);
        dialog.getDialog().findViewById(R.id.tv_sex_male).performClick();
        Screens.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", sex.getText().toString());
        // The server keeps it.
        assertEquals(1, new GetPersonalInfoAction().getPersonalInfo().getSex());
    }

    /**
     * Logs out from personal info and confirms, with the download service the logout's manager binds to (Robolectric binds none by itself);
     * once the page has cancelled the user's alarms, the pages the logout finished are destroyed, as the system does.
     */
    private static void logOut(PersonalInfoActivity info) throws Exception {
        // Maps DownloadService's component to the binder of a freshly created service, so the
        // logout's bindService call gets a connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(info, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        info.findViewById(R.id.ll_logout).performClick();
        // The confirm button belongs to the newest dialog, which lastDialog fetches after idling.
        lastDialog(info).getDialog().findViewById(R.id.tv_notify_confirm).performClick();
        final AlarmManager alarms = (AlarmManager) info.getSystemService(Context.ALARM_SERVICE);
        // An empty alarm list shows the page has finished cancelling the user's alarms.
        Screens.waitFor(() -> shadowOf(alarms).getScheduledAlarms().isEmpty());
        ShellTestSupport.destroyFinished();
    }

    /**
     * Idles first, so a dialog shown by the preceding click is attached. The cast assumes the last
     * fragment is that dialog.
     */
    private static DialogFragment lastDialog(PersonalInfoActivity info) {
        Screens.idle();
        List<Fragment> fragments = info.getSupportFragmentManager().getFragments();
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    // nickname, real name, QQ, e-mail and mobile edits are saved on the server, and shown after
    // logging out and signing in again from the guide
    @Test
    public void textEditsAreSavedOnTheServer() throws Exception {
        ShellTestSupport.signInFromHome("wuba", "abc123");
        final PersonalInfoActivity info = (PersonalInfoActivity) ShellTestSupport.openFromHome(R.id.tv_home_personal);
        final TextView nick = (TextView) info.findViewById(R.id.tv_nick_name);
        Screens.waitFor(() -> "学员".equals(nick.getText().toString()));
        // rows and values are parallel arrays: the i-th row's dialog gets the i-th value.
        int[] rows = {R.id.rl_nick_name, R.id.rl_real_name, R.id.rl_QQ, R.id.rl_email, R.id.rl_mobile_phone};
        String[] values = {"小张", "张三", "12345678", "zhang@example.com", "13800000001"};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            DialogFragment dialog = lastDialog(info);
            ((EditText) dialog.getDialog().findViewById(R.id.et_edit_content)).setText(values[i]);
            // Only the first dialog is pictured and measured. The rest go straight to confirm.
            if (i == 0) {
                // the dialog keeps its 280dp, so its buttons show their words
                Screens.show("personal_info_edit", dialog.getDialog().getWindow().getDecorView());
                assertTrue(dialog.getDialog().findViewById(R.id.tv_edit_cancel).getWidth() > 0);
                assertTrue(dialog.getDialog().findViewById(R.id.tv_edit_confirm).getWidth() > 0);
            }
            // The toast count taken before confirm lets the wait notice a new toast even though
            // each round's text is the same 修改成功.
            final int before = ShadowToast.shownToastCount();
            dialog.getDialog().findViewById(R.id.tv_edit_confirm).performClick();
            Screens.waitFor(() -> ShadowToast.shownToastCount() > before);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        }
        Screens.show("personal_info_edited", info);
        // The page shows the new nickname without being reopened.
        assertEquals("小张", nick.getText().toString());
        // Read back from the server, independent of what the page shows.
        PersonalInfo saved = new GetPersonalInfoAction().getPersonalInfo();
        assertEquals("小张", saved.getNickName());
        assertEquals("张三", saved.getRealName());
        assertEquals("12345678", saved.getQq());
        assertEquals("zhang@example.com", saved.getEmail());
        assertEquals("13800000001", saved.getMobile());

        // the guide's sync after signing in again caches the record that personal info shows
        Screens.waitFor(() -> info.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
        logOut(info);
        Screens.waitFor(() -> !AssistModule.INSTANCE.getUserState().isLoggedIn());
        // The guide is rebuilt from the intent the logout started on the application.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShellTestSupport.signInFromGuide(guide, "wuba", "abc123");
        // Sign-in from the guide ends by starting the next screen. Its arrival marks the sync as
        // done.
        Screens.waitFor(() -> shadowOf(guide).getNextStartedActivity() != null);
        PersonalInfoActivity again = (PersonalInfoActivity) ShellTestSupport.openFromHome(R.id.tv_home_personal);
        // Both edits survive the logout and the new sign-in.
        assertEquals("小张", ((TextView) again.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("张三", ((TextView) again.findViewById(R.id.tv_real_name)).getText().toString());
    }

    // sign-in syncs the live schedules, personal info arms their reminders (one goes off),
    // and logout
    // (before any download) cancels them and goes back to the guide
    @Test
    public void logoutCancelsTheArmedReminders() throws Exception {
        ShellTestSupport.signInFromHome("sunqi", "abc123");

        final PersonalInfoActivity info = (PersonalInfoActivity) ShellTestSupport.openFromHome(R.id.tv_home_personal);
        final AlarmManager alarms = (AlarmManager) info.getSystemService(Context.ALARM_SERVICE);
        // Alarms are armed asynchronously once the page has the synced schedules.
        Screens.waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        // Exactly one alarm is armed for this user's schedules.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // the alarm, when it goes off, starts the reminder of the user's coming live course
        Intent alarm = shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent();
        // create, then one startCommand with flags 0 and start id 1.
        Robolectric.buildService(RecentLiveCourseRemindService.class, alarm).create().startCommand(0, 1);
        Notification reminder = shadowOf((NotificationManager) info.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("直播课即将开始", shadowOf(reminder).getContentTitle().toString());
        assertEquals("建设工程法规直播班 将在5分钟后开始", shadowOf(reminder).getContentText().toString());
        // taps are ignored while the record loads
        Screens.waitFor(() -> info.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);

        logOut(info);
        // logOut() already waited for this. It is asserted here so a failure points at the
        // cancelled alarms.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(AssistModule.INSTANCE.getUserState().isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Logout ends by starting the guide from the application context.
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
