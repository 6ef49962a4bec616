package com.nd.smartcan.appfactory.script.webkit;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.AssetJsonFactory;
import com.nd.smartcan.appfactory.js.NetworkJsInterface;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.webview.DefJsBridge;
import com.nd.smartcan.webview.JsEventCenterManager;
import com.nd.smartcan.frame.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = WebViewActivityTest.ShadowIconDatabase.class)
public class WebViewActivityTest {

    /** The JVM host has no WebView provider; its icon database is a no-op here. */
    @Implements(WebIconDatabase.class)
    public static class ShadowIconDatabase {
        @Implementation
        protected static WebIconDatabase getInstance() {
            return new WebIconDatabase() {
                @Override public void open(String path) { }
                @Override public void close() { }
                @Override public void removeAllIcons() { }
                @Override public void requestIconForPageUrl(String url, IconListener listener) { }
                @Override public void bulkRequestIconForPageUrl(android.content.ContentResolver cr, String where, IconListener listener) { }
                @Override public void retainIconForPageUrl(String url) { }
                @Override public void releaseIconForPageUrl(String url) { }
            };
        }
    }

    // SC9
    @Test
    public void httpPageOpensInTheWebContainerAndItsJsBridgeReachesNativeModules() {
        Application app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        String url = "http://127.0.0.1:18391/h5/index.html?webview_title=" + "帮助";
        AppFactoryConfig config = new AppFactoryConfig.Builder(app).build();
        AppFactory.instance().setJsonFactory(new AssetJsonFactory(app));
        AppFactory.instance().buildBefore(config);
        AppFactory.instance().injectJsModule(new NetworkJsInterface());

        PageWrapper page = new H5AppManager(config).getPage(app, new PageUri(url));
        assertNotNull(page);
        Intent intent = page.getIntent();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        WebView webView = (WebView) activity.getWebView().getView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        DefJsBridge bridge = (DefJsBridge) activity.getWebView().getJsBridge();
        // A synchronous js call returns the module's answer directly.
        String status = bridge.invokeMethod("sdp.network", "getStatus", "{}");
        assertNotNull(status);
        // An unknown module is answered with an error instead of a crash.
        assertTrue(bridge.invokeMethod("no.such", "call", "{}").contains("entry not found"));

        // An event a page listens for is handed back to that page's js callback.
        bridge.registerListener("event_login", "cb_1");
        Map<String, Object> data = new HashMap<>();
        data.put("uid", 7);
        JsEventCenterManager.getInstance().triggerEvent(null, "event_login", data);
        ShadowLooper.idleMainLooper();
        assertEquals("Bridge.callbackListen('cb_1', '{\\\"uid\\\":7}');", shadowOf(webView).getLastEvaluatedJavascript());

        controller.pause().stop().destroy();
        AppFactory.instance().onDestroy();
    }
}
