package com.nd.smartcan.appfactory.script.hotfix;

import android.app.Application;
import android.content.Intent;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AssetJsonFactory;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdatingComponentList;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.appfactory.script.hotfix.service.LightUpdateService;
import com.nd.smartcan.frame.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightAppFactoryTest {

    @Test
    public void initStartsTheUpdateServiceAndKeepsDownloadedComponentsForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        AppFactory.instance().setJsonFactory(new AssetJsonFactory(app));

        final LightAppFactory factory = LightAppFactory.init(app);
        Intent mainTask = shadowOf(app).getNextStartedService();
        assertEquals("com.nd.smartcan.appfactory.script.action.start_main_task", mainTask.getAction());
        assertEquals(LightUpdateService.class.getName(), mainTask.getComponent().getClassName());

        factory.updateLightComponent(app, 42L);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("com.nd.smartcan.appfactory.script.action.start_update_request", update.getAction());
        assertEquals(42L, update.getLongExtra("param_uid", 0));

        // The lists are read off the UI thread, once the initial task has prepared the database.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            LightUpdatingComponentList updating = worker.submit(new Callable<LightUpdatingComponentList>() {
                @Override
                public LightUpdatingComponentList call() {
                    return factory.getLightUpdatingComponentList();
                }
            }).get(10, TimeUnit.SECONDS);
            assertNotNull(updating);
            assertTrue(updating.getAll().isEmpty());
            // The shipped components are native ones, so no light app is preset.
            assertTrue(factory.getLightComponentList().getAllComponents().isEmpty());

            LightUpdatingComponent downloaded = new LightUpdatingComponent();
            downloaded.setComponentId("com.hy.up91.help");
            downloaded.setType(LightComponent.HTML);
            downloaded.setCreateTime(1000L);
            downloaded.setFileMd5("{\"index.html\":\"abc\"}");
            updating.add(downloaded);

            // Read back from the database, as the next start does before installing it.
            LightUpdatingComponent stored = new LightUpdatingComponentList().get("com.hy.up91.help");
            assertNotNull(stored);
            assertEquals("com.hy.up91.help+0", stored.getId());
            assertEquals(1000L, stored.getCreateTime());
        } finally {
            worker.shutdownNow();
        }
    }
}
