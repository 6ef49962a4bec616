/*
 * Exercises CommonDownService with Robolectric against a local HTTP server that setUp starts with
 * a lesson file on it. Each test builds the service from an order intent and listens for status
 * broadcasts whose action equals the task id from CommonDownServiceHelper.generateTaskId. The
 * first test starts a create order and idles the main looper until FINISH or FAIL arrives. The
 * second holds the server's answer on a latch, sends a stop order once BEGIN arrives, then waits
 * until the DataTransfer task is gone. tearDown destroys the service, then the shared DataTransfer
 * instance, then the server, in that order.
 */
package com.nd.smartcan.frame.downservice;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.assist.keying.DefaultKeyGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The common download service after the app's start (EduApp): a create order started by intent downloads the file through the
 * data transfer engine and reports the task by broadcasts whose action is the task id.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDownServiceTest {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Kept in a field so tearDown can destroy whichever service a test built; it stays null if a
     * test fails before building one.
     */
    private ServiceController<CommonDownService> service;

    @Before
    public void setUp() {
        // Every test runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServer server = LocalServer.start();
        // Serves the first lesson's bytes as text/plain; the second test adds its own slow route
        // for a different path on the same server.
        server.get("/sdk-test/files/lesson.txt", r -> LocalServer.bytes("text/plain", "第一课 讲义".getBytes(UTF_8)));
    }

    @After
    public void tearDown() {
        // Guards against a test that failed before assigning the controller.
        if (service != null) {
            service.destroy();
        }
        // Both tests and tearDown reach DataTransfer through getInstance, so it is destroyed
        // between tests after the service and before the server stops.
        DataTransfer.getInstance().destroy();
        LocalServer.stop();
    }

    @Test
    public void createOrderDownloadsTheFileAndBroadcastsItsProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = LocalServer.BASE_URL + "/sdk-test/files/lesson.txt";
        File target = new File(app.getCacheDir(), "lesson.txt");
        // The receiver is registered before the order starts, so the BEGIN broadcast cannot be
        // missed. The task id is built from the same url and absolute path that the order carries.
        List<CommonDownServiceConstant.DOWNLOAD_STATUS> statuses =
                statuses(app, CommonDownServiceHelper.generateTaskId(url, target.getAbsolutePath()));

        Intent order = createOrder(app, url, target);
        app.startService(order);
        // Under Robolectric, startService only records the intent. The recorded intent is fetched
        // here and handed to a built controller.
        Intent started = shadowOf(app).getNextStartedService();
        // create runs onCreate, then startCommand(0, 1) runs onStartCommand with flags 0 and start
        // id 1.
        service = Robolectric.buildService(CommonDownService.class, started).create().startCommand(0, 1);

        // Polls for up to 400 rounds of 25 ms, about 10 seconds. The loop ends early once either
        // terminal status has been received.
        for (int i = 0; i < 400 && !statuses.contains(CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH)
                && !statuses.contains(CommonDownServiceConstant.DOWNLOAD_STATUS.FAIL); i++) {
            // Idling the main looper delivers the broadcasts queued on it, which is the only way
            // the statuses list grows.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // Only the first and last statuses are pinned; progress statuses in between are not
        // checked.
        assertEquals(CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN, statuses.get(0));
        assertEquals(CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH, statuses.get(statuses.size() - 1));
        assertTrue(target.exists());
        // The file's content must match the served bytes exactly when both are read and written as
        // UTF-8.
        assertEquals("第一课 讲义", new String(Files.readAllBytes(target.toPath()), UTF_8));
    }

    // A download stopped before its data comes leaves the file downloaded before as it was
    @Test
    public void stoppedDownloadKeepsTheFileDownloadedBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final CountDownLatch stopped = new CountDownLatch(1);
        // The handler blocks until the latch is released or 10 seconds pass, so the download is
        // still waiting for data when the stop order arrives.
        LocalServer.get().get("/sdk-test/files/lesson2.txt", r -> {
            stopped.await(10, TimeUnit.SECONDS);
            return LocalServer.bytes("text/plain", "第二课 讲义".getBytes(UTF_8));
        });
        String url = LocalServer.BASE_URL + "/sdk-test/files/lesson2.txt";
        File target = new File(app.getCacheDir(), "lesson2.txt");
        // An earlier download's content already sits at the target path; the test checks that
        // stopping leaves it unchanged.
        Files.write(target.toPath(), "旧讲义".getBytes(UTF_8));
        String taskId = CommonDownServiceHelper.generateTaskId(url, target.getAbsolutePath());
        List<CommonDownServiceConstant.DOWNLOAD_STATUS> statuses = statuses(app, taskId);
        Intent order = createOrder(app, url, target);
        // Unlike the first test, the service is built straight from the order without going
        // through startService.
        service = Robolectric.buildService(CommonDownService.class, order).create().startCommand(0, 1);
        // Waits only for BEGIN, so the task is running in the engine when the stop arrives.
        for (int i = 0; i < 400 && !statuses.contains(CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // The stop order is a copy of the create order plus the task id and the stop code. It is
        // delivered as a second start command, with start id 2, to the same service instance.
        service.withIntent(new Intent(order).putExtra(CommonDownServiceConstant.KEY_DOWN_ORDER_TASK_ID, taskId)
                .putExtra(CommonDownServiceConstant.KEY_DOWN_ORDER_CODE,
                        CommonDownServiceConstant.VALUE_ORDER_CODE_STATUS_STOP)).startCommand(0, 2);
        // Releasing the server only after the stop lets the held request finish, so the assertion
        // below checks that its data never reached the target.
        stopped.countDown();
        // DataTransfer's own task key is rebuilt with DefaultKeyGenerator from the same url and
        // path, so the engine can be asked whether the task still exists.
        String key = new DefaultKeyGenerator().generate(url, target.getAbsolutePath(), true);
        // No looper idling is needed here, because the loop waits on the engine's own state; it
        // again gives up after about 10 seconds.
        for (int i = 0; i < 400 && DataTransfer.getInstance().isTaskExist(key); i++) {
            Thread.sleep(25);
        }

        assertTrue(!DataTransfer.getInstance().isTaskExist(key));
        assertEquals("旧讲义", new String(Files.readAllBytes(target.toPath()), UTF_8));
    }

    /** The statuses that the service broadcasts for the task, as they come. */
    private static List<CommonDownServiceConstant.DOWNLOAD_STATUS> statuses(Application app, String taskId) {
        // The receiver fills the list as broadcasts are delivered on the main looper, so callers
        // see it grow only while they idle that looper.
        final List<CommonDownServiceConstant.DOWNLOAD_STATUS> statuses =
                new ArrayList<CommonDownServiceConstant.DOWNLOAD_STATUS>();
        // The filter matches broadcasts whose action is the task id; the receiver stays registered
        // on the application for the rest of the test.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries its status as a serializable extra; a broadcast without
                // that extra adds null to the list.
                statuses.add((CommonDownServiceConstant.DOWNLOAD_STATUS) intent.getSerializableExtra(
                        CommonDownServiceConstant.BROADCAST_DOWNLOAD_STATUS));
            }
        }, new IntentFilter(taskId));
        return statuses;
    }

    /** The order that creates the download of url into target. */
    private static Intent createOrder(Application app, String url, File target) {
        // The order names the url and the absolute target path, allows downloading when not on
        // Wi-Fi, and carries the create code.
        return new Intent(app, CommonDownService.class)
                .putExtra(CommonDownServiceConstant.KEY_DOWN_URL, url)
                .putExtra(CommonDownServiceConstant.KEY_LOCAL_FILE_PATH, target.getAbsolutePath())
                .putExtra(CommonDownServiceConstant.KEY_IS_DOWN_IN_NOT_WIFI, true)
                .putExtra(CommonDownServiceConstant.KEY_DOWN_ORDER_CODE,
                        CommonDownServiceConstant.VALUE_ORDER_CODE_STATUS_CREATE);
    }
}
