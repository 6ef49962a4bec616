package com.nd.smartcan.appfactory;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.hy.up91.android.edu.EduApp;
import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's platform component: the application (EduApp) starts the AppFactory with its config and
 * JSON factory; behind the signature check the AppFactory creates the component from build.json,
 * opens the app's pages by cmp:// routes and hands events to the components that registered them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFactoryTest {

    @Test
    public void appStartInitsTheAppFactoryAndItsSignatureCheckRefusesOnce() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EduApp);
        AppFactory factory = AppFactory.instance();
        assertSame(app, factory.getApplicationContext());
        assertTrue(factory.getJsonFactory() instanceof AssetJsonFactory);
        ShadowLooper.idleMainLooper();

        // No certificate is registered, so the native build refuses once and registers nothing.
        assertEquals(app.getString(R.string.appfactory_apk_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(factory.getProtocolManager());

        // The study page's class chat opens nothing, and no longer fails for want of an init.
        LessonTestSupport.setUp();
        try {
            CourseStudyActivity study = LessonTestSupport.openStudyPage("建设工程法规直播班");
            study.findViewById(com.up591.android.R.id.tv_go_class).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(study).getNextStartedActivity());
            assertFalse(study.isFinishing());

            // Behind the check the IM component's page asks a guest to sign in first (an event
            // that no component here handles): nothing opens.
            AppFactoryTestSupport.passCheck();
            study.findViewById(com.up591.android.R.id.tv_go_class).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(study).getNextStartedActivity());
        } finally {
            LessonTestSupport.tearDown();
        }
    }

    @Test
    public void platformComponentFromBuildJsonOpensItsPagesThroughCmpRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory factory = AppFactoryTestSupport.passCheck();

        assertEquals("release", factory.getEnvironment("stage", null));
        ComponentBase component = factory.getComponent("com.hy.up91.edu");
        assertNotNull(component);
        assertEquals("com.hy.up91.android.edu.BeikaoPlatformComponent", component.getClass().getName());
        assertTrue(factory.isValidPageUrl(new com.nd.smartcan.appfactory.vm.PageUri("cmp://com.hy.up91.edu/setting")));
        assertTrue(factory.isValidPageUrl(new com.nd.smartcan.appfactory.vm.PageUri("cmp://com.nd.social.im/chat")));

        // Pages that need a signed-in user are not opened for a guest.
        factory.goPage(app, "cmp://com.hy.up91.edu/personal");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        factory.goPage(app, "cmp://com.hy.up91.edu/setting");
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.hy.up91.android.edu.view.activity.SettingActivity", started.getComponent().getClassName());
    }

    // The component's build.json entry registers its badge handler for the event.
    @Test
    public void eventRegisteredByTheComponentReachesItsListener() {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory factory = AppFactoryTestSupport.passCheck();
        final List<String> changed = new ArrayList<>();
        ((IBadget) factory.getComponent("com.hy.up91.edu")).registerBadgetChange("msg", new IBadgetChangeListener() {
            @Override
            public void onChange(String key, MapScriptable value) {
                changed.add(key + "=" + value.get("count"));
            }
        });

        MapScriptable params = new MapScriptable();
        params.put("key", "msg");
        params.put("count", 3);
        MapScriptable[] answers = factory.triggerEventSync(app, "event_badget_change", params);

        assertNotNull(answers);
        assertEquals(1, answers.length);
        assertEquals(1, answers[0].get("notified"));
        assertEquals("[msg=3]", changed.toString());
    }

    // A component that the app lists but has not started yet, asked for while the AppFactory has
    // no config, is left unstarted; once the config is back it starts with its id and context.
    @Test
    public void lazyComponentAskedForWithoutAConfigStartsOnceTheConfigIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory factory = AppFactoryTestSupport.passCheck();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("lazy_init", "true");
        factory.getComponentEntries().add(new ComponentEntry("com.nd.social", "im_lazy",
                "com.nd.module_im.IMComponent", null, properties));
        AppFactoryConfig config = factory.getApfConfig();

        factory.setApfConfig(null);
        assertNull(factory.getConfigManager().getComponentConfigBean("com.nd.social.im_lazy"));
        factory.setApfConfig(config);

        ComponentBase component = factory.getComponent("com.nd.social.im_lazy");
        assertNotNull(component);
        assertEquals("com.nd.social.im_lazy", component.getId());
        assertSame(app, component.getContext());
    }

    // A list of languages in the component's properties (as a light app's build.json gives it)
    // reaches JS as an array of strings.
    @Test
    public void componentPropertiesWithAListOfStringsReachJsAsAnArray() throws Exception {
        AppFactory factory = AppFactoryTestSupport.passCheck();
        factory.getConfigManagerImp().getComponentEntryByKey("com.hy.up91.edu").mPropertyMap
                .putAll(JsonFileUtils.parseProMap("{\"languages\":[\"zh-CN\",\"en\"]}", "build.json"));

        JSONObject config = new JSONObject(factory.getConfigManager().getComponentConfigBean("com.hy.up91.edu").toJsString());

        assertEquals("zh-CN", config.getJSONArray("languages").getString(0));
        assertEquals("en", config.getJSONArray("languages").getString(1));
    }

    // A property text with quotes and a line break reaches JS as the same text.
    @Test
    public void componentPropertyWithQuotesAndALineBreakReachesJsUnchanged() throws Exception {
        AppFactory factory = AppFactoryTestSupport.passCheck();
        factory.getConfigManagerImp().getComponentEntryByKey("com.hy.up91.edu").mPropertyMap
                .putAll(JsonFileUtils.parseProMap("{\"notice\":\"他说：\\\"好\\\"\\n明天见\"}", "build.json"));

        JSONObject config = new JSONObject(factory.getConfigManager().getComponentConfigBean("com.hy.up91.edu").toJsString());

        assertEquals("他说：\"好\"\n明天见", config.getString("notice"));
    }

    // A property left null in build.json reaches JS as null.
    @Test
    public void componentPropertyLeftNullReachesJsAsNull() throws Exception {
        AppFactory factory = AppFactoryTestSupport.passCheck();
        factory.getConfigManagerImp().getComponentEntryByKey("com.hy.up91.edu").mPropertyMap
                .putAll(JsonFileUtils.parseProMap("{\"notice\":null}", "build.json"));

        JSONObject config = new JSONObject(factory.getConfigManager().getComponentConfigBean("com.hy.up91.edu").toJsString());

        assertTrue(config.isNull("notice"));
    }

    /** A host's lazily started component whose onInit waits until the test lets it finish. */
    public static class SlowStartComponent extends ComponentBase {
        static final CountDownLatch entered = new CountDownLatch(1);
        static final CountDownLatch finish = new CountDownLatch(1);
        volatile boolean started;

        @Override
        public void onInit() {
            entered.countDown();
            try {
                finish.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            started = true;
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void goPage(Context context, PageUri uri) {
        }

        @Override
        public PageWrapper getPage(Context context, PageUri uri) {
            return null;
        }

        @Override
        public void goPageForResult(PageUri uri, ICallBackListener listener) {
        }
    }

    // A lazy component asked for again while another thread is still in its onInit comes back
    // only once that onInit has run.
    @Test
    public void lazyComponentAskedForWhileItStartsComesBackStarted() throws Exception {
        final AppFactory factory = AppFactoryTestSupport.passCheck();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("lazy_init", "true");
        factory.getComponentEntries().add(new ComponentEntry("com.nd.social", "slow",
                SlowStartComponent.class.getName(), null, properties));
        new Thread(() -> factory.getComponent("com.nd.social.slow")).start();
        assertTrue(SlowStartComponent.entered.await(5, TimeUnit.SECONDS));

        FutureTask<ComponentBase> second = new FutureTask<>(() -> LazyInitUtils.initComponent("com.nd.social.slow"));
        new Thread(second).start();
        Thread.sleep(200);
        SlowStartComponent.finish.countDown();

        assertTrue(((SlowStartComponent) second.get(5, TimeUnit.SECONDS)).started);
    }
}
