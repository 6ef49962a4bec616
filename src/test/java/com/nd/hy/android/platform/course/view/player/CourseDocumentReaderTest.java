package com.nd.hy.android.platform.course.view.player;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.inject.factory.CourseDataModule;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * CP2: read a course document. The course player is opened in a host screen the way the player
 * dialog does it (host, resource type, open, start, open the resource); the reader loads the
 * document from the course data service and shows its pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseDocumentReaderTest {

    /** A screen that hosts the course player, as the player dialog does. */
    public static class HostActivity extends FragmentActivity implements PlayerHost {
        CoursePlayer player;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            player = new CoursePlayer(this);
            player.setId(com.nd.hy.android.platform.course.R.id.cp_course_player);
            root.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            setContentView(root);
        }

        @Override
        public void setScreenMode(boolean fullScreen, boolean fitWidth) {
        }

        @Override
        public void startPlayback(Bundle bundle) {
        }

        @Override
        public boolean isPlaybackActive() {
            return true;
        }

        @Override
        public Activity getActivity2() {
            return this;
        }

        @Override
        public void hide() {
        }

        @Override
        public void release() {
        }
    }

    @Before
    public void setUp() {
        LocalServer.start();
        // What the app's start does before any screen opens.
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        // The course study screen sets the user's download filter before resources open.
        CourseResourceHelper.setExtraData("u1_7");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void documentOpensWithTitleAndPages() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CourseDataModule module = new CourseDataModule();
        CourseDataLayer dataLayer = module.provideCourseDataLayer(module.provideConfig());
        PlatformCourseInfo course = new PlatformCourseInfo();
        course.setCourseId("7");
        PlatformResource resource = new PlatformResource();
        resource.setResourceId("2001");
        resource.setTitle("第一章");
        resource.setType(ResourceType.DOCUMENT);

        CoursePlayer player = host.player;
        player.setHost(host).setResourceType(ResourceType.DOCUMENT);
        player.open();
        player.startPlayer();
        player.openResource(new ResourceProvider(dataLayer, course, resource));

        ViewPager pages = waitForPages(host);
        assertEquals(4, pages.getAdapter().getCount());
        TextView title = (TextView) host.findViewById(R.id.tv_title);
        assertEquals("第一章 课程讲义", title.getText().toString());
        SeekBar seekBar = (SeekBar) host.findViewById(R.id.sb_document);
        assertEquals(4, seekBar.getMax());

        // Moving to the third page updates the page label of the control bar.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView pageNumber = (TextView) host.findViewById(R.id.tv_page_number);
        assertEquals("3 / 4", pageNumber.getText().toString());
    }

    private static ViewPager waitForPages(Activity host) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = (ViewPager) host.findViewById(R.id.reader_view);
            if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                return pager;
            }
            Thread.sleep(50);
        }
        ViewPager pager = (ViewPager) host.findViewById(R.id.reader_view);
        assertNotNull("the document was not opened", pager);
        throw new AssertionError("the document has no pages");
    }
}
