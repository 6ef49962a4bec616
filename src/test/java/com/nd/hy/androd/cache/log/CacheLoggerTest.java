/*
 * Checks the log cache the app's start sets up, in three tests. The first redeems an unknown code
 * from the home wealth page, then reads the newest DbDataBean row and the day-named text files
 * that LogFileLister returns. The other two drive a standalone CustomFileDateSizeAppender in their
 * own folder under the files dir. One checks that a file past its size limit is zipped and
 * replaced, and the other that a new appender writes to a fresh text file after the old one was
 * zipped away.
 */
package com.nd.hy.androd.cache.log;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.hy.androd.cache.log.appender.CustomFileDateSizeAppender;
import com.nd.hy.androd.cache.log.facade.LogFileLister;
import com.nd.hy.androd.cache.log.model.DbDataBean;
import com.nd.hy.androd.cache.log.util.ZipUtils;
import com.nd.hy.android.logger.core.Level;
import com.nd.hy.android.logger.core.LogMessage;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The log cache that the app's start inits (the account LoginHelper, as EduApp inits it)
 * keeps each exchange the app's API client logs (a refused one) in the local "CacheLog" database
 * and in the "FILE" log files, named by their day, that the log upload lists.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CacheLoggerTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    @Test
    public void refusedRequestIsStoredInTheDatabaseAndTheLogFile() throws Exception {
        // the user redeems a code that does not exist (home, wealth, redeem a code): the server refuses it
        final Activity wealth = ShellTestSupport.openFromHome(R.id.tv_home_wealth);
        // A filled balance shows the wealth page has loaded before its redeem row is tapped.
        Screens.waitFor(() -> ((TextView) wealth.findViewById(R.id.tv_balance)).getText().length() > 0);
        Thread.sleep(450);
        wealth.findViewById(R.id.rl_wealth_redeemed_code).performClick();
        Activity redeem = ShellTestSupport.openNext(wealth);
        ((EditText) redeem.findViewById(R.id.et_redeemed_code)).setText("NOSUCHCODE");
        redeem.findViewById(R.id.btn_redeem).performClick();
        // The toast carries the server's refusal text, so the exchange is over before the log is
        // read.
        Screens.waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));

        // the API client logged the refused exchange: an HTTP record (type 0) with the device state
        List<DbDataBean> rows = new Select().from(DbDataBean.class).queryList();
        // The last row returned is taken as the newest, the refused exchange.
        DbDataBean last = rows.get(rows.size() - 1);
        assertEquals(0, last.getLogType());
        // path() gives a missing node instead of null, so an absent field reads as an empty string
        // and fails the checks below rather than throwing.
        JsonNode logged = LocalServer.MAPPER.readTree(last.getLogContent());
        assertTrue(logged.path("url").asText().endsWith("/usercoupons?coupon_code=NOSUCHCODE"));
        assertEquals("400", logged.path("stateCode").asText());
        assertNotNull(last.getDeviceStateMessage());
        // and in the log files the upload lists, named by their day
        StringBuilder all = new StringBuilder();
        for (File f : LogFileLister.listLogFiles()) {
            // Only text files are read; zipped logs in the same list are skipped.
            if (f.isFile() && f.getName().endsWith(".txt")) {
                // Each text log's name must start with a year-month-day date.
                assertTrue(f.getName().matches("\\d{4}-\\d{2}-\\d{2}.*\\.txt"));
                all.append(new String(Files.readAllBytes(f.toPath()), Charset.forName("UTF-8")));
            }
        }
        assertTrue(all.toString().contains("/usercoupons?coupon_code=NOSUCHCODE"));
    }

    @Test
    public void fullLogFileIsZippedAndANewOneStarted() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "roll-test");
        // A new appender not tied to the app's logger, with a 40-byte limit, so each longer
        // message pushes the file past it.
        CustomFileDateSizeAppender appender = new CustomFileDateSizeAppender();
        appender.setName("ROLL");
        appender.setFileName(new File(dir, "log.txt").getAbsolutePath());
        appender.setMaxSize(40);

        for (int i = 0; i < 3; i++) {
            LogMessage message = new LogMessage();
            message.setLevel(Level.INFO);
            message.setDate(new Date());
            // Each message alone is at least 40 bytes, so every append exceeds the limit.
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

    @Test
    public void restartAfterTheLogUploadZippedTheLogsWritesToANewTextFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "restart-test");
        // Two appenders in turn on the same file name stand for two app starts.
        for (int run = 0; run < 2; run++) {
            CustomFileDateSizeAppender appender = new CustomFileDateSizeAppender();
            appender.setName("RESTART");
            appender.setFileName(new File(dir, "log.txt").getAbsolutePath());
            LogMessage message = new LogMessage();
            message.setLevel(Level.INFO);
            message.setDate(new Date());
            message.setMessage("run " + run);
            appender.doAppend(message);
            if (run == 0) {
                // the log upload zips each text log before it sends it; the upload fails, the zip stays
                for (File f : dir.listFiles()) {
                    // Each text log is zipped and then deleted, leaving only the zip, as after an
                    // upload that failed.
                    ZipUtils.compress(f.getPath());
                    f.delete();
                }
                Thread.sleep(5);
            }
        }

        // the next start writes into a new text file, not into the zip
        String texts = "";
        for (File f : dir.listFiles()) {
            if (f.getName().endsWith(".txt")) {
                texts += new String(Files.readAllBytes(f.toPath()), Charset.forName("UTF-8"));
            }
        }
        // Only the second run's line is in a text file, trimmed of its line end; the first run's
        // line is only in the zip.
        assertEquals("run 1", texts.trim());
    }
}
