package com.nd.smartcan.appfactory.script.webkit;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;

import android.view.View;
import android.view.ViewGroup;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.android.exception.DatabaseHelper;
import com.nd.smartcan.appfactory.AppFactoryTestSupport;
import com.nd.smartcan.webview.DefJsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewActivityTest.ShadowIconDatabase.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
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

    private static final String URL = "http://127.0.0.1:18391/h5/index.html?webview_title=" + "帮助";

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    /** The app's start behind the check opens an http page the AppFactory way, in the web container. */
    private static ActivityController<WebViewActivity> openPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppFactoryTestSupport.passCheck().goPage(app, URL);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    // SC9
    @Test
    public void httpPageHidesItsBarAndCallsTheNetworkModule() throws Exception {
        ActivityController<WebViewActivity> controller = openPage();
        WebViewActivity activity = controller.get();
        WebView webView = (WebView) activity.getWebView().getView();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The container's title bar is the first row above the page.
        View bar = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Screens.show("h5_page", activity);

        DefJsBridge bridge = (DefJsBridge) activity.getWebView().getJsBridge();
        // The page hides the container's title bar ...
        bridge.invokeMethod("sdp.appfactory", "navigationBar", "{\"display\":false}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bar.getVisibility());
        // ... and asks the network module for the connection.
        String status = bridge.invokeMethod("sdp.network", "getStatus", "{}");
        assertNotNull(status);
        assertFalse(status.contains("entry not found"));
        // An unknown module is answered with an error instead of a crash.
        assertTrue(bridge.invokeMethod("no.such", "call", "{}").contains("entry not found"));

        // An event a page listens for, raised by a page, is handed back to the listening page's js callback.
        bridge.registerListener("event_login", "cb_1");
        bridge.triggerEvent("event_login", "{\"uid\":7}");
        ShadowLooper.idleMainLooper();
        assertEquals("Bridge.callbackListen('cb_1', '{\\\"uid\\\":7}');", shadowOf(webView).getLastEvaluatedJavascript());
        controller.pause().stop().destroy();
    }

    // SH18
    @Test
    public void exceptionAPageReportsIsStoredAndUploadedToTheStartsHost() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ActivityController<WebViewActivity> controller = openPage();
        DefJsBridge bridge = (DefJsBridge) controller.get().getWebView().getJsBridge();
        final long before = DatabaseHelper.getInstance(app).getCount();

        assertEquals("{}", bridge.invokeMethod("sdp.appfactory", "reportException",
                "{\"logger\":\"help-h5\",\"errorCode\":\"H5/LOAD\",\"message\":\"页面加载失败\",\"level\":\"ERROR\"}"));
        // Stored off the calling thread.
        Screens.waitFor(() -> DatabaseHelper.getInstance(app).getCount() == before + 1);

        // The user locks the phone on this page: the app is no longer in front when the page stops,
        // so the start's exception observer uploads what is stored.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        controller.pause().stop();
        ShadowLooper.idleMainLooper();
        Screens.waitFor(() -> DatabaseHelper.getInstance(app).getCount() == 0);
        @SuppressWarnings("unchecked")
        List<String> received = (List<String>) LocalServer.get().state("anonymous").get("edu.exceptions");
        assertEquals(1, received.size());
        assertTrue(received.get(0).contains("\"logger\":\"help-h5\""));
        controller.destroy();
    }
}
