/*
 * Holds one process-wide AppFactory that keeps the app's configuration and runtime state. This
 * includes the config object and config map, managers, component lists, routes, language,
 * lifecycle observers and registered tasks and callbacks. Most public operations forward to helper
 * objects created with the instance, one each for pages, events, H5, JS, tools, context, lookup,
 * initialization and activity lifecycle. Accessors that need the app to be set up call
 * checkConfiguration, which throws until mApfConfig is non-null. The lifecycle callbacks keep a
 * weak reference to the resumed activity and pass each event on. onDestroy releases and nulls most
 * of this state under the class lock.
 */
package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.nd.android.react.wrapper.ViewManagerProvider;
import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.Receiver.HomeBtnReceiver;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.IComponentEntryInterface;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;
import com.nd.smartcan.appfactory.businessInterface.IRunnableWithContext;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.businessInterface.Operate.IContextType;
import com.nd.smartcan.appfactory.businessInterface.Operate.IEvent;
import com.nd.smartcan.appfactory.businessInterface.Operate.IGetType;
import com.nd.smartcan.appfactory.businessInterface.Operate.IH5;
import com.nd.smartcan.appfactory.businessInterface.Operate.IInitialize;
import com.nd.smartcan.appfactory.businessInterface.Operate.IJs;
import com.nd.smartcan.appfactory.businessInterface.Operate.IPage;
import com.nd.smartcan.appfactory.businessInterface.Operate.ITool;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IActivityLifeCycleImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IContextTypeImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IEventImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IGetTypeImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IH5Imp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IInitializeImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IJsImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IPageImp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IToolImp;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.appfactory.dataProvider.DataCenterImp;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.dataSource.DataSourceUtils;
import com.nd.smartcan.appfactory.defaultfactorybusiness.IPerformSave;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceEventSave;
import com.nd.smartcan.appfactory.delegate.IApplicationCallback;
import com.nd.smartcan.appfactory.js.IDataSource;
import com.nd.smartcan.appfactory.js.IDetailDataSource;
import com.nd.smartcan.appfactory.js.IListDataSource;
import com.nd.smartcan.appfactory.js.IMulInstanceDelegate;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.react.NdReactInstanceManager;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.DefaultConfigurationFactory;
import com.nd.smartcan.appfactory.utils.InvokeJsMethodUtils;
import com.nd.smartcan.appfactory.utils.Json2JavaUtil;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.InitialTaskManager;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.appfactory.vm.event.AppFactoryEventManger;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class AppFactory {
    private static final String TAG = "Appfactory";

    /**
     * Volatile so that the double-checked locking in instance() publishes a fully constructed
     * object to other threads.
     */
    private static volatile AppFactory mManager;
    /**
     * Stays -1 until setUid is called; nothing in this class resets it, not even onDestroy.
     */
    private long mUid = -1;

    private static final String ERROR_NOT_INIT = "Appfactory must be init with mApfConfig before using";
    public static final String EVENT_APP_LANGUAGE_CHANGED = "event_app_language_changed";
    public static final String PARAM_OLD_APP_LANGUAGE = "old_app_language";
    public static final String PARAM_NEW_APP_LANGUAGE = "new_app_language";

    public static final String DEFAULT_APP_LANGUAGE = "default";
    public static final String WARNING_RE_INIT_CONFIG = "Try to initialize Appfactory which had already been initialized before. To re-init Appfactory with new mApfConfig call Appfactory.onDestroy() at first.";
    public static final String LOG_INIT_CONFIG = "Initialize Appfactory with mApfConfig-------------------begin----------";
    public static final String LOG_INIT_CONFIG_END = "Initialize Appfactory with mApfConfig-------------------end----------";
    public static final String ERROR_INIT_CONFIG_WITH_NULL = "appfactory mApfConfig can not be initialized with null";

    /**
     * Each operation area is served by a helper created eagerly with the singleton. The public
     * methods below only forward to these, so behaviour lives in the Imp classes.
     */
    private IContextType mContextTypeImp = new IContextTypeImp();

    private IEvent mEvent = new IEventImp();

    private IGetType mGetType = new IGetTypeImp();

    private IH5 mH5 = new IH5Imp();

    private IInitialize mInitialize = new IInitializeImp();

    private IJs mJs = new IJsImp();

    private ITool mTool = new IToolImp();

    private IPage mPage = new IPageImp();

    private IActivityLifeCycle mActivityLifeCycle = new IActivityLifeCycleImp();

    /**
     * Backs the private wrappers further down (alertHacked, initializeProtocol, language handling
     * and so on) and the context-taking setAppLanguageType.
     */
    private PrivateMethodForAppFactory mPrivateMethodForAppFactory = new PrivateMethodForAppFactory();
    /**
     * throw IllegalStateException if configuration is not set
     */
    public void checkConfiguration() {
        // mApfConfig is null both before any setApfConfig call and after onDestroy, so guarded
        // methods throw in both periods.
        if (mApfConfig == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    /**
     * Returns a token from InitialTaskManager; pass that same token to releaseInitailTaskSep to
     * end the step.
     */
    public int acquireInitialTaskSep(String acquireTip) {
        return mInitialTaskManager.acquire(acquireTip);
    }

    public void releaseInitailTaskSep(int acquireToken) {
        mInitialTaskManager.releas(acquireToken);
    }

    /**
     * Builds the route map from the JSON factory, so setJsonFactory must have run first. It then
     * creates a ConfigManager over pages.json and loads configs in order: components (only when a
     * list is given), service components, widgets, data sources.
     */
    private void initializeConfig(AppFactoryConfig config,List<ComponentEntry> componentEntries){
        mRouteMap = ProtocolUtils.parseRouteToRouteBean(AppFactory.instance().getJsonFactory());
        configManager = new ConfigManager(config.context, "/pages/pages.json");
        if(null != componentEntries){
            configManager.initComponentConfig(componentEntries);
        }
        configManager.initServiceComponentConfig();
        configManager.initWidgetConfig();
        configManager.initDataSourceConfig();

        // Page config and page attributes are loaded last and inside a try. A failure there only
        // logs a warning, and the configs loaded above stay in place.
        try {
            configManager.initPageConfig();
            configManager.initPageAttributes();
        } catch (Exception e) {
            Log.w(TAG, "初始化IConfigManager 中页面数据-----------------");
        }
    }

    public void startInitialTaskCountdown() {
        mInitialTaskManager.startCountdown();
    }

    public void setInitialTaskListener(InitialTaskManager.IInitailTaskListener iInitialTaskListener) {
        mInitialTaskManager.setInitialTaskListener(iInitialTaskListener);
    }

    /**
     * Throws before init. Returns null when no activity has resumed yet, after a pause (pausing
     * clears the reference), or once the activity has been garbage-collected.
     */
    public Context getCurrentActivityContext(){
        checkConfiguration();
        return null != mCurrentContext?mCurrentContext.get():null;
    }

    /**
     * Lazily creates one shared executor. The unlocked check avoids taking the class lock on later
     * calls, and the second check inside the lock keeps two racing callers from building two
     * executors. onDestroy drops the field, so the next call builds a fresh one.
     */
    public Executor getExecutor() {
        if(mDefaultTaskExecutor != null){
            return mDefaultTaskExecutor;
        }
        synchronized (AppFactory.class){
            if(mDefaultTaskExecutor == null){
                mDefaultTaskExecutor = DefaultConfigurationFactory
                        .createExecutor(5,
                                3,
                                AppFactoryConfig.Builder.DEFAULT_TASK_PROCESSING_TYPE);
            }
        }
        return mDefaultTaskExecutor;
    }


    /**
     * Null runnables are ignored. Duplicates are allowed because this is a plain ArrayList add, so
     * the same runnable can be queued twice.
     */
    public void registerTaskAfterMainProcessLaunch(IRunnableWithContext runnable){
        if (null != runnable){
            synchronized (AppFactory.class){
                mTask.add(runnable);
            }
        }
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a runnable added twice needs two
     * calls.
     */
    public void unRegisterTaskAfterMainProcessLaunch(IRunnableWithContext runnable){
        if (null != runnable){
            synchronized (AppFactory.class){
                mTask.remove(runnable);
            }
        }
    }

    /**
     * The map is created on first use and a repeated key overwrites its value. getOption refuses
     * empty keys, so a value stored under "" or null can never be read back.
     */
    public void setOption(String key,Object option){
        if(buildOption == null){
            buildOption = new HashMap<>();
        }
        buildOption.put(key, option);
    }

    /**
     * Returns null when no option was ever set, when the key is null or empty, or when the key is
     * absent.
     */
    public Object getOption(String key){
        if(buildOption == null || TextUtils.isEmpty(key)){
            return null;
        }
        return buildOption.get(key);
    }

    /**
     * Returns the callbacks object that records the current activity. It is null after onDestroy.
     */
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks(){
        return mActivityLifecycleCallbacks;
    }

    /**
     * 单例获取AppFactory唯一实例
     * @return AppFactory的唯一实例
     */
    public static AppFactory instance() {
        // Lazy double-checked singleton. The outer check skips locking once created, and the inner
        // check stops a second construction. Nothing resets mManager, so the same instance
        // survives onDestroy and is reused by a later init.
        if (mManager == null){
            synchronized (AppFactory.class) {
                if (mManager == null)
                mManager = new AppFactory();
            }
        }
        return mManager;
    }

    /**
     * Returns the handler carried by the config, which is not the same object as getHandler's
     * handler created with this instance.
     */
    public Handler getUiHandler() {
        checkConfiguration();
        return mApfConfig.mHandler;
    }

    private AppFactory(){
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }

    /**
     * 判断当前协议是否注册
     * @param protocol 协议名
     * @return boolean
     */
    public boolean existProtocol(String protocol) {
        checkConfiguration();
        return mProtocolManager.existProtocol(protocol);
    }

    /**
     * 是否初始化,AppFactory初始化后才可以使用.
     * @return boolean
     */

    public boolean isInited(){
        // Reads under the same class lock that onDestroy holds while nulling mApfConfig, so a
        // caller never sees the config mid-teardown.
        synchronized (AppFactory.class) {
            return mApfConfig != null;
        }
    }

    public Context getApplicationContext() {
        checkConfiguration();
        return mApfConfig.context;
    }

    /**
     * Forwards every lifecycle event except state saving to mActivityLifeCycle. Resume and pause
     * also maintain mCurrentContext for getCurrentActivityContext.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivityLifeCycle.onCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityLifeCycle.onStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The old reference is cleared before it is replaced, so nothing still holding it can
            // reach the previous activity.
            if (null != mCurrentContext) {
                mCurrentContext.clear();
            }
            mCurrentContext = new WeakReference<Activity>(activity);
            Logger.i("ActivityLifecycleCallbacks", "onActivityResumed, create new WeakReference activity context");
            mActivityLifeCycle.onResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears but keeps the WeakReference object, so get() returns null until the next
            // resume sets a new one.
            if (null != mCurrentContext) {
                mCurrentContext.clear();
            }
            Logger.i("ActivityLifecycleCallbacks", "onActivityPaused, create new WeakReference activity context");
            mActivityLifeCycle.onPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityLifeCycle.onStopped(activity);
        }

        // Nothing is forwarded for state saving.
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivityLifeCycle.onDestroyed(activity);
        }
    };

    /**
     * Null until setAppFactoryEventManger or initializeEventManeger assigns it.
     */
    public AppFactoryEventManger getAppFactoryEventManger() {
        return mAppFactoryEventManger;
    }

    private AppFactoryEventManger mAppFactoryEventManger;

    /**
     * Goes through getApplicationContext, so it throws IllegalStateException before init.
     */
    public String getPublicDataDir() {
        return ProtocolUtils.getDataDir(getApplicationContext(), "public");
    }

    public void componentEntriesNotNull(List<ComponentEntry> componentEntries) {
        if (null != componentEntries || componentEntries.isEmpty()) {
            this.componentEntries = componentEntries;
        } else {
            throw new IllegalArgumentException("第二个参数不能为空");
        }
    }

    public List<ComponentEntry> getNormalComponentEntries() {
        return normalComponentEntries;
    }

    /**
     * Package-private setter, so only classes in this package can fill the normal component list.
     * The lazy list below works the same way.
     */
    void setNormalComponentEntries(List<ComponentEntry> normalComponentEntries) {
        this.normalComponentEntries = normalComponentEntries;
    }

    public List<ComponentEntry> getLazyInitComponentEntries() {
        return lazyInitComponentEntries;
    }

    void setLazyInitComponentEntries(List<ComponentEntry> lazyInitComponentEntries) {
        this.lazyInitComponentEntries = lazyInitComponentEntries;
    }

    /**
     * 读取配置信息
     *
     * @param key 配置项
     * @return 配置值, key 为空时返回 null
     */
    public final String getEnvironment(String key) {
        // A null or empty key returns null without touching the map. Other keys are resolved by
        // Json2JavaUtil.queryString against mConfigMap.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return Json2JavaUtil.queryString(mConfigMap, key);
    }


    /**
     * Unlike getEnvironment, an empty key only logs a warning and the lookup still runs. The
     * lookup is a plain top-level Map.get, not a query. A null or empty config map yields null.
     */
    public final Object getEnvironmentObject(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.w(TAG, "your key is null");
        }

        if (null != mConfigMap && !mConfigMap.isEmpty()) {
            return mConfigMap.get(key);
        }

        return null;
    }

    /**
     * 读取配置信息, 没有对应的值时返回默认值
     *
     * @param key          配置项
     * @param defautlvalue 默认值
     * @return 配置值
     */
    public final String getEnvironment(String key, String defautlvalue) {
        // Worked case: key "a" with no entry makes queryString return null, so the given default
        // comes back. An empty key skips the lookup and also returns the default.
        if (!TextUtils.isEmpty(key)) {
            String rv = Json2JavaUtil.queryString(mConfigMap, key);
            defautlvalue = (null != rv) ? rv : defautlvalue;
        }
        return defautlvalue;
    }

    /**
     * Both getters return the same ConfigManager instance, one typed by its interface and the
     * other by its concrete class.
     */
    public final IConfigManager getConfigManager() {
        return configManager;
    }

    public ConfigManager getConfigManagerImp() {
        return configManager;
    }

    public String getLang() {
        return lang;
    }

    public String getCountry() {
        return country;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setCountry(String country) {
        this.country = country;
    }


    public IGetAsertsStrategy getIGetAsertsStrategy() {
        return mIGetAsertsStrategy;
    }


    /**
     * The new strategy replaces the current one only if ConfigUtils.checkIGetAsertsStrategy
     * accepts the pair (current, new). The return value tells the caller whether it was installed.
     * packageName is used only for the log line. The parameter shadows the field, hence the
     * explicit this.
     */
    public boolean setIgetAsertsStrategy(String packageName, IGetAsertsStrategy mIGetAsertsStrategy) {
        Logger.i(TAG, packageName + " 触发了设置读取assets文件夹策略");

        boolean isPass = false;
        if (ConfigUtils.checkIGetAsertsStrategy(this.mIGetAsertsStrategy, mIGetAsertsStrategy)) {
            this.mIGetAsertsStrategy = mIGetAsertsStrategy;
            isPass = true;
        }

        return isPass;
    }

    /**
     * @deprecated 请使用 {@link AppFactory#getAppSupportedLanguagesMap()} 接口
     */
    @Deprecated
    public JSONObject getAppSupportedLanguages() {
        // Wraps the map from getAppSupportedLanguagesMap in a JSONObject. It returns null whenever
        // that map is null.
        Map<String, Object> map = getAppSupportedLanguagesMap();
        JSONObject ret = null;
        if (map != null) {
            ret = new JSONObject(map);
        }
        return ret;
    }

    /**
     * Reads the language_enable entry of the config map. Only a value that is an ArrayList is
     * converted by ConfigUtils.getDisplays, so a missing key, another list type or a null config
     * map all give null.
     */
    public Map<String, Object> getAppSupportedLanguagesMap() {
        Map<String, Object> map = null;
        if (mConfigMap != null) {
            Object languageEnableObject = mConfigMap.get(KEY_LANGUAGE_ENABLE);
            if (languageEnableObject != null && languageEnableObject instanceof ArrayList) {
                map = ConfigUtils.getDisplays((ArrayList)languageEnableObject);
            }
        }
        return map;
    }

    /**
     * Returns null after onDestroy, which destroys and drops the data center.
     */
    public IDataCenter getDataCenter() {
        return dataCenterImp;
    }

    public IPerformSave getPerformSave() {
        return mPerformanceEventSave;
    }

    /**
     * Only a caller passing packageName "ContainerApplication" can set this, and only while it is
     * still unset, so the first such call wins. Every other call is logged and ignored. onDestroy
     * does not clear it.
     */
    public void setComponentEntryInterface(String packageName, IComponentEntryInterface iComponentEntryInterface) {
        Logger.i(TAG, packageName + " 调用了 setComponentEntryInterface");

        if ("ContainerApplication".equals(packageName) && null == this.componentEntryInterface) {
            this.componentEntryInterface = iComponentEntryInterface;
        }
    }

    /**
     * Goes through the private helper with false as its third argument. The plain
     * setAppLanguageType(String) further down only stores the field.
     */
    public boolean setAppLanguageType(Context context, String newLanguageType) {
        return mPrivateMethodForAppFactory.setAppLanguageType(context, newLanguageType, false);
    }

    /**
     * Returns "default" while the stored type is null or empty.
     */
    public String getAppLanguageType() {
        return android.text.TextUtils.isEmpty(mAppLanguageType) ? DEFAULT_APP_LANGUAGE : mAppLanguageType;
    }

    public Object invokeJsSDKSync(SmcContext context, String apiName, String functionName, JSONObject jsonObject) {
        return InvokeJsMethodUtils.invokeSync(context, apiName, functionName, jsonObject);
    }

    /**
     * Resolves the source with the application context, so it throws before init. The source is
     * returned only if it implements IListDataSource; otherwise a warning is logged and null is
     * returned.
     */
    public IListDataSource getListDataSource(String protocolName, String path, String methodName, int paramsId) {
        IDataSource iDataSource = DataSourceUtils.getDataSource(AppFactory.instance().getApplicationContext(), protocolName, path, methodName, paramsId);
        IListDataSource iListDataSource = null;
        if(null != iDataSource && iDataSource instanceof IListDataSource) {
            iListDataSource = (IListDataSource)iDataSource;
        } else {
            Logger.w(TAG, "getListDataSource 通过当前参数没有读取到值");
        }

        return iListDataSource;
    }

    /**
     * Same lookup as getListDataSource, filtered to IDetailDataSource. A source implementing both
     * interfaces is returned by both methods.
     */
    public IDetailDataSource getDetailDataSource(String protocolName, String path, String methodName, int paramsId) {
        IDataSource iDataSource = DataSourceUtils.getDataSource(AppFactory.instance().getApplicationContext(), protocolName, path, methodName, paramsId);
        IDetailDataSource iDetailDataSource = null;
        if(null != iDataSource && iDataSource instanceof IDetailDataSource) {
            iDetailDataSource = (IDetailDataSource)iDataSource;
        } else {
            Logger.w(TAG, "getDetailDataSource 通过当前参数没有读取到值");
        }

        return iDetailDataSource;
    }

    public void invokeJsSDKAsync(SmcContext context, String apiName, String functionName, JSONObject jsonObject, IJsCallBack iJsCallBack) {
        InvokeJsMethodUtils.invokeAsync(context, apiName, functionName, jsonObject, iJsCallBack);
    }

    public IMulInstanceDelegate newInstance(String instance, JSONObject jsonObject){
        return InvokeJsMethodUtils.getNewInstance(instance, jsonObject);
    }

    /**
     * Adds the package to the NdReactInstanceManager singleton rather than to this object, and
     * returns this so calls can be chained. No configuration check is made.
     */
    public AppFactory addReactPackage(ReactPackage reactPackage){
        NdReactInstanceManager.getInstance().addReactPackage(reactPackage);
        return this;
    }

    public AppFactory addReactViewManagerCreator(ViewManagerProvider viewManagerProvider){
        NdReactInstanceManager.getInstance().addReactViewManagerCreator(viewManagerProvider);
        return this;
    }

    /**
     * Both init overloads hand the config, and the optional component list, to the initialization
     * helper.
     */
    public void init(AppFactoryConfig apfConfig) {
        mInitialize.init(apfConfig);
    }

    public void init(AppFactoryConfig apfConfig, List<ComponentEntry> componentEntryList) {
        mInitialize.init(apfConfig,componentEntryList);
    }

    public void initializeAppFacAfter(AppFactoryConfig apfConfig,long uid){
        mInitialize.initializeAppFacAfter(apfConfig,uid);
    }

    public String getLangBeforeInit(Context context) {
       return mInitialize.getLangBeforeInit(context);
    }

    public void buildBefore(final AppFactoryConfig appFactoryConfig) {
        mInitialize.buildBefore(appFactoryConfig);
    }

    /**
     * Read by initializeConfig to parse the route map. It stays null until setJsonFactory is
     * called.
     */
    private IJsonFactory mJsonFactory = null;

    public void buildAfter(final AppFactoryConfig appFactoryConfig) {
        mInitialize.buildAfter(appFactoryConfig);
    }

    /**
     * 打开页面
     * @param context  上下文
     * @param url      Appfactory格式的URL
     */
    public void goPage(Context context, String url){
        mPage.goPage(context, url);
    }

    /**
     * 通过pageUri获得页面及参数信息
     * @param context 上下文
     * @param pageUri 页面pageUri
     * @return PageWrapper类型
     */
    public PageWrapper getPage(Context context, PageUri pageUri){
        return mPage.getPage(context, pageUri);
    }

    public void goPageForResult(PageUri uri, ICallBackListener callBackListener){
        mPage.goPageForResult(uri, callBackListener);
    }

    /**
     * 判断是否是合法的Page URL
     * @param pageUri 页面pageUri
     * @return true 合法 false 非法
     */
    public boolean isValidPageUrl(PageUri pageUri) {
        return mPage.isValidPageUrl(pageUri);
    }

    /**
     * 注册事件监听
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param params  参数
     * @param callback 事件回调
     */
    public void registerEvent(Context ctx, String eventName, String params, String callback){
        // The event methods here and below only forward to mEvent. This overload differs from the
        // next one only by not passing isBlock.
        mEvent.registerEvent(ctx, eventName, params, callback);
    }


    /**
     * 注册事件监听
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param params  参数
     * @param callback 事件回调
     * @param isBlock 是否阻塞
     */
    public void registerEvent(Context ctx, String eventName, String params, String callback, boolean isBlock) {
        mEvent.registerEvent(ctx, eventName, params, callback, isBlock);
    }

    /**
     * 解除注册事件监听
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param params  参数
     * @param callback 事件回调
     * @param isBlock 是否阻塞
     */
    public void unRegisterEvent(Context ctx, String eventName, String params, String callback, boolean isBlock) {
        mEvent.unRegisterEvent(ctx, eventName, params, callback, isBlock);
    }

    /**
     * 触发事件监听
     * @param ctx 上下文
     * @param eventName 事件名称
     * @param params  参数
     */
    public void triggerEvent(Context ctx, String eventName, MapScriptable params){
        mEvent.triggerEvent(ctx, eventName, params);
    }



    public void triggerEventAsync(Context ctx, String eventName, MapScriptable params) {
        mEvent.triggerEventAsync(ctx, eventName, params);
    }


    /**
     * Unlike triggerEvent and triggerEventAsync, this returns the results the event helper
     * collects as a MapScriptable array.
     */
    public MapScriptable[] triggerEventSync(Context ctx, String eventName, MapScriptable params){
        return mEvent.triggerEventSync(ctx, eventName, params);
    }

    /**
     * url是否可用
     */
    public boolean urlAvailable(String url) {
        return mTool.urlAvailable(url);
    }

    /**
     * 判断组件是否存在
     */
    public boolean componentExist(String componentName) {
        return mTool.componentExist(componentName);
    }

    /**
     * 注册生命周期监听
     */
    public boolean registerLifeCycleObserver(IActivityLifeCycle observer){
        return mTool.registerLifeCycleObserver(observer);
    }

    /**
     * The two-argument form also passes isRegister through to the tool helper.
     */
    public boolean registerLifeCycleObserver(IActivityLifeCycle observer, boolean isRegister){
        return mTool.registerLifeCycleObserver(observer, isRegister);
    }

    /**
     * 注销生命周期监听
     */
    public boolean unRegisterLifeCycleObserver(IActivityLifeCycle observer) {
        return mTool.unRegisterLifeCycleObserver(observer);
    }

    public String getDataDir(String protocol) {
        return mTool.getDataDir(protocol);
    }

    public void afterLogin(long userId, SkinLoadListener skin) {
        mTool.afterLogin(userId, skin);
    }

    public String getAppRootSdCardDir(Context context) {
        return mContextTypeImp.getAppRootSdCardDir(context);
    }

    public void callTask(Context context) {
        mContextTypeImp.callTask(context);
    }

    /**
     * Protocols can be looked up either by name or by ProtocolConstant.TYPE_PROTOCOL; both go to
     * the same lookup helper.
     */
    public IResourceProtocol getProtocol(String protocol) {
        return mGetType.getProtocol(protocol);
    }

    public IResourceProtocol getProtocol(ProtocolConstant.TYPE_PROTOCOL type) {
        return mGetType.getProtocol(type);
    }

    public ComponentBase getComponent(String componentPackage) {
        return mGetType.getComponent(componentPackage);
    }

    public void registerScriptMethod(IJsModule moduleName) {
        mH5.registerScriptMethod(moduleName);
    }

    public void registerWebViewMenu(IWebViewMenuItem menuItem) {
        mH5.registerWebViewMenu(menuItem);
    }

    public void unRegisterWebViewMenu(String pkg, String menuName) {
        mH5.unRegisterWebViewMenu(pkg, menuName);
    }

    public boolean regiesterWebviewObserver(String url, WebviewObserver webviewObserver) {
        return mH5.regiesterWebviewObserver(url, webviewObserver);
    }

    public boolean unRegiesterWebviewObserver(String url) {
        return mH5.unRegiesterWebviewObserver(url);
    }

    public void injectJsModule(IJsModule jsInject) {
        mJs.injectJsModule(jsInject);
    }

    public void injectClassToJs(String handlerName, Class<? extends IJsNewInstance> iNewObj) {
        mJs.injectClassToJs(handlerName, iNewObj);
    }

    private ComponentBase getComponentInstance(String packageName) {
        return mPrivateMethodForAppFactory.getComponentInstance(packageName);
    }

    public void setAppFactoryEventManger(AppFactoryEventManger mAppFactoryEventManger) {
        this.mAppFactoryEventManger = mAppFactoryEventManger;
    }

    public void setCurrentCompile(int mCurrentCompile) {
        this.mCurrentCompile = mCurrentCompile;
    }

    /**
     * Returns the handler created when the singleton was constructed, bound to that thread's
     * Looper.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Returns the live list, not a copy. It is null after onDestroy, and so is the common list
     * below.
     */
    public ArrayList<IActivityLifeCycle> getContainerActivityObserverList() {
        return mContainerActivityObserverList;
    }

    public ArrayList<IActivityLifeCycle> getCommonActivityObserverList() {
        return mCommonActivityObserverList;
    }

    public IComponentEntryInterface getComponentEntryInterface() {
        return componentEntryInterface;
    }

    public void setAppLanguageType(String mAppLanguageType) {
        this.mAppLanguageType = mAppLanguageType;
    }

    public AppFactoryConfig getApfConfig() {
        return mApfConfig;
    }

    /**
     * Setting a non-null config is what makes isInited true and lets checkConfiguration pass. The
     * volatile field makes the write visible to other threads without the class lock.
     */
    public void setApfConfig(AppFactoryConfig apfConfig) {
        this.mApfConfig = apfConfig;
    }

    public ProtocolManager getProtocolManager() {
        return mProtocolManager;
    }

    public void setProtocolManager(ProtocolManager protocolManager) {
        this.mProtocolManager = protocolManager;
    }

    public List<ComponentEntry> getComponentEntries() {
        return componentEntries;
    }

    /**
     * Stores the list as given, with no checks.
     */
    public void setComponentEntries(List<ComponentEntry> componentEntries) {
        this.componentEntries = componentEntries;
    }

    public Map<String, RouteBean> getRouteMap() {
        return mRouteMap;
    }

    public void setRouteMap(Map<String, RouteBean> mRouteMap) {
        this.mRouteMap = mRouteMap;
    }

    /**
     * Returns the live list that registerTask and unRegisterTask change under the class lock.
     * Callers iterating it should hold that lock too.
     */
    public ArrayList<IRunnableWithContext> getTask() {
        return mTask;
    }

    /**
     * @deprecated 请使用 {@link AppFactory#getConfigMap()} 接口
     */
    @Deprecated
    public JSONObject getConfigJsonObject() {
        return new JSONObject(mConfigMap);
    }

    /**
     * This map is what getEnvironment, getEnvironmentObject and getAppSupportedLanguagesMap read.
     */
    public void setConfigMap(Map<String, Object> configMap) {
        this.mConfigMap = configMap;
    }

    public Map<String, Object> getConfigMap() {
        return mConfigMap;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void setPerformanceEventSave(PerformanceEventSave performanceEventSave) {
        this.mPerformanceEventSave = performanceEventSave;
    }

    /**
     * Null after onDestroy, which unregisters and drops the receiver.
     */
    public HomeBtnReceiver getReceiver() {
        return receiver;
    }


    /**
     * Whether this field is null is the single test for "initialized" used by checkConfiguration
     * and isInited.
     */
    private volatile AppFactoryConfig mApfConfig;
    private Map<String, Object> mConfigMap;
    private ConfigManager configManager;
    private ProtocolManager mProtocolManager;
    private List<ComponentEntry> componentEntries;
    private List<ComponentEntry> normalComponentEntries;
    private List<ComponentEntry> lazyInitComponentEntries;

    private Map<String, RouteBean> mRouteMap;
    private IComponentEntryInterface componentEntryInterface;

    private String country = null;
    private String lang = null;
    private String mAppLanguageType;
    private IGetAsertsStrategy mIGetAsertsStrategy;
    private Executor mDefaultTaskExecutor;
    private PerformanceEventSave mPerformanceEventSave = null;
    private ArrayList<IRunnableWithContext> mTask = new ArrayList<>();
    private HomeBtnReceiver receiver = new HomeBtnReceiver();
    private int mCurrentCompile = 0;
    private DataCenterImp dataCenterImp = new DataCenterImp();
    private HashMap<String, Object> buildOption;
    private List<IApplicationCallback> callbackList = new ArrayList<>();

    private ArrayList<IActivityLifeCycle> mCommonActivityObserverList = new ArrayList<IActivityLifeCycle>();
    private ArrayList<IActivityLifeCycle> mContainerActivityObserverList = new ArrayList<IActivityLifeCycle>();

    /**
     * Weak, so holding the current activity here never keeps a destroyed activity from being
     * garbage-collected.
     */
    private WeakReference<Activity> mCurrentContext;

    private InitialTaskManager mInitialTaskManager = new InitialTaskManager();
    //配置文件字段

    static final String KEY_LANGUAGE_ENABLE = "language_enable";

    static final String KEY_I18N = "i18n";

    /**
     * new Handler() binds to the Looper of the thread that creates the singleton. That thread must
     * have a Looper, or the first instance() call throws a RuntimeException.
     */
    private Handler mHandler = new Handler();

    public IJsonFactory getJsonFactory() {
        return mJsonFactory;
    }

    public void setJsonFactory(IJsonFactory mJsonFactory) {
        this.mJsonFactory = mJsonFactory;
    }

    static {
        // Runs once when the class is initialized. Any Throwable is swallowed, so the class still
        // loads, and a later nativeBuild call then fails with UnsatisfiedLinkError if the library
        // was not found.
        try {
            System.loadLibrary("apfSecurity");
        } catch (Throwable ue) {
        }
    }

    /**
     * Implemented in the native library loaded above; it receives the context and this instance.
     */
    public static native boolean nativeBuild(Context context, AppFactory appFactoryContext);

    private void alertHacked() {

        mPrivateMethodForAppFactory.alertHacked();
    }

    private boolean isEnvProduct() {
        return mPrivateMethodForAppFactory.isEnvProduct();
    }

    private boolean isProduct() {
        return mPrivateMethodForAppFactory.isProduct();
    }

    private boolean isAwsProduct() {
        return mPrivateMethodForAppFactory.isAwsProduct();
    }

    /**
     * Builds the event manager from the current mApfConfig, so it must run after the config is set
     * or the manager gets null.
     */
    private void initializeEventManeger() {
        mAppFactoryEventManger = new AppFactoryEventManger(mApfConfig);
    }

    private void initializeCurrentEvn() {
        mPrivateMethodForAppFactory.initializeCurrentEvn();
    }

    private void initializeResource() {
        mPrivateMethodForAppFactory.initializeResource();
    }

    /**
     * 初始化协议
     */
    private void initializeProtocol() {
        mPrivateMethodForAppFactory.initializeProtocol();
    }

    private void registerComponent() {
        mPrivateMethodForAppFactory.registerComponent();
    }

    private void initOrRecoverAppLanguage() {
        mPrivateMethodForAppFactory.initOrRecoverAppLanguage();
    }

    /**
     * All teardown runs under the class lock, so isInited never sees a half-cleared state.
     */
    public void onDestroy(){
        LogHandler.w(TAG, "AppFactory  onDestroy 方法被调用--------------------------------");
        synchronized (AppFactory.class) {
            try {
                // The protocol manager is destroyed first. The receiver and the lifecycle
                // callbacks are then unregistered through mApfConfig's context, which is why
                // mApfConfig is only nulled afterwards.
                if(null != mProtocolManager){
                    mProtocolManager.onDestroy();
                }
                // Any exception here, such as a receiver that was never registered or a config
                // that is already null, skips the rest of the teardown and is only logged below.
                mApfConfig.getContext().unregisterReceiver(receiver);
                ((Application) (mApfConfig.getContext()
                        .getApplicationContext())).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

                // Dropped after unregistering, so getActivityLifecycleCallbacks returns null from
                // now on.
                mActivityLifecycleCallbacks = null;
                receiver = null;
                mProtocolManager = null;
                mApfConfig = null;
                mConfigMap = null;
                country = null;
                lang = null;
                if (null != componentEntries) {
                    componentEntries.clear();
                }
                componentEntries = null;
                mIGetAsertsStrategy = null;

                if (null != configManager) {
                    configManager.onDestory();
                }
                configManager = null;

                if (null != dataCenterImp) {
                    dataCenterImp.onDestroy();
                    dataCenterImp = null;
                }
                // The performance store is destroyed but the field is kept, so getPerformSave
                // still returns the destroyed object.
                if(mPerformanceEventSave!=null) {
                    mPerformanceEventSave.onDestroy();
                }

                if (null != mCurrentContext) {
                    mCurrentContext.clear();
                }
                mCurrentContext = null;
                if (null != mContainerActivityObserverList) {
                    mContainerActivityObserverList.clear();
                }
                mContainerActivityObserverList = null;

                if (null != mCommonActivityObserverList) {
                    mCommonActivityObserverList.clear();
                }
                mCommonActivityObserverList = null;

                // Only the reference is dropped; getExecutor will create a new executor on its
                // next call.
                if (null != mDefaultTaskExecutor) {
                    mDefaultTaskExecutor = null;
                }

                // The task list is replaced rather than nulled, so
                // registerTaskAfterMainProcessLaunch keeps working after destroy.
                if (null != mTask) {
                    mTask.clear();
                    mTask = new ArrayList<>();
                }
                if (null != mRouteMap) {
                    mRouteMap.clear();
                    mRouteMap = null;
                }
                if (null != buildOption) {
                    buildOption.clear();
                    buildOption = null;
                }
                if (null != callbackList) {
                    callbackList.clear();
                    callbackList = new ArrayList<>();
                }
            }catch (Exception e){
                LogHandler.w(TAG, "onDestroy error "+e.getMessage());
            }
        }
    }

    public void registerApplicationCallback(IApplicationCallback callback){
        // Registration locks on the list itself, not the class lock, and skips nulls and
        // duplicates. onDestroy replaces this field with an empty list, so registering afterwards
        // still has a list to lock on.
        synchronized (callbackList){
            if(null != callback && !callbackList.contains(callback)){
                callbackList.add(callback);
            }
        }
    }

    /**
     * Locks the same list as register. Null callbacks and ones not present are ignored.
     */
    public void unregisterApplicationCallback(IApplicationCallback callback){
        synchronized (callbackList){
            if(null != callback && callbackList.contains(callback)){
                callbackList.remove(callback);
            }
        }
    }

    /**
     * Returns the live list, not a copy. register and unregister synchronize on this same object,
     * so iterate it inside synchronized on the returned list.
     */
    public List<IApplicationCallback> getApplicationCallback(){
        return callbackList;
    }
}
