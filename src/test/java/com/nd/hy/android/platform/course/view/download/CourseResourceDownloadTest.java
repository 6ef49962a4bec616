package com.nd.hy.android.platform.course.view.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.android.lesson.LessonTestSupport;
import com.nd.hy.android.reader.image.widget.ImagePageView;
import com.nd.android.lesson.download.DownloadInfo;
import com.nd.android.lesson.view.activity.CourseDownloadActivity;
import com.nd.android.lesson.view.widget.DownLoadProgressView;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.service.DownloadService;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.CoursePlayerActivity;
import com.nd.hy.android.platform.course.view.player.video.VideoPlayer;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.platform.course.view.widget.PinnedHeaderRecyclerView;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.engine.model.VideoState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Download course resources. After the app's own start (EduApp), the study page opens the
 * download screen, which sets downloads up as the app does (manager, service, the per-type
 * repository handlers, encryption of stored files); resources are queued from its rows, fetched
 * from the server stand-in and opened offline in the player screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CourseResourceDownloadTest {

    @Before
    public void setUp() {
        Application app = ShellTestSupport.setUp();
        // The device: the download service binds, the storage has room (the screen wants 200 MB
        // free; Robolectric reports no free space otherwise), and wifi is on.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        ShadowStatFs.registerStats(app.getExternalFilesDir("download"), 100000, 90000, 90000);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        LessonTestSupport.onWifi();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    // From the study page: its download entry opens the download screen, which lists the
    // course's resources; a tapped row downloads, and tapped again opens offline in the player.
    // Offline and encrypted files: the stored pages are read without the server; the
    // video is stored encrypted with the key and decrypted for the engine when played offline.
    @Test
    public void studyPageResourceDownloadsInTheDownloadScreenAndOpensOffline() throws Exception {
        // EduApp, home, 课程, the course's row: its study page
        CourseStudyActivity study = (CourseStudyActivity) LessonTestSupport.openCourseFromList("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "2.1 法规总论讲解");
        study.findViewById(com.nd.android.lesson.R.id.tv_go_download).performClick();
        Intent next = shadowOf(study).getNextStartedActivity();
        assertEquals(CourseDownloadActivity.class.getName(), next.getComponent().getClassName());
        final CourseDownloadActivity downloads = Robolectric.buildActivity(CourseDownloadActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) downloads.findViewById(com.nd.android.lesson.R.id.rv_course_download);
        List<String> rows = LessonTestSupport.texts(list, com.nd.android.lesson.R.id.tv_chapter_name);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("2.1 法规总论讲解", "2.2 法规总论讲义")));
        Screens.show("cp_download_screen", downloads);

        row(list, "2.1 法规总论讲解").performClick();
        row(list, "2.2 法规总论讲义").performClick();
        DownloadTask videoTask = waitForEnd(ResourceType.VIDEO, "10211");
        assertEquals(DownloadStatus.STATUS_COMPLETED, videoTask.getStatus());
        DownloadTask document = waitForEnd(ResourceType.DOCUMENT, "10212");
        assertEquals(DownloadStatus.STATUS_COMPLETED, document.getStatus());
        // The document's image pages, one download each in page order, kept as served (the
        // reader shows them as they are); its fetched metadata and progress keys kept with it.
        List<DownloadResource> docPages = document.getResources();
        assertEquals(4, docPages.size());
        for (int i = 0; i < docPages.size(); i++) {
            assertTrue(docPages.get(i).getUri(), docPages.get(i).getUri().endsWith("/documents/10212/" + (i + 1) + ".jpg"));
            assertArrayEquals(fetch(docPages.get(i).getUri()), read(new File(docPages.get(i).getLocalPath())));
        }
        String kept = document.getRepositories().get(0).getExtraData();
        assertTrue(kept, kept.contains("repoExtraDataDocument") && kept.contains("\"MAIN_ID\":10"));
        DownloadResource video = videoTask.getResources().get(0);
        byte[] served = fetch(video.getUri());
        File file = new File(video.getLocalPath());
        assertFalse(Arrays.equals(served, read(file)));
        LocalServer.stop();
        // the finished downloads' rows are bound again (they show done, their taps open) before one is tapped
        Screens.waitFor(() -> showsDone(list, "2.1 法规总论讲解") && showsDone(list, "2.2 法规总论讲义"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(list, "2.2 法规总论讲义").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(downloads).getNextStartedActivity();
        assertEquals(CoursePlayerActivity.class.getName(), intent.getComponent().getClassName());
        CoursePlayerActivity player = Robolectric.buildActivity(CoursePlayerActivity.class, intent).setup().get();
        ViewPager pages = null;
        for (int i = 0; i < 200 && (pages == null || pages.getAdapter() == null || pages.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pages = (ViewPager) player.findViewById(com.nd.hy.reader.R.id.reader_view);
            Thread.sleep(50);
        }
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals("2.2 法规总论讲义", ((TextView) player.findViewById(com.nd.hy.reader.R.id.tv_title)).getText().toString());
        // the first page draws its stored picture, without the reload prompt
        final ImagePageView page = (ImagePageView) pages.getChildAt(0);
        Screens.waitFor(() -> ((ImageView) page.getChildAt(0)).getDrawable() != null);
        assertFalse(LessonTestSupport.findText(page, "加载失败，点击重新加载").isShown());
        Screens.show("cp_offline_document", player);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(list, "2.1 法规总论讲解").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CoursePlayerActivity screen = Robolectric.buildActivity(CoursePlayerActivity.class,
                shadowOf(downloads).getNextStartedActivity()).setup().get();
        CoursePlayer videoPlayer = (CoursePlayer) screen.findViewById(com.nd.hy.android.platform.course.R.id.cp_course_player);
        java.lang.reflect.Field field = VideoPlayer.class.getDeclaredField("videoPlayer");
        field.setAccessible(true);
        PlayerCallback playing = null;
        for (int i = 0; i < 200 && (playing == null || playing.getVideoState() != VideoState.Playing); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            playing = videoPlayer.getPlayer() == null ? null : (PlayerCallback) field.get(videoPlayer.getPlayer());
            Thread.sleep(50);
        }
        assertEquals(VideoState.Playing, playing.getVideoState());
        assertEquals(file.getPath(), playing.getCurrentVideo().getVideoUrl());
        assertArrayEquals(served, read(file));

        // Delete: the edit mode's select-all and the confirmed delete remove the tasks and their files
        downloads.findViewById(com.nd.android.lesson.R.id.tv_delete).performClick();
        downloads.findViewById(com.nd.android.lesson.R.id.iv_select).performClick();
        downloads.findViewById(com.nd.android.lesson.R.id.btn_delete).performClick();
        LessonTestSupport.dialog(downloads, "CommonDialogFragment").getView().findViewById(com.nd.android.lesson.R.id.tv_positive).performClick();
        Screens.waitFor(() -> CourseResourceHelper.findTask(ResourceType.VIDEO, "10211") == null && !file.exists());
    }

    // A recording its Gensee site does not know fails; tapped again once the schedule names a record
    // that the site has (one without a password; the site's address without a port, as a Gensee site
    // gives it), the next try finds it and keeps its address for the download
    @Test
    public void aRecordingThatFailedOnceIsFoundWhenTappedAgain() throws Exception {
        final String[] record = {"vod404"};
        LocalServer.get().get("/lesson/v1/livecourseschedules/502", r -> {
            ObjectNode detail = LocalServer.object();
            detail.put("id", "502");
            detail.put("record_url", "http://" + LocalServer.HOST + "/gensee/training/site/v?id=" + record[0]);
            return LocalServer.json(detail);
        });
        CourseStudyActivity study = (CourseStudyActivity) LessonTestSupport.openCourseFromList("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "法规总论录播");
        study.findViewById(com.nd.android.lesson.R.id.tv_go_download).performClick();
        CourseDownloadActivity downloads = Robolectric.buildActivity(CourseDownloadActivity.class, shadowOf(study).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) downloads.findViewById(com.nd.android.lesson.R.id.rv_course_download);
        row(list, "法规总论录播").performClick();
        assertTrue(waitForEnd(ResourceType.VIDEO, "502").isError());
        record[0] = "vod504";
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(list, "法规总论录播").performClick();
        Screens.waitFor(() -> CourseResourceHelper.findTask(ResourceType.VIDEO, "502").getRepositories().get(0).getExtraData().contains("vod504"));
    }

    // Scrolled a little, the download list pins its first chapter's header at that chapter row's height
    @Test
    public void scrolledDownloadListPinsTheChapterHeaderAtItsRowHeight() throws Exception {
        CourseStudyActivity study = (CourseStudyActivity) LessonTestSupport.openCourseFromList("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "2.1 法规总论讲解");
        study.findViewById(com.nd.android.lesson.R.id.tv_go_download).performClick();
        CourseDownloadActivity downloads = Robolectric.buildActivity(CourseDownloadActivity.class, shadowOf(study).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) downloads.findViewById(com.nd.android.lesson.R.id.rv_course_download);
        Screens.idle();
        int chapterRowHeight = list.getChildAt(0).getHeight();
        list.scrollBy(0, 20);
        Screens.drawFrame(list);
        java.lang.reflect.Field pinned = PinnedHeaderRecyclerView.class.getDeclaredField("headerView");
        pinned.setAccessible(true);
        assertEquals(chapterRowHeight, ((View) pinned.get(list)).getHeight());
    }

    // Offline: an entry whose download task has since been deleted closes the player screen
    @Test
    public void playerScreenOfADeletedDownloadCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayerActivity.class).putExtra("downloadTaskId", 424242L);
        CoursePlayerActivity player = Robolectric.buildActivity(CoursePlayerActivity.class, intent).setup().get();
        assertTrue(player.isFinishing());
    }

    /** The clickable row of the download list that shows the title. */
    private static View row(RecyclerView list, String title) {
        View row = LessonTestSupport.findText(list, title);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Whether the row of the download list that shows the title shows its download done. */
    private static boolean showsDone(RecyclerView list, String title) {
        DownloadInfo shown = ((DownLoadProgressView) row(list, title).findViewById(com.nd.android.lesson.R.id.dpv_state)).getDownloadData();
        return shown != null && shown.getStatus().isCompleted();
    }

    private static DownloadTask waitForEnd(ResourceType type, String id) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadTask task = CourseResourceHelper.findTask(type, id);
            if (task != null && (task.isCompleted() || task.isError())) {
                return task;
            }
            Thread.sleep(50);
        }
        DownloadTask task = CourseResourceHelper.findTask(type, id);
        assertNotNull("no download task", task);
        throw new AssertionError("download did not end, status " + task.getStatus() + " " + task.getError());
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] read(File file) throws Exception {
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
