package com.nd.smartcan.appfactory.script.react;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nd.android.react.wrapper.NdReactActivity;
import com.nd.android.react.wrapper.core.shell.NdReactPackage;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryTestSupport;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReactContainActivityTest {

    /**
     * A new folder for each test, deleted after it; here it serves as the app's native library
     * folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Finds a module by exact name and casts it to BaseJavaModule to read its constants. A module
     * of that name of another type throws ClassCastException, and a missing one fails the test.
     */
    private static Map<String, Object> constantsOf(List<NativeModule> modules, String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return ((BaseJavaModule) module).getConstants();
            }
        }
        throw new AssertionError("no module " + name);
    }

    @Test
    public void reactPageOfAnInstalledLightAppOpensInTheReactContainer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the installed app has and the JVM host leaves unset: the app's native library folder.
        app.getApplicationInfo().nativeLibraryDir = folder.newFolder("lib").getPath();
        // The app's start behind the check starts the light-app factory and the react protocol.
        AppFactory factory = AppFactoryTestSupport.passCheck();
        final LightAppFactory lightApps = LightAppFactory.getInstance();

        // A react light app as one in the assets would be registered. The app ships none and opens no
        // react:// page, so the test installs it (its bundle is not part of this test).
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // Run on a separate thread and waited for up to 10 seconds, like the list reads in
            // LightAppFactoryTest; the pool is shut down even if the wait fails.
            worker.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return lightApps.getLightComponentList().add(new LightComponent("com.hy.up91.help",
                            LightComponent.REACT, 1000L, LightComponent.Location.ASSET));
                }
            }).get(10, TimeUnit.SECONDS);
        } finally {
            worker.shutdownNow();
        }

        // The URI's host becomes component_id, its last path segment page_name, and each query
        // parameter an extra of the same name. The middle segment, guide, names the folder of the
        // bundle, as the bundle_name assertion below shows.
        PageWrapper page = factory.getPage(app, new PageUri("react://com.hy.up91.help/guide/home?course=7"));
        assertNotNull(page);
        Intent intent = page.getIntent();
        assertEquals(ReactContainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.hy.up91.help", intent.getStringExtra("component_id"));
        assertEquals("home", intent.getStringExtra("page_name"));
        assertEquals("7", intent.getStringExtra("course"));
        // The bundle sits beside the page in the shared react folder of the assets.
        assertEquals("assets://app_factory/react_app/guide/main.bundle", intent.getStringExtra("bundle_name"));
        // The default passed here is true, so reading false proves the extra was set to false.
        assertFalse(intent.getBooleanExtra("is_debug", true));

        // The container builds the React instance with the app's packages and starts the page; the
        // JS engine itself is native code, which the JVM host cannot load.
        ActivityController<ReactContainActivity> controller = Robolectric.buildActivity(ReactContainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ReactContainActivity activity = controller.get();
        ViewGroup container = (ViewGroup) activity.getContainerView();
        assertNotNull(container);
        assertTrue(container.getChildAt(0) instanceof ReactRootView);
        assertFalse(activity.isFinishing());
        // The light URL the activity reports is the bundle path taken from the intent.
        assertEquals(intent.getStringExtra("bundle_name"), activity.getCurrentLightUrl());

        // The container's package hands React the js modules it registered (the page's "sdp.network"
        // as "sdp_network", whose getStatus is synchronous) and the page's parameters.
        Field field = NdReactActivity.class.getDeclaredField("mNdReactPackage");
        field.setAccessible(true);
        List<NativeModule> modules = ((NdReactPackage) field.get(activity)).createNativeModules(new ReactApplicationContext(app));
        // NdDefaultModule's NdBatchedBridgeConfig constant is a JSON string that maps each module
        // name to its methods, each carrying a type.
        JSONObject methods = new JSONObject((String) constantsOf(modules, "NdDefaultModule").get("NdBatchedBridgeConfig"));
        assertEquals("sync", methods.getJSONObject("sdp_network").getJSONObject("getStatus").getString("type"));
        assertTrue(methods.has("ProgressDialogAndroid"));
        Map<String, Object> pageUri = constantsOf(modules, "PageUri");
        assertEquals("com.hy.up91.help", pageUri.get("_maf_component_id"));
        assertEquals("home", pageUri.get("_maf_page_name"));
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }
}
