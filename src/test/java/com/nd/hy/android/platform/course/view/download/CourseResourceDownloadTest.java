package com.nd.hy.android.platform.course.view.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.config.DownloadPathConfig;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.service.DownloadService;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import localserver.LocalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CP4: download a course document. The app's download setup (manager, service, the document
 * handler, encryption of stored files) is wired as the app's download start does, then the
 * resource is queued through CourseResourceHelper and fetched from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseResourceDownloadTest {

    private static final String KEY = "sid-42";

    private Application app;

    @Before
    public void setUp() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // What the app's start does before any screen opens.
        AppContext.setAppContext(app);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        DownloadManager.init(app, new File(app.getFilesDir(), "course").getPath());
        // The device has room for the download (Robolectric reports no free space otherwise).
        ShadowStatFs.registerStats(DownloadPathConfig.DOWNLOAD_DIR, 100000, 90000, 90000);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager.getInstance().setServiceCallback(new ResourceTaskFactory(true, KEY));
        DownloadManager.getInstance().addTaskListener(ResourceType.DOCUMENT.name(), new DocumentResourceHandler());
        CourseResourceHelper.setExtraData("u1_7");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void documentPagesAreDownloadedAndKeptReadable() throws Exception {
        PlatformCourseInfo course = new PlatformCourseInfo();
        course.setCourseId("7");
        course.setTitle("会计基础");
        PlatformResource resource = new PlatformResource();
        resource.setResourceId("2001");
        resource.setTitle("第一章 课程讲义");
        resource.setType(ResourceType.DOCUMENT);

        CourseResourceHelper.enqueueResource(course, resource, null);
        DownloadTask task = waitForEnd(ResourceType.DOCUMENT, "2001");

        assertEquals(DownloadStatus.STATUS_COMPLETED, task.getStatus());
        assertEquals(100, task.getProgress());
        assertEquals("第一章 课程讲义", task.getTitle());
        // The image pages of the document, one download each, in page order.
        List<DownloadResource> pages = task.getResources();
        assertEquals(4, pages.size());
        for (int i = 0; i < pages.size(); i++) {
            DownloadResource page = pages.get(i);
            assertTrue(page.getUri(), page.getUri().endsWith("/documents/2001/" + (i + 1) + ".jpg"));
            assertEquals(DownloadStatus.STATUS_COMPLETED, page.getStatus());
            File file = new File(page.getLocalPath());
            assertTrue(file.getPath(), file.isFile());
            // Downloads are encrypted with the key, except page images, which the reader shows as
            // they are.
            assertArrayEquals(fetch(page.getUri()), read(file));
        }
        // The fetched document metadata is kept with the task for offline reading.
        assertTrue(task.getRepositories().get(0).getExtraData().contains("repoExtraDataDocument"));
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
