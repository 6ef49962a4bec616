/*
 * Tests the messages screen opened from home. The test waits for three messages, checks the first
 * one's title and the second one's read status, clicks the second row, and expects a dialog and a
 * status change. It then waits until the server's per-user state lists message 2 as read. A
 * separate test calls MessageHelper's seven-day check with an old date, today's date and
 * unparsable text.
 */
package com.hy.up91.android.edu.view.activity;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.service.MessageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Set;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import com.up591.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * My messages lists the notices, opening one shows it and marks it read on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyMsgActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    @Test
    public void listShowsMessagesAndOpeningOneMarksItRead() throws Exception {
        final MyMsgActivity activity = (MyMsgActivity) ShellTestSupport.openFromHome(R.id.tv_home_message);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list fills asynchronously, so the test waits for all three before indexing
                // into it.
                return activity.getMessages().size() == 3;
            }
        });
        assertEquals("欢迎使用备考", activity.getMessages().get(0).getTitle());
        // Status 1 before the click and 2 after it is the change the test watches.
        assertEquals(1, activity.getMessages().get(1).getReadStatus());

        ListView list = (ListView) activity.findViewById(R.id.lv_message);
        // The row view comes from the adapter, so the item click gets a real view for position 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Screens.idle();
        // Opening a message shows a dialog tagged DOWNLOAD_DIALOG.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DOWNLOAD_DIALOG");
        assertNotNull(dialog);
        assertEquals(2, activity.getMessages().get(1).getReadStatus());

        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server keeps the read ids under edu.read_messages in the anonymous user's
                // state. The set is read with an unknown element type, so contains compares
                // against the boxed 2.
                Set<?> read = (Set<?>) LocalServer.get().state("anonymous").get("edu.read_messages");
                return read != null && read.contains(2);
            }
        });
    }

    @Test
    public void messagesOlderThanSevenWholeDaysAreOld() {
        assertTrue(MessageHelper.isOlderThanSevenDays("2000.01.01"));
        // Today's date in the same yyyy.MM.dd form. An unparsable string also counts as not old.
        String today = new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date());
        assertFalse(MessageHelper.isOlderThanSevenDays(today));
        assertFalse(MessageHelper.isOlderThanSevenDays("not a date"));
    }
}
