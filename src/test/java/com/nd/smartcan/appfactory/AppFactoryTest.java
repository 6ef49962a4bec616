package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hy.up91.android.edu.EduApp;
import com.nd.hy.android.hermes.assist.ChatNavigator;
import com.nd.smartcan.appfactory.component.ComponentBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's platform component: the application (EduApp) starts the shell's PlatformManager, the
 * AppFactory creates the component from build.json and opens the app's pages by cmp:// routes.
 */
@RunWith(RobolectricTestRunner.class)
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

    // SC8
    @Test
    public void platformComponentFromBuildJsonOpensItsPagesThroughCmpRoutes() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EduApp);
        AppFactory factory = AppFactoryTestSupport.build(app);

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

        // The chat pages belong to an IM component the app does not ship: nothing opens.
        ChatNavigator.openChat(activity, "class-1");
        ChatNavigator.openChatList(activity);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
