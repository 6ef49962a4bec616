package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.frame.AppDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppFactoryTest {

    @After
    public void tearDown() {
        AppFactory.instance().onDestroy();
    }

    @Test
    public void initStopsWithApkChangedAlertWhenTheSignatureIsNotVerified() {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().setJsonFactory(new AssetJsonFactory(app));

        AppFactory.instance().init(new AppFactoryConfig.Builder(app).build());
        ShadowLooper.idleMainLooper();

        // No certificate is registered, so the native build refuses and nothing is registered.
        assertEquals(app.getString(R.string.appfactory_apk_changed), ShadowToast.getTextOfLatestToast());
        assertNull(AppFactory.instance().getProtocolManager());
    }

    @Test
    public void platformComponentFromBuildJsonOpensItsPagesThroughCmpRoutes() {
        Application app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        AppFactory factory = AppFactory.instance();
        factory.setJsonFactory(new AssetJsonFactory(app));
        AppFactoryConfig config = new AppFactoryConfig.Builder(app).build();

        // The build steps the native library runs once the signature check has passed.
        factory.buildBefore(config);
        PrivateMethodForAppFactory steps = new PrivateMethodForAppFactory();
        steps.initializeCurrentEvn();
        steps.initOrRecoverAppLanguage();
        steps.initializeResource();
        steps.initializeProtocol();
        steps.registerComponent();
        factory.buildAfter(config);

        assertEquals("release", factory.getEnvironment("stage", null));
        ComponentBase component = factory.getComponent("com.hy.up91.edu");
        assertNotNull(component);
        assertEquals("com.hy.up91.android.edu.BeikaoPlatformComponent", component.getClass().getName());
        assertTrue(factory.isValidPageUrl(new com.nd.smartcan.appfactory.vm.PageUri("cmp://com.hy.up91.edu/setting")));
        assertFalse(factory.isValidPageUrl(new com.nd.smartcan.appfactory.vm.PageUri("cmp://com.nd.social.im/chat")));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Pages that need a signed-in user are not opened for a guest.
        factory.goPage(activity, "cmp://com.hy.up91.edu/personal");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        factory.goPage(activity, "cmp://com.hy.up91.edu/setting");
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.hy.up91.android.edu.view.activity.SettingActivity", started.getComponent().getClassName());
    }
}
