/*
 * Drives the framework's startup. Each init overload takes the AppFactory class lock and, on the
 * first call, runs buildBefore, then a native build step, then buildAfter; unless the native step
 * fails, it always ends with initializeAppFacAfter. buildBefore starts skin loading on a
 * background thread and registers performance event saving before storing the config. buildAfter
 * loads the JSON configuration into a ConfigManager, initializes components through the
 * ProtocolManager, and then runs their after-build hooks. initializeAppFacAfter sets the network
 * converter, request headers and exception upload. All shared state lives in the AppFactory
 * singleton, and elapsed times are reported through DataCollection.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.exception.ExceptionHostConfig;
import com.nd.android.exception.ExceptionUploader;
import com.nd.android.skin.Skin;
import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.android.smartcan.datacollection.DataCollectionHandler;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.Config.DynamicSkinConfig;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;
import com.nd.smartcan.appfactory.businessInterface.Operate.IInitialize;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceEventSave;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.Json2JavaUtil;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.ClientResourceOption;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.datalayer.tools.SdkEnvironment;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.smartcan.webview.utils.WebViewWrapperInitUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.velsavan.android.executor.pool.ExecutorPools;

import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own; every step reads from or writes to AppFactory.instance(), so the
 * order of the calls below decides what each step can see.
 */
public class IInitializeImp implements IInitialize {

    private static final String TAG = "IInitializeImp";


    /**
     * Environment key read by isOpenDns; only the exact trimmed text "true" turns the network
     * converter on.
     */
    private static final String DNS_ENABLE = "dns_enable";
    /**
     * Property of the main component's service bean which, when non-empty, replaces the exception
     * upload host.
     */
    private static final String EXCEPTION_COLLECTION_HOST = "exception_collection_host";
    /**
     * Service bean name looked up in the ConfigManager, which exists only after initializeConfig
     * has run during build.
     */
    private static final String MAIN_COMPONENT = "com.nd.smartcan.appfactory.main_component";


    @Override
    public void init(AppFactoryConfig apfConfig) {
        // The lock serializes concurrent init calls: the first caller to find no config runs the
        // build, and later callers see the config stored by buildBefore and skip it.
        synchronized (AppFactory.class) {

            // Taken before the build so that app_life_timeend_appfactory, reported in
            // initializeAppFacAfter, covers the whole init including the native step.
            long startTime = System.currentTimeMillis();

            if (apfConfig == null) {
                throw new IllegalArgumentException("appfactory mApfConfig can not be initialized with null");
            }
            // A config that is already present means an earlier call got through buildBefore; the
            // build is skipped, but the post-init steps below run again.
            if (AppFactory.instance().getApfConfig() == null) {
                AppFactory.instance().buildBefore(apfConfig);
                // On native failure this returns before buildAfter and initializeAppFacAfter, yet
                // the config stored by buildBefore stays set, so a retry takes the
                // already-initialized branch.
                if (!AppFactory.nativeBuild(AppFactory.instance().getApplicationContext(), AppFactory.instance())) {
                    return;
                }
                AppFactory.instance().buildAfter(apfConfig);
            } else {
                Log.w(TAG, "Try to initialize Appfactory which had already been initialized before. To re-init Appfactory with new mApfConfig call Appfactory.onDestroy() at first.");
            }

            initializeAppFacAfter(apfConfig, startTime);

        }
    }

    @Override
    public void init(AppFactoryConfig apfConfig, final List<ComponentEntry> componentEntries) {

        synchronized (AppFactory.class) {

            // Called before the apfConfig null check, so it runs even when this overload then
            // throws.
            AppFactory.instance().componentEntriesNotNull(componentEntries);

            long startTime = System.currentTimeMillis();

            if (apfConfig == null) {
                throw new IllegalArgumentException("appfactory mApfConfig can not be initialized with null");
            }
            if (AppFactory.instance().getApfConfig() == null) {
                AppFactory.instance().buildBefore(apfConfig);
                if (!AppFactory.nativeBuild(AppFactory.instance().getApplicationContext(), AppFactory.instance())) {
                    return;
                }
                AppFactory.instance().buildAfter(apfConfig);
            } else {
                Log.w(TAG, "Try to initialize Appfactory which had already been initialized before. To re-init Appfactory with new mApfConfig call Appfactory.onDestroy() at first.");
            }

            initializeAppFacAfter(apfConfig, startTime);

        }
    }

