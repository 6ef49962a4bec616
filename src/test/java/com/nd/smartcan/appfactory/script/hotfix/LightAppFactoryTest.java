package com.nd.smartcan.appfactory.script.hotfix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.AppFactoryTestSupport;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentVerificationDao;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightUpdatingComponentDao;
import com.nd.smartcan.appfactory.script.hotfix.service.LightUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.AppFactoryRoutes;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightAppFactoryTest {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        LocalServer.start();
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
        LocalServer.stop();
    }

    /** The light-app lists are read off the UI thread, once the initial task has prepared the database. */
    private <T> T offUiThread(Callable<T> call) throws Exception {
        return worker.submit(call).get(10, TimeUnit.SECONDS);
    }

    private static Thread startedThread(String name) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (name.equals(thread.getName())) {
                    return thread;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no thread " + name);
    }

    /** Runs the app's update check for an installed h5 light app that has a newer version on the server. */
    private void runUpdateCheck(Application app, final String name) throws Exception {
        // The AppFactory build behind the check starts the light-app factory and its update service.
        AppFactoryTestSupport.passCheck();
        Intent mainTask = shadowOf(app).getNextStartedService();
        assertEquals(LightUpdateService.class.getName(), mainTask.getComponent().getClassName());

        // An h5 light app, and a newer version of it on the update server. The app ships none (its
        // app/components.json lists no light component, the only source ReinstallState.prepare reads)
        // and the update only refreshes known ones, so the test installs it.
        final LightAppFactory lightApps = LightAppFactory.getInstance();
        assertTrue(offUiThread(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lightApps.getLightComponentList().add(new LightComponent("com.hy.up91." + name,
                        LightComponent.HTML, 1000L, LightComponent.Location.ASSET));
            }
        }));
        AppFactoryRoutes.publish(app.getPackageName(), "com.hy.up91", name, "local-h5", 2000L,
                Collections.singletonMap("index.html", "<html><body>帮助</body></html>"));

        Robolectric.buildService(LightUpdateService.class, mainTask).create().startCommand(0, 1);
        Thread update = startedThread("LightUpdateMainTask");
        // Each step's end is handed to the main thread, where the update thread waits for it.
        for (int i = 0; i < 300 && update.isAlive(); i++) {
            ShadowLooper.idleMainLooper();
            update.join(100);
        }
        assertFalse(update.isAlive());
    }

    @Test
    public void updateCheckFetchesTheNewerVersionAndRefusesItWithoutAValidSignature() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        runUpdateCheck(app, "help");
        final LightAppFactory lightApps = LightAppFactory.getInstance();

        // The new version was downloaded and unpacked ...
        File cache = new File(app.getCacheDir(), "LightDownload/com.hy.up91.help");
        assertTrue(new File(cache, "com.hy.up91.help-2000.zip").isFile());
        assertTrue(new File(cache, "files/dist/index.html").isFile());
        // ... but its md5.json carries no valid signature: nothing is staged, the old version stays.
        assertNull(offUiThread(new Callable<Object>() {
            @Override
            public Object call() {
                return lightApps.getLightUpdatingComponentList().get("com.hy.up91.help");
            }
        }));
        LightComponent installed = lightApps.getLightComponentList().getItem("com.hy.up91.help", LightComponent.HTML);
        assertNotNull(installed);
        assertEquals(1000L, installed.getCreateTime());
    }

    // An earlier version's archive cached under the same file name is downloaded anew.
    @Test
    public void updateCheckDownloadsAgainWhenTheCachedArchiveOfThatNameFailsItsCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = new File(app.getCacheDir(), "LightDownload/com.hy.up91.notes");
        assertTrue(cache.mkdirs());
        ZipOutputStream old = new ZipOutputStream(new FileOutputStream(new File(cache, "com.hy.up91.notes-2000.zip")));
        old.putNextEntry(new ZipEntry("dist/old.html"));
        old.close();

        runUpdateCheck(app, "notes");

        assertTrue(new File(cache, "files/dist/index.html").isFile());
    }

    // A change of the app's version empties the stored file checks of the light apps with their lists.
    @Test
    public void versionChangeClearsTheStoredFileChecks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LightVerificationInfo check = new LightVerificationInfo();
        check.setFileName(new File(app.getFilesDir(), "index.html").getPath());
        check.setComponentId("com.hy.up91.help");
        check.setMd5("0");
        assertTrue(LightComponentVerificationDao.getInstance().insert(check));
        app.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putInt("versionCode", 2).commit();

        AppFactoryTestSupport.passCheck();
        offUiThread(() -> LightAppFactory.getInstance().getLightComponentList());

        assertTrue(LightComponentVerificationDao.getInstance().queryForAll().isEmpty());
    }

    // A change of the app's version also empties the downloaded light apps still waiting to be installed.
    @Test
    public void versionChangeClearsTheWaitingDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LightUpdatingComponent waiting = new LightUpdatingComponent();
        waiting.setComponentId("com.hy.up91.help");
        waiting.setType(1);
        waiting.setCreateTime(2);
        assertTrue(LightUpdatingComponentDao.getInstance().insert(waiting));
        app.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putInt("versionCode", 2).commit();

        AppFactoryTestSupport.passCheck();
        offUiThread(() -> LightAppFactory.getInstance().getLightComponentList());

        assertTrue(LightUpdatingComponentDao.getInstance().queryForAll().isEmpty());
    }
}
