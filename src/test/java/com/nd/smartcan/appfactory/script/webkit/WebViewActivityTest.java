package com.nd.smartcan.appfactory.script.webkit;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.android.exception.DatabaseHelper;
import com.nd.android.skin.resource.SkinManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryTestSupport;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.webview.DefJsBridge;
import com.nd.smartcan.webview.activity.ImageViewerActivity;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

    @Test
    public void httpPageHidesItsBarAndCallsTheNetworkModule() throws Exception {
        ActivityController<WebViewActivity> controller = openPage();
        WebViewActivity activity = controller.get();
        WebView webView = (WebView) activity.getWebView().getView();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The container's title bar is the first row above the page.
        View bar = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The window has no bar of its own above the page's.
        assertNull(activity.getActionBar());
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

    // A page of an h5 light app sets the application's skin from the light app's data folder;
    // a skinned screen draws under it.
    @Test
    public void lightAppPageSetsTheSkinFromItsDataFolder() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppFactory factory = AppFactoryTestSupport.passCheck();
        ShellTestSupport.signInFromHome("liuyi", "abc123");
        // An online h5 light app (the app ships none and its build.json announces none, see
        // LightAppFactoryTest), added once the light-app lists are read (off the UI thread); its
        // page is opened by the AppFactory's handler of local pages.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        assertTrue(worker.submit(() -> LightAppFactory.getInstance().getLightComponentList().add(new LightComponent(
                "com.hy.up91.help", LightComponent.HTML, 1000L, LightComponent.Location.ASSET,
                LocalServer.BASE_URL + "/h5"))).get(30, TimeUnit.SECONDS));
        worker.shutdown();
        Intent intent = factory.getProtocol("local").getPage(app, new PageUri("local://com.hy.up91.help/index.html")).getIntent();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView webView = (WebView) controller.get().getWebView().getView();
        assertEquals(LocalServer.BASE_URL + "/h5/index.html", shadowOf(webView).getLastLoadedUrl());

        // A skin package the page keeps in its data folder (a package of its own, with a header
        // colour and a style named as the application's theme).
        File skin = new File(app.getFilesDir(), "app_factory/h5_app/com.hy.up91.help/data/skins/blue.skin");
        skin.getParentFile().mkdirs();
        Files.copy(getClass().getResourceAsStream("/skins/blue.skin"), skin.toPath(), StandardCopyOption.REPLACE_EXISTING);
        DefJsBridge bridge = (DefJsBridge) controller.get().getWebView().getJsBridge();
        bridge.invokeMethodAsync("sdp.appfactory", "setApplicationSkin", "{\"path\":\"skins/blue.skin\"}", "cb_skin");
        Screens.waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("cb_skin"));
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("Bridge.callbackSuccess('cb_skin'"));
        // The skin is the signed-in user's now; colours come from its package.
        assertEquals(skin.getPath(), SkinManager.getInstance().getCustomSkinPath(app));
        assertEquals(0xFF0D47A1, SkinManager.getInstance().getResourceLoader().getColor("core_header_bg"));
        controller.pause().stop().destroy();

        // A skinned screen (the image viewer; no app code opens it) draws; the skin's theme is the
        // skin package's style named as the application's theme.
        Intent images = new Intent(app, ImageViewerActivity.class).putStringArrayListExtra("img_list",
                new ArrayList<>(Arrays.asList(LocalServer.BASE_URL + "/course/files/documents/10212/1.jpg")));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, images).setup().get();
        Screens.show("skinned_image_viewer", viewer);
        TypedValue background = new TypedValue();
        assertTrue(SkinManager.getInstance().getResourceLoader().getTheme()
                .resolveAttribute(android.R.attr.colorBackground, background, true));
        assertEquals(0xFFE3F2FD, background.data);
    }

    // A page of an h5 light app kept in the app's data folder opens from a file; it may not read
    // other files or other origins.
    @Test
    public void localFilePageReachesNoOtherFilesOrOrigins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory factory = AppFactoryTestSupport.passCheck();
        final LightComponent notice = new LightComponent("com.hy.up91.notice", LightComponent.HTML, 1000L,
                LightComponent.Location.DATA, LocalServer.BASE_URL + "/h5");
        ExecutorService worker = Executors.newSingleThreadExecutor();
        assertTrue(worker.submit(() -> LightAppFactory.getInstance().getLightComponentList().add(notice)).get(30, TimeUnit.SECONDS));
        worker.shutdown();
        File page = new File(Path.getPath(app, notice), "index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><body>notice</body></html>".getBytes("UTF-8"));
        Intent intent = factory.getProtocol("local").getPage(app, new PageUri("local://com.hy.up91.notice/index.html")).getIntent();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView webView = (WebView) controller.get().getWebView().getView();
        assertEquals("file://" + page.getPath(), shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        controller.pause().stop().destroy();
    }

    // Saving from the image viewer before the picture has come saves nothing and says nothing.
    @Test
    public void savingAPictureNotYetDownloadedWritesNoFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getCacheDir(), "viewer");
        Intent images = new Intent(app, ImageViewerActivity.class).putExtra("sd_cache_dir", folder.getPath())
                .putStringArrayListExtra("img_list", new ArrayList<>(Arrays.asList(LocalServer.BASE_URL + "/course/files/documents/10212/99.jpg")));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, images).setup().get();
        int toasts = ShadowToast.shownToastCount();
        assertTrue(shadowOf(viewer).clickMenuItem(com.nd.smartcan.webview.R.id.action_save_to_device));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(new File(folder, "download").exists());
    }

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
