/*
 * Drives RecordVideoActivity end to end under Robolectric. openRecord goes from the course list
 * through the study page's catalogue row, checks that the tap started RecordVideoActivity, and
 * builds that activity from the captured intent. The tests then watch the chat page, the play-time
 * label and the two tab panels. They reach each panel's fragment view through panel and wait for
 * real on-screen visibility through waitForShown. LessonTestSupport.setUp and tearDown frame every
 * test, and two tests replace the schedule route on LocalServer before openRecord, so the activity
 * fetches their record address instead.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.nd.android.lesson.LessonTestSupport;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.CourseCommunicationFragment;
import com.nd.android.lesson.view.fragment.DocChapterListFragment;
import com.nd.android.lesson.view.study.CourseStudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recorded live lessons, the live chat record panel: a recorded lesson opens from the
 * study page's catalogue into RecordVideoActivity and plays the record from its Gensee site (the
 * Gensee stand-in asking the server stand-in), its chat records shown as the play reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordVideoActivityTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    private RecordVideoActivity openRecord() throws Exception {
        // the signed-up course's row in the course list opens its study page
        LessonTestSupport.onWifi();
        CourseStudyActivity study = (CourseStudyActivity) LessonTestSupport.openCourseFromList("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "法规总论录播");
        LessonTestSupport.catalogRow(study, "法规总论录播").performClick();
        // Idling the main looper lets the row click's posted work run, so the started intent has
        // been recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(study).getNextStartedActivity();
        // The class-name check fails at once if the row opened some other screen, before the
        // intent is reused to build the activity.
        assertEquals(RecordVideoActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views and
        // fragments exist when the callers look them up.
        return Robolectric.buildActivity(RecordVideoActivity.class, intent).setup().get();
    }

    /**
     * Scans every fragment held by the activity's support fragment manager and returns the view of
     * a fragment of the given class, or null when none is attached.
     */
    private static View panel(RecordVideoActivity activity, Class<? extends Fragment> panel) {
        View root = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // root changes only on a match, so if two fragments of the class are present, the
            // later one in getFragments order wins.
            root = panel.isInstance(f) ? f.getView() : root;
        }
        return root;
    }

    /** Waits until a text view of the panel shows the text on the screen: shown, of some size, wholly inside the window. */
    private static void waitForShown(final RecordVideoActivity activity, Class<? extends Fragment> panel, final String text) throws Exception {
        // The root is looked up once, before the wait starts, so the panel's fragment must already
        // be attached when this is called; a later attach is not seen.
        final View root = panel(activity, panel);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // a frame of the screen (Robolectric draws none itself), so the pager's page turn moves on
                Screens.drawFrame(activity.getWindow().getDecorView());
                Rect seen = new Rect();
                TextView notice = LessonTestSupport.findText(root, text);
                // A view only counts when it is shown, has been laid out with a non-zero size, and
                // its global visible rect equals its full width and height; a 200×40 text clipped
                // by the window or the pager to 120 px wide gives a 120-wide rect and keeps the
                // wait going.
                return notice != null && notice.isShown() && notice.getWidth() > 0
                        && notice.getHeight() > 0 && notice.getGlobalVisibleRect(seen)
                        && seen.width() == notice.getWidth() && seen.height() == notice.getHeight();
            }
        });
    }

    // the record plays (its length, its positions), its chat records show as it passes them, its chapters list and a tap plays from one
    @Test
    public void recordOpensFromTheCatalogueAndPlaysWithItsChatRecords() throws Exception {
        final RecordVideoActivity activity = openRecord();
        final TextView playTime = (TextView) activity.findViewById(R.id.tv_play_time);
        final View page = activity.findViewById(R.id.vp_record);
        // the teacher's message at 1 s and a student's at 3 s; the one at 30 min not yet
        LessonTestSupport.waitForText(page, "老师好");
        assertEquals(true, LessonTestSupport.shows(page, "同学们好，开始上课"));
        assertFalse(LessonTestSupport.shows(page, "这一段能再讲一遍吗"));
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String time = playTime.getText().toString();
                // The label reads elapsed/total; a total of 01:00:00 shows the record's length was
                // read, and an elapsed part other than 00:00:00 shows that play has moved.
                return time.endsWith("/01:00:00") && !time.startsWith("00:00:00");
            }
        });
        // the first play's guide shows; back closes it, the page shows the play
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The guide must be up before back is pressed, because back is expected to close
                // the guide here rather than finish the activity, as the GONE check below
                // confirms.
                return activity.findViewById(R.id.rl_video_guide).getVisibility() == View.VISIBLE;
            }
        });
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_video_guide).getVisibility());
        LessonTestSupport.show("record_video", activity);

        // the bar dragged to 31 min: the chat up to there, the message at 30 min too
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbarpalyviedo);
        // The drag goes through the activity's own SeekBar callbacks in start, progress, stop
        // order; progress is in milliseconds, so 31 * 60 * 1000 = 1,860,000 lands at minute 31,
        // just past the message at 30 min.
        activity.onStartTrackingTouch(bar);
        bar.setProgress(31 * 60 * 1000);
        activity.onStopTrackingTouch(bar);
        LessonTestSupport.waitForText(page, "这一段能再讲一遍吗");
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return playTime.getText().toString().startsWith("00:31:");
            }
        });
        // Earlier messages stay after the seek, so the list holds everything up to the new
        // position, not only the newest message.
        assertEquals(true, LessonTestSupport.shows(page, "老师好"));
        // the catalogue tab lists a chapter per document (its first page), the title from its "-" on
        activity.findViewById(R.id.rb_right).performClick();
        waitForShown(activity, DocChapterListFragment.class, "-施工许可");
        View catalogue = panel(activity, DocChapterListFragment.class);
        assertEquals(true, LessonTestSupport.shows(catalogue, "-法律体系") && LessonTestSupport.shows(catalogue, "-代理制度"));
        assertFalse(LessonTestSupport.shows(catalogue, "-法的形式"));
        LessonTestSupport.show("record_video_catalogue", activity);
        // a tap on the second chapter plays from its start (10 min); the chat tab lists again up to there
        ListView chapters = (ListView) catalogue.findViewById(R.id.lv_doc_chapter);
        // a row's status dot stands at the left of its title, beside it, not above it
        Rect dot = new Rect(), name = new Rect();
        // dot.right <= name.left puts the dot wholly to the left of the title, and dot.bottom >
        // name.top means the two overlap vertically instead of the dot sitting above.
        assertEquals(true, chapters.getChildAt(0).findViewById(R.id.iv_chapter_status).getGlobalVisibleRect(dot) && chapters.getChildAt(0).findViewById(R.id.tv_chapter_name).getGlobalVisibleRect(name) && dot.right <= name.left && dot.bottom > name.top);
        // The click goes through the list's item-click path for position 1, the second row, with
        // the adapter's id for that row.
        chapters.performItemClick(chapters.getChildAt(1), 1, chapters.getItemIdAtPosition(1));
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chapter tap moves play back from 00:31 to 00:10, which the chat list must
                // follow.
                return playTime.getText().toString().startsWith("00:10:");
            }
        });
        activity.findViewById(R.id.rb_left).performClick();
        waitForShown(activity, CourseCommunicationFragment.class, "老师好");
        // After the jump back, the list is rebuilt up to 10 min: the early messages return and the
        // 30-min one is gone again.
        assertEquals(true, LessonTestSupport.shows(page, "同学们好，开始上课"));
        assertFalse(LessonTestSupport.shows(page, "这一段能再讲一遍吗"));
        // back leaves the page and stops the play
        activity.onBackPressed();
        // With the guide already closed, back ends the activity.
        assertEquals(true, activity.isFinishing());
    }

    // a record whose page title holds no "-" lists the title whole
    @Test
    public void aChapterTitleWithoutADashIsListedWhole() throws Exception {
        // Registered before openRecord, so the detail fetched for schedule 502 carries this record
        // address, a different id and token on the same Gensee site path.
        LocalServer.get().get("/lesson/v1/livecourseschedules/502", r -> {
            ObjectNode detail = LocalServer.object();
            detail.put("id", "502");
            detail.put("record_url", LocalServer.BASE_URL + "/gensee/training/site/v?id=vod503&token=503");
            return LocalServer.json(detail);
        });
        RecordVideoActivity activity = openRecord();
        activity.findViewById(R.id.rb_right).performClick();
        // With no dash in the title, the whole title is listed, with no leading "-".
        waitForShown(activity, DocChapterListFragment.class, "课程导入");
    }

    // a record its Gensee site does not know: both panels say so under their picture
    @Test
    public void anUnknownRecordSaysSoInBothPanels() throws Exception {
        // the schedule's record address names a record that is not on its site
        LocalServer.get().get("/lesson/v1/livecourseschedules/502", r -> {
            ObjectNode detail = LocalServer.object();
            detail.put("id", "502");
            detail.put("record_url", LocalServer.BASE_URL + "/gensee/training/site/v?id=vod404&token=404");
            return LocalServer.json(detail);
        });
        RecordVideoActivity activity = openRecord();
        // The chat panel is checked first because it is the tab shown on opening.
        waitForShown(activity, CourseCommunicationFragment.class, "录播资源不存在");
        LessonTestSupport.show("record_video_unknown", activity);
        activity.findViewById(R.id.rb_right).performClick();
        // The catalogue tab must show the same notice, so both panels handle the unknown record.
        waitForShown(activity, DocChapterListFragment.class, "录播资源不存在");
    }
}
