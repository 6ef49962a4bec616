/*
 * Two Robolectric tests of course documents opened from the study page's catalogue. setUp and
 * tearDown reset the lesson support state and clear PlayerLauncher.currentPlayer, a static field,
 * so each test starts with no current player. The first test uses waitForPages to find the player
 * dialog's reader pager, turns to the last page, closes with Back, and polls the course info
 * request until a last-viewed resource is recorded. The second test checks that a three-screen
 * document starts WebViewActivity on its page under the local server's base URL.
 */
package com.nd.hy.android.platform.course.view.player;

import com.hy.up91.android.edu.Screens;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.request.CourseInfoRequest;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.reader.html5.WebViewActivity;
import com.nd.hy.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Read a course document. A document row of the study page opens the full-screen player
 * dialog with the reader, which loads the document from the course data service and shows its
 * pages; leaving it stores the reading progress.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CourseDocumentReaderTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
        // Cleared both before and after each test, so a player set by one test is never current in
        // another.
        PlayerLauncher.currentPlayer = null;
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
        PlayerLauncher.currentPlayer = null;
    }

    @Test
    public void documentPagesTurnAndItsProgressIsStored() throws Exception {
        final CourseStudyActivity study = LessonTestSupport.openStudyPage("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "2.2 法规总论讲义");
        LessonTestSupport.catalogRow(study, "2.2 法规总论讲义").performClick();

        View screen = waitForPages(study);
        // The player dialog is found by AbsPlayerDialogFragment.TAG, and it must be the
        // full-screen variant.
        DialogFragment dialog = (DialogFragment) study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
        assertTrue(dialog instanceof FullScreenPlayerDialogFragment);
        ViewPager pages = (ViewPager) screen.findViewById(R.id.reader_view);
        assertEquals(4, pages.getAdapter().getCount());
        TextView title = (TextView) screen.findViewById(R.id.tv_title);
        assertEquals("2.2 法规总论讲义", title.getText().toString());
        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.sb_document);
        // The seek bar's maximum equals the page count, 4.
        assertEquals(4, seekBar.getMax());

        // Turning to the last page updates the page label of the control bar.
        pages.setCurrentItem(3);
        // Idling lets the page-change callback update the control bar's label.
        shadowOf(Looper.getMainLooper()).idle();
        TextView pageNumber = (TextView) screen.findViewById(R.id.tv_page_number);
        // The label reads current over total, with current counted from 1: item 3 of 4 shows "4 /
        // 4".
        assertEquals("4 / 4", pageNumber.getText().toString());
        Screens.show("cp_reader", dialog.getDialog().getWindow().getDecorView());

        // Back closes the reader; its progress is uploaded as the course's last studied resource
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The progress upload happens asynchronously after the dialog closes, so the request is
        // repeated until the server reports a last view.
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ((CourseInfo) new CourseInfoRequest(102).execute()).getUserLastView() != null;
            }
        });
        // the document's resource (10212; the upload names its catalogue entry, id 10)
        assertEquals(10212, ((CourseInfo) new CourseInfoRequest(102).execute()).getUserLastView().getResourceId());
    }

    // HTML5: the study page's three-screen document is not paged by the reader; the player closes and the web
    // page screen shows the document's web page from its host.
    @Test
    public void threeScreenDocumentOpensInTheWebPageScreen() throws Exception {
        // EduApp, home, 课程, the course's row, its study page's three-screen document row (on Wi-Fi)
        CourseStudyActivity study = LessonTestSupport.openStudyPage("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "2.4 三屏课件");
        LessonTestSupport.catalogRow(study, "2.4 三屏课件").performClick();

        // Up to 200 passes with 20 ms sleeps until an activity start is recorded, because the
        // player hands the document off asynchronously.
        Intent page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(study).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue("the web page screen was not opened", page != null);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) web.findViewById(com.nd.hy.android.platform.course.R.id.wv_content);
        // The web view's last loaded URL must be the index page under the local server's base URL.
        assertEquals(LocalServer.BASE_URL + "/course/files/threescreen/index.html",
                shadowOf(webView).getLastLoadedUrl());
    }

    /** The player dialog's view once the reader shows the document's pages. */
    private static View waitForPages(FragmentActivity study) throws InterruptedException {
        // Returns the dialog's view only when its pager has an adapter with at least one page.
        // Each miss idles the main looper and sleeps 50 ms, and it fails after 200 tries.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment dialog = study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
            View screen = dialog == null ? null : dialog.getView();
            ViewPager pager = screen == null ? null : (ViewPager) screen.findViewById(R.id.reader_view);
            if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                return screen;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the document was not opened in the player");
    }
}
