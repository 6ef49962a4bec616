package com.nd.android.react.wrapper;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nd.android.react.wrapper.core.bridge.JsModuleRegistry;
import com.nd.android.react.wrapper.core.bridge.ReactHost;
import com.nd.android.react.wrapper.core.entry.ProgressDialogEntry;
import com.nd.android.react.wrapper.core.shell.NdReactPackage;
import com.nd.smartcan.appfactory.js.NetworkJsInterface;
import com.nd.smartcan.frame.js.ActivityResultCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NdReactPackageTest {

    private static NativeModule byName(List<NativeModule> modules, String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    @Test
    public void packageExposesRegisteredJsMethodsAndPageParamsToReact() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ReactHost host = new ReactHost() {
            @Override public void openHardwareAccelerate() { }
            @Override public void openFrame(View v, ViewGroup.LayoutParams params) { }
            @Override public void setActivityResultCallback(ActivityResultCallback callback) { }
            @Override public Context getContext() { return app; }
            @Override public void finish() { }
            @Override public boolean registerMenu(Map<String, String> menuParams) { return false; }
            @Override public boolean unRegisterMenu(String menuName) { return false; }
        };
        JsModuleRegistry registry = new JsModuleRegistry(host, null);
        ProgressDialogEntry progress = new ProgressDialogEntry(app);
        registry.registerModule(progress.getEntryName(), progress);
        NetworkJsInterface network = new NetworkJsInterface();
        registry.registerModule(network.getEntryName(), network);

        Map<String, String> params = new HashMap<>();
        params.put("componentId", "com.hy.up91.edu");
        params.put("pageName", "home");
        params.put("bundleUri", "assets://index.android.bundle");
        NdReactPackage reactPackage = new NdReactPackage(registry, params);

        List<NativeModule> modules = reactPackage.createNativeModules(new ReactApplicationContext(app));
        assertEquals(4, modules.size());

        String methods = (String) ((com.facebook.react.bridge.BaseJavaModule) byName(modules, "NdDefaultModule"))
                .getConstants().get("NdBatchedBridgeConfig");
        JSONObject config = new JSONObject(methods);
        // "sdp.network" is registered as "sdp_network"; its getStatus is a synchronous js method.
        assertEquals("sync", config.getJSONObject("sdp_network").getJSONObject("getStatus").getString("type"));
        assertTrue(config.has("ProgressDialogAndroid"));

        Map<String, Object> page = ((com.facebook.react.bridge.BaseJavaModule) byName(modules, "PageUri")).getConstants();
        assertEquals("com.hy.up91.edu", page.get("_maf_component_id"));
        assertEquals("home", page.get("_maf_page_name"));
        assertEquals("assets://index.android.bundle", page.get("_maf_bundle_uri"));
        assertTrue(reactPackage.createJSModules().contains(
                com.nd.android.react.wrapper.core.shell.EventCenterModule.EventListener.class));
        assertTrue(reactPackage.createViewManagers(new ReactApplicationContext(app)).isEmpty());
    }
}
