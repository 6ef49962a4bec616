package com.nd.android.skin;

import android.app.Application;

import com.hy.up91.android.edu.Screens;
import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.android.skin.resource.SkinManager;
import com.nd.sdp.android.common.res.utils.CommonSkinUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryTestSupport;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * SC14: the app's start loads the skin stored for the user (AppFactory's DynamicSkinConfig); the
 * AppFactory's afterLogin (a host's call after a sign-in; no code of this app makes it yet) switches
 * to the skin stored for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    static class RecordingListener implements SkinLoadListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailed() {
            calls.add("failed");
        }
    }

    private static void waitForSkin() throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Skin.status == Skin.InitStatus.SUCCESS;
            }
        });
    }

    // SC14
    @Test
    public void signInSwitchesToTheUsersSkinAndAMissingSkinPackageKeepsTheAppsResources() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The app's start loads the default skin.
        waitForSkin();
        assertTrue(SkinManager.getInstance().isDefaultSkin(app));
        AppFactoryTestSupport.passCheck();
        // A skin this user chose earlier, whose package is gone.
        new SharedPreferencesUtil(app).putString("appfactory.skin.path_7", "/no/such/skin.apk");

        final RecordingListener listener = new RecordingListener();
        AppFactory.instance().afterLogin(7, listener);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.calls.contains("failed");
            }
        });

        assertEquals("[start, failed]", listener.calls.toString());
        assertEquals(Skin.InitStatus.SUCCESS, Skin.status);
        // The user's choice stays stored; the app's own resources stay in use.
        assertEquals("/no/such/skin.apk", SkinManager.getInstance().getCustomSkinPath(app));
        assertEquals(app.getResources().getColor(android.R.color.white),
                CommonSkinUtils.getColor(app, android.R.color.white));

        // Another user's skin is a package on the device (here the app's own resource package, as
        // the build writes it): signing in switches to it.
        String skinPackage = new File("target/resources.ap_").getAbsolutePath();
        new SharedPreferencesUtil(app).putString("appfactory.skin.path_8", skinPackage);
        final RecordingListener switched = new RecordingListener();
        AppFactory.instance().afterLogin(8, switched);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return switched.calls.contains("success") || switched.calls.contains("failed");
            }
        });
        assertEquals("[start, success]", switched.calls.toString());
        assertFalse(SkinManager.getInstance().isDefaultSkin(app));
        // Colours now come from the skin package's resources.
        assertNotSame(app.getResources(), SkinManager.getInstance().getResourceLoader().getResources());
        assertEquals(0xFF1E88E5, SkinManager.getInstance().getResourceLoader().getColor("core_header_bg"));
    }
}
