/*
 * Runs the content service against the local server, through DentryDao and the data transfer
 * engine. Before each test external storage is marked mounted and the server started; after it the
 * engine is destroyed and the server stopped. Transfer results reach a listener on the main
 * thread, so each test waits by draining the main looper until the listener holds a result or an
 * error, then asserts on it.
 */
package com.nd.smartcan.content;

import android.os.Environment;
import android.os.Looper;

import com.nd.smartcan.content.dao.DentryDao;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.content.utils.Session;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content service through the data transfer engine as the app's start (EduApp) sets it up: a
 * file uploaded in chunks under a session, then downloaded back by its path; and a plain download
 * that fails on a missing file.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {
    /**
     * Used to encode the test text into the bytes that are uploaded.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Collects the transfer callbacks delivered on the main thread. */
    private static final class Transfer implements IDataProcessListener {
        /**
         * Set by the success callback; a non-null result or a non-null error ends the wait in
         * done.
         */
        Object result;
        Exception error;
        long progress;

        @Override
        public void onNotifyBeginExecute(String uri, String userData, boolean isTaskTrans) {
        }

        @Override
        public void onNotifyProgress(String uri, String userData, boolean isTaskTrans, long currentSize,
                                     long totalSize) {
            progress = currentSize;
        }

        @Override
        public void onNotifyPostExecute(String uri, String userData, boolean isTaskTrans, Object result) {
            this.result = result;
        }

        @Override
        public void onNotifyPostFail(String uri, String userData, boolean isTaskTrans, Exception e) {
            error = e;
        }

        /**
         * True after either outcome, so a failing transfer ends the wait just as a successful one
         * does.
         */
        boolean done() {
            return result != null || error != null;
        }
    }

    @Before
    public void setUp() {
        // Set before the transfers, so the engine sees mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServer.start();
    }

    @After
    public void tearDown() {
        // The engine is reached through a single instance, so it is destroyed after each test.
        DataTransfer.getInstance().destroy();
        LocalServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds of draining the main looper and sleeping 25 ms, about 10 seconds. The
        // condition is checked after each drain because the callbacks arrive through it.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void uploadedFileIsStoredAndDownloadsBackByPath() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File local = new File(dir, "note.txt");
        // text and bytes that are not UTF-8 (a picture's header): both must come back as sent
        byte[] text = "学习笔记 notes".getBytes(UTF_8);
        // copyOf pads the text with four zero bytes. Three are overwritten below, so the byte at
        // text.length + 2 stays zero.
        byte[] content = Arrays.copyOf(text, text.length + 4);
        content[text.length] = (byte) 0xFF;
        content[text.length + 1] = (byte) 0xD8;
        content[text.length + 3] = (byte) 0x89;
        Files.write(local.toPath(), content);
        // Requests a session for the /up91 folder; its UUID is passed with the upload.
        UUID session = Session.requestSession("${CSSessionUrl}sessions", "/up91");
        Dentry dentry = new Dentry.DentryBuilder().setName("note.txt").setPath("/up91/note.txt").build();

        final Transfer upload = new Transfer();
        // Uploads the file at its absolute path to /up91/note.txt, with callbacks going to upload.
        new DentryDao().upload(local.getAbsolutePath(), dentry, new ExtendUploadData(),
                RuntimeEnvironment.getApplication(), session, upload);
        waitFor(upload::done);

        assertNull(upload.error);
        // The result is a JSON string describing the stored entry; its path and inode size must
        // match the local file.
        JSONObject stored = new JSONObject((String) upload.result);
        assertEquals("/up91/note.txt", stored.getString("path"));
        assertEquals(local.length(), stored.getJSONObject("inode").getLong("size"));

        File copy = new File(dir, "copy.txt");
        final Transfer download = new Transfer();
        // Only the path is set on this entry, so the file is found by its path alone; the listener
        // is the last argument.
        new DentryDao().download(copy.getAbsolutePath(), new Dentry.DentryBuilder().setPath("/up91/note.txt").build(),
                0, false, null, download);
        waitFor(download::done);

        assertNull(download.error);
        // A byte-for-byte compare, so the non-UTF-8 bytes must come back unchanged.
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void downloadOfAMissingFileFailsAndLeavesNoFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin");
        final Transfer download = new Transfer();

        new DentryDao().download(target.getAbsolutePath(), new Dentry.DentryBuilder().setPath("/up91/none.bin").build(),
                0, false, null, download);
        waitFor(download::done);

        // The failure must arrive through onNotifyPostFail, with no file, not even a partial one,
        // left at the target.
        assertTrue(download.error != null);
        assertTrue(!target.exists());
    }
}
