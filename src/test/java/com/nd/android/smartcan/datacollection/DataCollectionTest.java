package com.nd.android.smartcan.datacollection;

import android.content.Context;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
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

    @After
    public void tearDown() {
        DataCollectionHandler.onDestroy();
    }

    // SC15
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