    /**
     * Runs on the calling thread after the build; it needs the ConfigManager created in build()
     * for the exception host override.
     */
    @Override
    public void initializeAppFacAfter(AppFactoryConfig apfConfig, long startTime) {
        // The check is case-sensitive after trimming, so "true" enables the converter while
        // "TRUE", null or a missing key keep it off.
        boolean isOpenDns = isOpenDns();
        LogHandler.i(TAG, "is open DNS " + isOpenDns);
        ClientResourceOption.enableNetworkConverter(isOpenDns);

        // Log level setup runs on a background-priority thread so it does not delay startup; any
        // exception there is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    // isProduct is true only when the stage value, lowercased and trimmed, equals
                    // "release".
                    ProtocolUtils.setLogConfig(isProduct());
                } catch (Exception e) {
                    Log.w(TAG, "1:设置log4j级别放到异步线程中-------------------------出现问题，不影响其它功能");
                }

            }
        }, "ProtocolUtils.setLogConfig").start();

        initExceptionReporter();

        initialHttpHandler();

        ExecutorPools.init();

        ((Application) (apfConfig.getContext().getApplicationContext()))
                .registerActivityLifecycleCallbacks(AppFactory.instance().getActivityLifecycleCallbacks());
        ProtocolUtils.addClientErrorHandler();

        // 统计传的参数是毫秒
        DataCollection.stopMethodTracing(apfConfig.getContext(), "appFactoryPerformance", "app_life_timeend_appfactory", "" + (System.currentTimeMillis() - startTime));
        // The MAF time comes from AppContextUtils, not from startTime; both figures are sent as
        // decimal millisecond strings.
        DataCollection.stopMethodTracing(apfConfig.getContext(), "appFactoryPerformance", "app_life_timeend_maf", "" + AppContextUtils.getMafInitMilTime());

    }


    @Override
    public String getLangBeforeInit(Context context) {

        // A null context throws before any AppFactory state is touched.
        if (context == null) {
            throw new IllegalArgumentException("appfactory mApfConfig can not be initialized with null");
        }

        // 直接放进去，后续使用
        IJsonFactory jsonFactory = AppFactory.instance().getJsonFactory();
        // Without a JSON factory the config map is left unchanged; initializeComponent later reads
        // this map.
        if (jsonFactory != null) {
            AppFactory.instance().setConfigMap(Json2JavaUtil.getConfigJson(jsonFactory));
        }


        // A missing or empty local_config preference falls back to "default" before the language
        // lookup.
        String environment = new SharedPreferencesUtil(context).getString("local_config");
        Logger.i(TAG, "getLangBeforeInit, env = " + environment);
        if (TextUtils.isEmpty(environment)) {
            environment = "default";
        }

        // Country and language come from the device's default locale at the time of the call, not
        // from the environment chosen above.
        AppFactory.instance().setCountry(Locale.getDefault().getCountry());
        AppFactory.instance().setLang(Locale.getDefault().getLanguage());
        LogHandler.i(TAG, "当前国家是 " + Locale.getDefault().getCountry() + "当前语言环境是 " + Locale.getDefault().getLanguage());

        return ConfigUtils.getEnableLanguageName(environment);
    }

    /**
     * Must run before nativeBuild: it stores the config that marks AppFactory as initialized and
     * registers the performance saver.
     */
    @Override
    public void buildBefore(AppFactoryConfig apfConfig) {
        Log.i(TAG, "Initialize Appfactory with mApfConfig-------------------begin----------");
        // Skin loading is started first and runs in parallel with the rest of startup.
        initSkin(apfConfig.context.getApplicationContext());

        // The saver is registered under appFactoryPerformance, the same category that every
        // stopMethodTracing call in this class uses.
        PerformanceEventSave eventSave = new PerformanceEventSave(apfConfig.context.getApplicationContext());
        DataCollectionHandler.addEventSave("appFactoryPerformance", eventSave);
        AppFactory.instance().setPerformanceEventSave(eventSave);

        // 配置apfcongig
        AppFactory.instance().setApfConfig(apfConfig);
    }

    /**
     * Order matters: LightAppFactory, then build (config and components), then the initial-task
     * countdown, then afterBuild.
     */
    @Override
    public void buildAfter(AppFactoryConfig apfConfig) {
        LightAppFactory.init(AppFactory.instance().getApplicationContext());

        build(apfConfig);

        AppFactory.instance().startInitialTaskCountdown();
        // This timing covers only afterBuild; the component init time is reported separately
        // inside build.
        long startTime = System.currentTimeMillis();
        afterBuild(apfConfig);
        long costTime = System.currentTimeMillis() - startTime;

        DataCollection.stopMethodTracing(apfConfig.getContext(), "appFactoryPerformance", "app_life_timeend_business_com_after_init", "" + costTime);

        Log.d(TAG, "Initialize Appfactory with mApfConfig-------------------end----------");
    }

    private void afterBuild(AppFactoryConfig apfConfig) {
        ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
        // Without a ProtocolManager, both the after-build hooks and the close-dialogs receiver
        // registration are skipped.
        if (protocolManager == null) {
            Logger.w(TAG, "ProtocolManager is null");
            return;
        }
        protocolManager.afterBuild(AppFactory.instance().getNormalComponentEntries());

        //增加关闭window弹窗广播
        IntentFilter closeIntentFilter = new IntentFilter();
        closeIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The receiver is registered on apfConfig's context to receive
        // ACTION_CLOSE_SYSTEM_DIALOGS.
        apfConfig.getContext().registerReceiver(AppFactory.instance().getReceiver(), closeIntentFilter);
    }


    private boolean isOpenDns() {

        String enableString = AppFactory.instance().getEnvironment(DNS_ENABLE);
        boolean enable = false;
        if (enableString != null) {
            enable = Boolean.TRUE.toString().equals(enableString.trim());
        }
        return enable;
    }

    /**
     * 环境 env 是否为 "10"
     */
    private boolean isAwsProduct() {
        String env = AppFactory.instance().getEnvironment("env");
        if (!TextUtils.isEmpty(env)) {
            env = env.toLowerCase().trim();
        }

        return "10".equals(env);
    }

    /****
     * true，表示为生产环境
     */
    private boolean isProduct() {
        // A null or empty stage, or any value other than "release" such as "Release " before
        // lowercasing, is handled the same way: after lowercasing and trimming it must equal
        // "release", otherwise the result is false.
        String stage = AppFactory.instance().getEnvironment("stage");
        if (!TextUtils.isEmpty(stage)) {
            stage = stage.toLowerCase().trim();
        }
        return "release".equals(stage);
    }

    private void initialHttpHandler() {
        final String appId = AppFactory.instance().getEnvironment("appid", "");
        // The appid (empty if absent) is URI-encoded once here and captured by the handler, so the
        // header value is fixed when the handler is registered.
        final String haveEncodeAppId = Uri.encode(appId);
        Logger.i(TAG, "get current appId is=[" + appId + "] haveEnCodeAppId=[" + haveEncodeAppId + "]");
        SecurityDelegate.getInstance().addBeforeSendHandler(new BeforeSendHandler() {
            @Override
            public void handle(IRequestDelegate iRequestDelegate) throws ResourceException {
                // Every request passing through SecurityDelegate after this gets the sdp-app-id
                // header; a null delegate is ignored.
                if (null != iRequestDelegate) {
                    iRequestDelegate.setRequestHead("sdp-app-id", haveEncodeAppId);
                }
            }
        });
    }

    private void initExceptionReporter() {
        // Only onStopped acts; the other lifecycle callbacks are empty.
        AppFactory.instance().registerLifeCycleObserver(new IActivityLifeCycle() {
            @Override
            public String getName() {
                return ExceptionUploader.class.getName();
            }

            @Override
            public void onCreated(Context context) {

            }

            @Override
            public void onStarted(Context context) {

            }

            @Override
            public void onResumed(Context context) {

            }

            @Override
            public void onPaused(Context context) {

            }

            @Override
            public void onStopped(Context context) {
                // onStopped fires for each stopped activity, but the upload runs only when
                // SdkEnvironment reports that the app is not on the foreground.
                if (!SdkEnvironment.isAppOnForeground()) {
                    Logger.i(TAG, "应用切换到后台，触发异常信息上报");
                    ExceptionUploader.upload(AppFactory.instance().getExecutor());
                }
            }

            @Override
            public void onDestroyed(Context context) {

            }
        }, true);

        // If the manager, the main_component bean or its host property is missing or empty,
        // ExceptionHostConfig is left untouched.
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (configManager != null) {
            IConfigBean bean = configManager.getServiceBean(MAIN_COMPONENT);
            if (bean != null) {
                String exceptionCollectionHost = bean.getProperty(EXCEPTION_COLLECTION_HOST, null);
                if (!ProtocolUtils.isEmpty(exceptionCollectionHost)) {
                    Logger.i(TAG, "由应用框架根据当前服务环境设置异常上报地址 host = " + exceptionCollectionHost);
                    ExceptionHostConfig.setHost(exceptionCollectionHost);
                }
            }
        }
    }

    private void initSkin(final Context context) {
        // The acquired sequence id is released in both onSuccess and onFailed, so AppFactory's
        // initial-task tracking completes whichever way skin loading ends.
        final int initialTaskSeqId = AppFactory.instance().acquireInitialTaskSep(AppFactory.class.getSimpleName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Skin.init(context, new DynamicSkinConfig(context), new SkinLoadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        AppFactory.instance().releaseInitailTaskSep(initialTaskSeqId);
                    }

                    @Override
                    public void onFailed() {
                        AppFactory.instance().releaseInitailTaskSep(initialTaskSeqId);
                    }
                });
            }
        }, "initSkin").start();

    }


    /**
     * Config is loaded first on the calling thread, so the route map and ConfigManager exist
     * before any component initializes.
     */
    private void build(AppFactoryConfig apfConfig) {

        initializeConfig(apfConfig, AppFactory.instance().getComponentEntries());

        WebViewWrapperInitUtils.init(AppFactory.instance().getApplicationContext());

        // X5 setup runs on its own thread with a null callback and is not waited for.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "initX5Environment ...");
                QbSdk.initX5Environment(AppFactory.instance().getApplicationContext(), null);
                Logger.i(TAG, "initX5Environment ... ok");
            }
        }, "x5Init").start();

        // This timing covers only component initialization, reported as
        // app_life_timeend_business_com_on_init.
        long startTime = System.currentTimeMillis();
        initializeComponent();
        long costTime = System.currentTimeMillis() - startTime;

        DataCollection.stopMethodTracing(apfConfig.getContext(), "appFactoryPerformance", "app_life_timeend_business_com_on_init", "" + costTime);
    }


    private void initializeComponent() {
        ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
        if (protocolManager == null) {
            Logger.w(TAG, "ProtocolManager is null");
            return;
        }
        // Strict mode is started just before components initialize, so the components' own init
        // work runs under it.
        ProtocolUtils.startStrictMode(AppFactory.instance().getApfConfig().getContext());
        // Passes the normal component entries and the config map filled by getLangBeforeInit.
        protocolManager.initialize(AppFactory.instance().getNormalComponentEntries(), AppFactory.instance().getConfigMap());
    }

    private void initializeConfig(AppFactoryConfig apfConfig, List<ComponentEntry> componentEntries) {
        Logger.i("appPerformance", "主线程json配置文件读取开始----------------------");
        AppFactory.instance().setRouteMap(ProtocolUtils.parseRouteToRouteBean(AppFactory.instance().getJsonFactory()));

        ConfigManager configManager = new ConfigManager(apfConfig.context, "/pages/pages.json");
        AppFactory.instance().setConfigManager(configManager);
        // Null entries skip only the component configs; the service, widget and data-source
        // configs are still initialized.
        if (componentEntries != null) {
            configManager.initComponentConfig(componentEntries);
        }

        configManager.initServiceComponentConfig();
        configManager.initWidgetConfig();
        configManager.initDataSourceConfig();

        // Failures in page config or attributes are logged and swallowed, so startup continues
        // without page data; the init calls above are unguarded and their exceptions propagate out
        // of init.
        try {
            configManager.initPageConfig();
            configManager.initPageAttributes();
        } catch (Exception e) {
            Log.w(TAG, "初始化IConfigManager 中页面数据-----------------");
        }
        Logger.i("appPerformance", "主线程json配置文件读取结束----------------------");
    }
}
