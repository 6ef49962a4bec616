package com.nd.android.skin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.android.skin.resource.SkinManager;
import com.nd.android.skin.resource.SkinMenuInflater;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.android.common.res.utils.CommonSkinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkinTest {

    /** Keeps the skin path in SharedPreferences, as the app's skin config does per user. */
    static class PrefsSkinConfig extends SkinConfig {
        private final SharedPreferences prefs;

        PrefsSkinConfig(Context context) {
            prefs = context.getSharedPreferences("skin_test", Context.MODE_PRIVATE);
        }

        @Override
        public boolean saveSkinPath(Context context, String path) {
            return prefs.edit().putString("path", path).commit();
        }

        @Override
        public String getCustomSkinPath(Context context) {
            return prefs.getString("path", "default_skin_path");
        }
    }

    public static class HostActivity extends CommonBaseCompatActivity {
    }

    static class RecordingListener implements SkinLoadListener {
        final List<String> calls = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onSuccess() {
            calls.add("success");
            done.countDown();
        }

        @Override
        public void onFailed() {
            calls.add("failed");
            done.countDown();
        }
    }

    // SC14
    @Test
    public void defaultSkinLoadsAndSkinnedScreenUsesIt() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingListener listener = new RecordingListener();

        Skin.init(app, new PrefsSkinConfig(app), listener);

        assertEquals(Skin.InitStatus.SUCCESS, Skin.status);
        assertEquals("[success]", listener.calls.toString());

        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        assertNotNull(activity.getSkin());
        assertTrue(activity.getMenuInflater() instanceof SkinMenuInflater);
        // With the default skin, colours come from the app's own resources.
        assertEquals(app.getResources().getColor(android.R.color.white),
                CommonSkinUtils.getColor(activity, android.R.color.white));
        assertSame(SkinManager.getInstance().getResourceLoader(), activity.getSkin().getSkinResources());
        controller.pause().stop().destroy();
    }

    @Test
    public void missingSkinPackageFailsAndKeepsTheStoredSkin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsSkinConfig config = new PrefsSkinConfig(app);
        Skin.init(app, config, null);

        RecordingListener listener = new RecordingListener();
        Skin.changeSkin(app, "/no/such/skin.apk", listener);
        for (int i = 0; i < 50 && listener.done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            listener.done.await(100, TimeUnit.MILLISECONDS);
        }

        assertEquals("[start, failed]", listener.calls.toString());
        assertEquals(Skin.InitStatus.SUCCESS, Skin.status);
        assertEquals("default_skin_path", config.getCustomSkinPath(app));
        assertTrue(SkinManager.getInstance().isDefaultSkin(app));
    }
}
