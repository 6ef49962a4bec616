/*
 * Covers the data collection path in three tests. Traced events wait as pending until a batch of
 * twenty or stopAllMethodTracing saves them as EventBean rows, read back through EventBeanOrmDao
 * by trace or event name. A new job on the worker named "datacollection" then uploads the saved
 * rows and removes them, and UcRoutes.storedPaths lists the files LocalServer's content service
 * stored. setUp marks external storage mounted and starts LocalServer, and tearDown stops it.
 */
package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.os.Environment;

import com.hy.up91.android.edu.Screens;
import com.nd.smartcan.appfactory.AppFactoryTestSupport;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.content.dao.DentryDao;
import com.nd.smartcan.content.dao.EventBeanOrmDao;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.EventBean;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.datalayer.tools.WorkerThread;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After the app's start (EduApp) traced events are saved by the sinks it registers, and the
 * SDK's own log upload takes the saved content-service events to the content service. The start's
 * content-service sink keeps the events of every trace that has no sink of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {

    @Before
    public void setUp() {
        // External storage is marked mounted before any test code runs, so code that checks its
        // state sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServer.start();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void refusedUploadIsTracedAndTheSdkLogUploadTakesItToTheContentService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File local = new File(context.getCacheDir(), "note.txt");
        // A small UTF-8 file gives the upload real content to send.
        Files.write(local.toPath(), "笔记".getBytes(Charset.forName("UTF-8")));
        // A one-element array lets the anonymous listener hand the failure back, since captured
        // locals must be effectively final.
        final Exception[] refused = new Exception[1];
        // An upload under a session the content service never issued is refused and traced.
        new DentryDao().upload(local.getAbsolutePath(), new Dentry.DentryBuilder().setName("note.txt")
                        .setPath("/up91/note.txt").build(), new ExtendUploadData(), context, UUID.randomUUID(),
                new IDataProcessListener() {
                    @Override
                    public void onNotifyBeginExecute(String uri, String userData, boolean isTaskTrans) {
                    }

                    @Override
                    public void onNotifyProgress(String uri, String userData, boolean isTaskTrans, long c, long t) {
                    }

                    @Override
                    public void onNotifyPostExecute(String uri, String userData, boolean isTaskTrans, Object result) {
                    }

                    @Override
                    public void onNotifyPostFail(String uri, String userData, boolean isTaskTrans, Exception e) {
                        // Only the failure callback records anything, so the wait below ends only
                        // when the upload is refused.
                        refused[0] = e;
                    }
                });
        Screens.waitFor(() -> refused[0] != null);
        // The start's content-service sink keeps the traced event once the pending events are saved.
        DataCollection.stopAllMethodTracing();
        // At least one row under EventUtil.TRACE_NAME shows the refusal was traced and saved.
        Screens.waitFor(() -> !new EventBeanOrmDao().query("traceName", EventUtil.TRACE_NAME).isEmpty());

        // The SDK's log upload (its worker's job) sends the saved events under its own session.
        WorkerThread.workerWithName("datacollection").notifyNewJob(new HashMap<String, Object>());
        Screens.waitFor(() -> new EventBeanOrmDao().query("traceName", EventUtil.TRACE_NAME).isEmpty());

        String path = null;
        // If several log zips were stored, the last one listed is kept.
        for (String p : UcRoutes.storedPaths()) {
            if (p.startsWith("/preproduction_content_cscommon/cs_log/android/")) {
                path = p;
            }
        }
        // The stored-path list is the failure message, so a wrong folder or extension is visible.
        assertTrue(UcRoutes.storedPaths().toString(), path != null && path.endsWith(".zip"));
        // The zip is fetched back through LocalServer's content-service download with the stored
        // path.
        InputStream in = new URL(LocalServer.BASE_URL + "/cs/v0.1/download?path=" + path).openStream();
        ZipInputStream zip = new ZipInputStream(in);
        // Only the first entry is read; the log is expected in it.
        zip.getNextEntry();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the entry until read returns -1 at its end.
        for (int n; (n = zip.read(buf)) > 0; ) {
            log.write(buf, 0, n);
        }
        zip.close();
        String text = log.toString("UTF-8");
        // The uploaded log must carry both the trace name and the refusal code, tying the upload
        // to the traced failure.
        assertTrue(text, text.contains(EventUtil.TRACE_NAME) && text.contains("CS/INVALID_SESSION"));
    }

    // Behind the check the AppFactory traces each component's start; the SDK's upload takes
    // those rows to the content service's maf_log folder.
    @Test
    public void performanceTracesOfTheAppFactoryStartReachTheContentService() throws Exception {
        // Passing the AppFactory check runs its component start, which the performance traces
        // record.
        AppFactoryTestSupport.passCheck();
        final EventBeanOrmDao events = new EventBeanOrmDao();
        DataCollection.stopAllMethodTracing();
        Screens.waitFor(() -> !events.query("traceName", ProtocolConstant.TRACE_TAG_PER).isEmpty());

        WorkerThread.workerWithName("datacollection").notifyNewJob(new HashMap<String, Object>());
        Screens.waitFor(() -> events.query("traceName", ProtocolConstant.TRACE_TAG_PER).isEmpty());
        boolean uploaded = false;
        for (String p : UcRoutes.storedPaths()) {
            // |= keeps the flag true once any stored path is a zip in the maf_log folder.
            uploaded |= p.startsWith("/preproduction_content_cscommon/maf_log/android/") && p.endsWith(".zip");
        }
        assertTrue(UcRoutes.storedPaths().toString(), uploaded);
    }

    @Test
    public void tracedEventsAreSavedByTheStartsSinkInBatchesOfTwentyOrWhenFlushed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Events other code left pending are saved first, so the batch below is counted from zero.
        DataCollection.stopAllMethodTracing();
        final EventBeanOrmDao events = new EventBeanOrmDao();

        // The "init" event gets begin, middle and end records with extendInfo start, half and 120,
        // the three read back as a block below.
        DataCollection.startMethodTracing(context, "exam_trace", "init", "start");
        DataCollection.methodTracing(context, "exam_trace", "init", "half");
        DataCollection.stopMethodTracing(context, "exam_trace", "init", "120");
        // i runs from 3 to 19, adding 17 events to the 3 above for 20 in all, exactly one batch,
        // so they are saved with no flush.
        for (int i = 3; i < 20; i++) {
            DataCollection.methodTracing(context, "exam_trace", "k", String.valueOf(i));
        }
        // A batch of twenty is saved without a flush, each event under its trace name.
        Screens.waitFor(() -> events.query("traceName", "exam_trace").size() == 20);
        List<String> block = new ArrayList<>();
        // Querying by event name returns the three "init" rows in saved order, giving the
        // type:info strings in the assertion.
        for (EventBean event : events.query("eventName", "init")) {
            block.add(event.getType() + ":" + event.getExtendInfo());
        }
        assertEquals("[begin:start, middle:half, end:120]", block.toString());

        // Fewer wait until the pending events are flushed.
        DataCollection.methodTracing(context, "exam_trace", "k", "20");
        DataCollection.stopAllMethodTracing();
        Screens.waitFor(() -> events.query("traceName", "exam_trace").size() == 21);
    }
}
