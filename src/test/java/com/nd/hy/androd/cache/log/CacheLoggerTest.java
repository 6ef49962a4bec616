package com.nd.hy.androd.cache.log;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.hy.androd.cache.log.appender.CustomFileDateSizeAppender;
import com.nd.hy.androd.cache.log.facade.CacheLogger;
import com.nd.hy.androd.cache.log.facade.LogFileLister;
import com.nd.hy.androd.cache.log.model.DbDataBean;
import com.nd.hy.android.logger.core.Level;
import com.nd.hy.android.logger.core.LogMessage;
import com.raizlabs.android.dbflow.sql.language.m;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * SH20: CacheLogger (started by the account LoginHelper as EduApp inits it) keeps each record in
 * the local "CacheLog" database and in the "FILE" log files that the log upload lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheLoggerTest {

    /** The server is up before the application starts, so the start's own requests reach it. */
    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    // SH20
    @Test
    public void loggedRecordIsStoredInTheDatabaseAndTheLogFile() throws Exception {
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("page", "course");

        CacheLogger.log(3, content);

        List<DbDataBean> rows = new m().a(DbDataBean.class).b();
        DbDataBean last = rows.get(rows.size() - 1);
        assertEquals(3, last.getLogType());
        assertEquals("course", LocalServer.MAPPER.readTree(last.getLogContent()).path("page").asText());
        assertNotNull(last.getDeviceStateMessage());

        File[] files = LogFileLister.listLogFiles();
        assertNotNull(files);
        StringBuilder all = new StringBuilder();
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".txt")) {
                // the files are named by their day, as the upload expects
                assertTrue(f.getName().matches("\\d{4}-\\d{2}-\\d{2}.*\\.txt"));
                all.append(new String(Files.readAllBytes(f.toPath()), Charset.forName("UTF-8")));
            }
        }
        assertTrue(all.toString().contains("\\\"page\\\":\\\"course\\\""));
    }

    @Test
    public void fullLogFileIsZippedAndANewOneStarted() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "roll-test");
        CustomFileDateSizeAppender appender = new CustomFileDateSizeAppender();
        appender.setName("ROLL");
        appender.setFileName(new File(dir, "log.txt").getAbsolutePath());
        appender.setMaxSize(40);

        for (int i = 0; i < 3; i++) {
            LogMessage message = new LogMessage();
            message.setLevel(Level.INFO);
            message.setDate(new Date());
            message.setMessage("a line that is longer than forty bytes " + i);
            appender.doAppend(message);
            Thread.sleep(5);
        }

        List<String> zips = new ArrayList<String>();
        List<String> texts = new ArrayList<String>();
        for (File f : dir.listFiles()) {
            (f.getName().endsWith(".zip") ? zips : texts).add(f.getName());
        }
        // every file that passed 40 bytes was zipped and removed; the current one is still open
        assertEquals(2, zips.size());
        assertEquals(1, texts.size());
    }
}
