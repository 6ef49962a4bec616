package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.os.Environment;

import com.hy.up91.android.edu.Screens;
import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.content.dao.DentryDao;
import com.nd.smartcan.content.dao.EventBeanOrmDao;
import com.nd.smartcan.content.model.Dentry;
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
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * SC15: after the app's start (EduApp) traced events are saved by the sinks it registers, and the
 * SDK's own log upload takes the saved content-service events to the content service.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {

    /** Copies every saved batch, since the handler clears the deque after save. */
    private static class RecordingSave implements EventSave {
        final List<EventInfo> saved = new ArrayList<>();
        final CountDownLatch latch;
        final String traceName;

        RecordingSave(String traceName, int expected) {
            this.traceName = traceName;
            latch = new CountDownLatch(expected);
        }

        @Override
        public synchronized void save(Deque<EventInfo> eventInfos) {
            for (EventInfo info : eventInfos) {
                // Other code of the app traces too; only this test's trace is recorded.
                if (traceName.equals(info.getTraceName())) {
                    saved.add(info);
                    latch.countDown();
                }
            }
        }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServer.start();
    }

    @After
    public void tearDown() {
        DataCollectionHandler.onDestroy();
        LocalServer.stop();
    }

    // SC15
    @Test
    public void refusedUploadIsTracedAndTheSdkLogUploadTakesItToTheContentService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File local = new File(context.getCacheDir(), "note.txt");
        Files.write(local.toPath(), "笔记".getBytes(Charset.forName("UTF-8")));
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
                        refused[0] = e;
                    }
                });
        Screens.waitFor(() -> refused[0] != null);
        // The start's content-service sink keeps the traced event once the pending events are saved.
        DataCollection.stopAllMethodTracing();
        Screens.waitFor(() -> !new EventBeanOrmDao().query("traceName", EventUtil.TRACE_NAME).isEmpty());

        // The SDK's log upload (its worker's job) sends the saved events under its own session.
        WorkerThread.workerWithName("datacollection").notifyNewJob(new HashMap<String, Object>());
        Screens.waitFor(() -> new EventBeanOrmDao().query("traceName", EventUtil.TRACE_NAME).isEmpty());

        String path = null;
        for (String p : UcRoutes.storedPaths()) {
            if (p.startsWith("/preproduction_content_cscommon/cs_log/android/")) {
                path = p;
            }
        }
        assertTrue(UcRoutes.storedPaths().toString(), path != null && path.endsWith(".zip"));
        InputStream in = new URL(LocalServer.BASE_URL + "/cs/v0.1/download?path=" + path).openStream();
        ZipInputStream zip = new ZipInputStream(in);
        zip.getNextEntry();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = zip.read(buf)) > 0; ) {
            log.write(buf, 0, n);
        }
        zip.close();
        String text = log.toString("UTF-8");
        assertTrue(text, text.contains(EventUtil.TRACE_NAME) && text.contains("CS/INVALID_SESSION"));
    }

    @Test
    public void tracedBlockIsSavedUnderItsTraceNameWhenFlushed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecordingSave perf = new RecordingSave("exam_trace", 3);
        DataCollectionHandler.addEventSave("exam_trace", perf);

        DataCollection.startMethodTracing(context, "exam_trace", "init", "start");
        DataCollection.methodTracing(context, "exam_trace", "init", "half");
        DataCollection.stopMethodTracing(context, "exam_trace", "init", "120");
        DataCollection.stopAllMethodTracing();

        assertTrue(perf.latch.await(5, TimeUnit.SECONDS));
        assertEquals(3, perf.saved.size());
        assertEquals("begin", perf.saved.get(0).getType());
        assertEquals("middle", perf.saved.get(1).getType());
        assertEquals("end", perf.saved.get(2).getType());
        assertEquals("120", perf.saved.get(2).getExtendInfo());
        assertEquals("init", perf.saved.get(2).getEventName());
    }

    @Test
    public void eventsOfOtherTracesGoToTheDefaultSaverAndABatchOfTwentySavesWithoutFlush() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Events other code left pending are saved first, so the batch below is counted from zero.
        DataCollection.stopAllMethodTracing();
        RecordingSave perf = new RecordingSave("exam_trace", 1);
        RecordingSave fallback = new RecordingSave("other_trace", 19);
        DataCollectionHandler.addEventSave("exam_trace", perf);
        DataCollectionHandler.setEventSave("fallback", fallback);

        DataCollection.methodTracing(context, "exam_trace", "k", "0");
        for (int i = 1; i < 20; i++) {
            DataCollection.methodTracing(context, "other_trace", "k", String.valueOf(i));
        }

        assertTrue(perf.latch.await(5, TimeUnit.SECONDS));
        assertTrue(fallback.latch.await(5, TimeUnit.SECONDS));
        assertEquals(1, perf.saved.size());
        assertEquals(19, fallback.saved.size());
        assertEquals("other_trace", fallback.saved.get(0).getTraceName());
    }
}
