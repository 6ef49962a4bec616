/*
 * Registers one Screen whose private methods carry ReceiveEvents names, posts through the static
 * EventBus, and records each delivery as a string in the screen's list so that counts and order
 * can be asserted. The bus is static and shared by all tests, so each test must end with the
 * screen unregistered and the sticky events cleared, or a later test would receive leftovers. A
 * post from a background thread is queued to the main looper and only runs when the test idles
 * that looper.
 */
package com.nd.hy.android.commons.bus;

import android.os.Looper;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bus the screens talk through: annotated methods receive their events with or without the
 * data, a signal without data reaches only the receivers that take none, sticky events reach later receivers until cleared, and events sent from a background
 * thread arrive on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * Each receiver appends a distinct string, so the list shows which method ran, with what data
     * and in what order.
     */
    static class Screen {
        final List<String> got = new ArrayList<String>();

        @ReceiveEvents(name = {"COURSE_OPEN_SUCCESS"})
        private void afterOpenCourse() {
            got.add("opened");
        }

        @ReceiveEvents(name = "CLOSE_AD")
        private void closeAd(int position) {
            got.add("close " + position);
        }

        @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
        private void jump(String event, Object data) {
            // Records whether the call ran on the main looper, so the thread test can tell queued
            // delivery from a direct call.
            got.add(event + " " + data + " on " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
        }

        /**
         * Two receivers share COMMIT_USER_ANSWER, one without parameters and one taking the data,
         * so the signal test can separate the two delivery paths.
         */
        @ReceiveEvents(name = "COMMIT_USER_ANSWER")
        private void closeCard() {
            got.add("card closed");
        }

        @ReceiveEvents(name = "COMMIT_USER_ANSWER")
        private void commit(Object reason) {
            got.add("commit " + reason);
        }
    }

    private final Screen screen = new Screen();

    @After
    public void tearDown() {
        // Some tests have already unregistered the screen, so the bus must tolerate this second
        // unregister.
        EventBus.unregister(screen);
        EventBus.clearStickyEvents();
    }

    @Test
    public void registeredMethodsReceiveTheirEventsUntilUnregistered() {
        EventBus.register(screen);

        EventBus.post("COURSE_OPEN_SUCCESS");
        EventBus.post("CLOSE_AD", 6);
        // No receiver takes OTHER_EVENT, and the CLOSE_AD after unregistering reaches nobody, so
        // exactly two entries remain.
        EventBus.post("OTHER_EVENT", 1);
        EventBus.unregister(screen);
        EventBus.post("CLOSE_AD", 7);

        assertEquals(2, screen.got.size());
        assertEquals("opened", screen.got.get(0));
        assertEquals("close 6", screen.got.get(1));
    }

    @Test
    public void signalWithoutDataReachesOnlyReceiversThatTakeNoData() {
        EventBus.register(screen);

        // notifyEvents carries no data, so only closeCard runs and commit, which takes a
        // parameter, is skipped.
        EventBus.notifyEvents("COMMIT_USER_ANSWER");
        assertEquals(1, screen.got.size());
        assertEquals("card closed", screen.got.get(0));

        // A post with data reaches both receivers, so the count goes from 1 to 3: another "card
        // closed" plus "commit CLICK_COMMIT".
        EventBus.post("COMMIT_USER_ANSWER", "CLICK_COMMIT");
        assertEquals(3, screen.got.size());
        assertTrue(screen.got.contains("commit CLICK_COMMIT"));
    }

    @Test
    public void stickyEventReachesALaterReceiverUntilCleared() {
        // The sticky event is posted before any receiver exists and is delivered during register
        // itself.
        EventBus.postSticky("COURSE_OPEN_SUCCESS", null);
        EventBus.register(screen);
        assertEquals(1, screen.got.size());

        EventBus.unregister(screen);
        // Clears only this event's sticky copy; registering again then delivers nothing and the
        // count stays at 1.
        EventBus.clearStickyEvents("COURSE_OPEN_SUCCESS");
        EventBus.register(screen);
        assertEquals(1, screen.got.size());
    }

    @Test
    public void eventFromABackgroundThreadIsDeliveredOnTheMainThread() throws Exception {
        EventBus.register(screen);
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.post("JUMP_COURSE_DETAIL", 42);
            }
        });
        sender.start();
        sender.join();
        // After join the post has returned, yet nothing has run: delivery is waiting on the main
        // looper, which has not been idled.
        assertEquals(0, screen.got.size());

        // Running the queued main-looper work delivers the event, and the receiver sees itself on
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("JUMP_COURSE_DETAIL 42 on main", screen.got.get(0));
    }
}
