/*
 * Holds the start-up and language-switch steps of AppFactory, each reading and writing shared
 * state through the AppFactory singleton: its config, config map, component entries, protocol
 * manager and language type. initializeResource loads component entries from build.json and
 * announce.json, initializeProtocol binds the "cmp", "http" and "react" handlers, and
 * registerComponent needs both, since it returns early when entries or the protocol manager are
 * missing and then instantiates each non-lazy entry class into the "cmp" ComponentManager. The
 * language methods store the chosen type under "local_config", switch resources and, when the
 * resolved language changes, reload configuration and relaunch the app.
 */
package com.nd.smartcan.appfactory;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.businessInterface.IComponentEntryInterface;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.react.ReactAppManager;
import com.nd.smartcan.appfactory.script.webkit.H5AppManager;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.IComponentParser;
import com.nd.smartcan.appfactory.utils.Json2JavaUtil;
import com.nd.smartcan.appfactory.utils.JsonComponentParserImp;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.commons.util.language.ReflectHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.HashMap;
import java.util.List;

/**
 * 在AppFactory 中将私有方法拆出来
 */
public final class PrivateMethodForAppFactory {

    private final String TAG = "PrivateMethodForAppFactory";
    /**
     * 报警，apk 已经被破坏提示
     */
    void alertHacked() {

        Handler handler = AppFactory.instance().getHandler();
        final AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();

        // Before AppFactory has a handler and config, the alert is only logged.
        if(handler == null ||  apfConfig == null){
            Logger.w(TAG, "Handler is null or AppFactoryConfig is null");
            return;
        }

        // Toast needs a Looper thread, so showing it inside a posted Runnable lets this be called
        // from any thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(apfConfig.context, R.string.appfactory_apk_changed, Toast.LENGTH_LONG);
                toast.show();
            }
        });

    }

    /**
     * 获取当前 Environment 是否是生产环境
     * env 为 8 或 9 时为生产环境
     * */
    boolean isEnvProduct() {
        String env = AppFactory.instance().getEnvironment("env");
        // Trimming and lowercasing only when non-empty keeps null safe; e.g. " 8 " becomes "8" and
        // counts as production, while null gives false.
        if(!TextUtils.isEmpty(env)){
            env = env.toLowerCase().trim();
        }
        return "8".equals(env) || "9".equals(env);
    }

    /**
     * 获取当前 Environment 是否是AWS
     * 10 为 AWS 生产环境
     * */
    boolean isAwsProduct() {
        String env = AppFactory.instance().getEnvironment("env");
        if(!TextUtils.isEmpty(env)){
            env = env.toLowerCase().trim();
        }
        // Only "10" matches, so this is disjoint from isEnvProduct's "8" and "9".
        return "10".equals(env);
    }

    /**
     * 获取当前 Environment 是否是生产环境
     * stage release 为生产环境
     * */
    boolean isProduct() {
        String env =  AppFactory.instance().getEnvironment("stage");
        if(!TextUtils.isEmpty(env)){
            env = env.toLowerCase().trim();
        }
        // Compared after normalising, so "Release " counts as "release".
        return "release".equals(env);
    }

    /**
     * 从 config.json 读取 env，作为当前编译相关的环境
     * */
    void initializeCurrentEvn(){
        if(AppFactory.instance().getApfConfig() == null){
            Logger.w(TAG, "AppFactoryConfig is null");
            return;
        }
        // The config map is parsed from the JSON factory once and kept on AppFactory, so later
        // calls reuse it.
        if(AppFactory.instance().getConfigMap() == null){
            AppFactory.instance().setConfigMap(Json2JavaUtil.getConfigJson(AppFactory.instance().getJsonFactory()));
        }
        Integer integer = Json2JavaUtil.queryInteger(AppFactory.instance().getConfigMap(), "env");
        // Without an integer "env" entry the current compile setting is left unchanged.
        if(integer != null){
            int env = integer.intValue();
            AppFactory.instance().setCurrentCompile(env);
            LogHandler.i(TAG, "config.json 中的 env= " + env);
        }
    }
    /**
     * 初始化资源
     */
    void initializeResource() {
        AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
        if(null == apfConfig) {
            Logger.w(TAG, "AppFactoryConfig is null");
            return;
        }

        // Parsing happens only when no entries exist yet, so repeated calls do not reload;
        // resetConfig replaces the entries instead.
        if(AppFactory.instance().getComponentEntries() == null){
            IComponentParser parser = new JsonComponentParserImp();
            String localConfig = ProtocolUtils.getLocalConfig();
            // Both JSON files are read under one prefix derived from the current local config.
            String initPrePath = ProtocolUtils.getConfigPrePath(apfConfig.getContext(), localConfig);
            parser.init(apfConfig.getContext(), initPrePath + "/components/build.json", initPrePath +"/components/announce.json");
            AppFactory.instance().setComponentEntries(parser.getComponentEntries());
            Logger.i(TAG, "组件配置数据还没有初始化,需要初始化");
        }
    }

    /**
     * 初始化一些协议
     */
    void initializeProtocol() {
        AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
        ProtocolManager mProtocolManager = new ProtocolManager(apfConfig);
        ComponentManager componentManager = new ComponentManager(apfConfig);
        // registerComponent later looks up "cmp" and casts it to ComponentManager, so that key
        // must stay bound to a ComponentManager.
        mProtocolManager.addProtocol("cmp", componentManager);
        H5AppManager h5AppManager = new H5AppManager(apfConfig);
        mProtocolManager.addProtocol("http", h5AppManager);
        ReactAppManager reactAppManager = new ReactAppManager(apfConfig);
        mProtocolManager.addProtocol("react", reactAppManager);

        AppFactory.instance().setProtocolManager(mProtocolManager);
    }

    /**
     * 注册可以立即注册的组件
     */
    void registerComponent(){
        List<ComponentEntry> componentEntries = AppFactory.instance().getComponentEntries();
        ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
        if(componentEntries == null || protocolManager == null){
            return ;
        }
        IResourceProtocol resourceProtocol = protocolManager.getProtocol("cmp");
        // Entries are split by their lazy flag into lists keyed "true" and "false"; both are
        // stored on AppFactory and only the "false" list is registered now.
        final HashMap<String, List<ComponentEntry>> allData = LazyInitUtils.getLazyInitOrNotComponents(componentEntries);
        if(allData == null || allData.size() == 0){
            Logger.e("registerComponent", "allData 为空.");
            return;
        }
        String key = null;
        List<ComponentEntry> normalComponentEntries = allData.get(Boolean.FALSE.toString());
        //保存 lazy = true 的子系统，lazy = true 标识组件不立即注册
        AppFactory.instance().setLazyInitComponentEntries(allData.get(Boolean.TRUE.toString()));
        //保存 不延迟的
        AppFactory.instance().setNormalComponentEntries(normalComponentEntries);
        if(LazyInitUtils.isListEmpty(normalComponentEntries)){
            Logger.e("registerComponent", "需要注册的组件为空...");
            return;
        }
        for (ComponentEntry entry : normalComponentEntries) {
            // Each entry has its own try, so a failing class is logged and the loop moves on to
            // the next entry.
            try {
                // The key is assigned first so an exception raised later for this entry is logged
                // with its component id.
                key = ProtocolUtils.getComId(entry.mNamespace, entry.mName);
                ComponentBase componentInstance = getComponentInstance(entry.mEntryClass);
                if(componentInstance != null){
                    ((ComponentManager)resourceProtocol).registerComponent(key, componentInstance);
                    Logger.i(TAG,"注册组件成功 " + "类名称是 " + entry.mEntryClass + " key=" + key);
                }else{
                    Logger.w(TAG,"反射组件失败，请检查 " + "类名称是 " + entry.mEntryClass + " key=" + key);
                }
            }catch (Exception ex){
                Logger.e(TAG, "组件注册异常 key " + key + " error is " + ex.getMessage());
            }
        }

        ((ComponentManager)resourceProtocol).registerComponent("KEY_APP_FACTORY_SystemEventCom_ID", new SystemEventCom());
    }
    public ComponentBase getComponentInstance(String className) {
        // Returns null when the class cannot be loaded or the instance is not a ComponentBase,
        // which registerComponent logs as a reflection failure.
        Class mClass = ReflectHelper.getClass(className);
        if(mClass == null){
            return null;
        }
        Logger.w(TAG, "开始---反射组件------------" + mClass);
        Object classInstance = ReflectHelper.getClassInstance(mClass);
        Logger.w(TAG, "结束---反射组件----------- " + mClass);
        return classInstance instanceof ComponentBase ? (ComponentBase)classInstance : null;
    }

    /**
     * 初始化或者恢复默认应用的语言环境
     * */
    void initOrRecoverAppLanguage(){
        AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
        if(apfConfig == null){
            Logger.w(TAG, "apfConfig is null");
            return;
        }
        // The saved "local_config" value is the language type; a missing or empty value falls back
        // to "default".
        String env = new SharedPreferencesUtil(apfConfig.getContext()).getString("local_config");
        Logger.i(TAG, "initOrRecoverAppLanguage, env = " + env);
        if(TextUtils.isEmpty(env)){
            env = "default";
        }

        AppFactory.instance().setAppLanguageType(env);
        // Passing true marks a first load: resources are switched with no save, event or restart.
        setAppLanguageType(apfConfig.getContext(), env, true);
    }

    /**
     * 设置应用内语言
     * */
    boolean  setAppLanguageType(final Context context, final String env, boolean isNeedSaveEnv){
        Logger.i(TAG, "设置应用内语言, env = " + env + ", isInit = " + isNeedSaveEnv);
        boolean isSuccess = false;
        if(context == null){
            Logger.w(TAG, "context is null");
            return isSuccess;
        }

        if(TextUtils.isEmpty(env)){
            Logger.w(TAG, "env is null");
            return isSuccess;
        }

        // The stored and requested types are both resolved to real languages before anything is
        // changed, so the comparison below sees the state before this call.
        String appLanguageType = AppFactory.instance().getAppLanguageType();
        String oldRealLanguage = ConfigUtils.getEnableLanguageName(appLanguageType);
        String newRealLanguage = ConfigUtils.getEnableLanguageName(env);

        if(isNeedSaveEnv){
            //应用语言第一次加载，不发送广播且不需要重启app
            setAppLanguage(context, newRealLanguage);
        }else{
            //设置的语言环境与旧语言环境相同, 不做处理
            if(TextUtils.equals(appLanguageType, env)){
                Logger.i(TAG, "设置的语言环境与旧语言环境相同, 不做处理, env = " + env);
                return isSuccess;
            }
            AppFactory.instance().setAppLanguageType(env);
            // Saved so initOrRecoverAppLanguage picks this type up on the next start.
            new SharedPreferencesUtil(context).putString("local_config", env);

            //仅当新旧语言对应的实际语言不同时才需要重启当前页面  从默认环境切换到系统语言环境，如果实际语言相同，不要重启当前页面
            boolean needRestart = !TextUtils.equals(oldRealLanguage, newRealLanguage);
            if (needRestart) {
                setAppLanguage(context, newRealLanguage);
                resetConfig(newRealLanguage);
            }

            //发送语言变更事件
            sendLanguageChangeEvent(context, appLanguageType, env);

            //重启应用
            if (needRestart) {
                // NEW_TASK with CLEAR_TASK ends the current task and starts the launch activity
                // fresh, so every page is rebuilt in the new language.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }
        // True after a first load or a saved change, whether or not a restart was needed.
        isSuccess = true;
        return isSuccess;
    }
    void setAppLanguage(final Context context, final String env){
        // The strategy is registered under context.toString() and reports env as the local config;
        // resources and the client language are updated only if AppFactory accepts it.
        boolean isSuccess = AppFactory.instance().setIgetAsertsStrategy(context.toString(), new IGetAsertsStrategy() {
            @Override
            public String getLocalConfig() {
                return env;
            }
        });
        if(isSuccess){
            ConfigUtils.updateResConfig(context, env);
            ClientResourceUtils.setAppLanguage(env);
        }

    }

    void resetConfig(String enableLanguage){
        ConfigManager configManagerImp = AppFactory.instance().getConfigManagerImp();
        ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
        if(configManagerImp == null || protocolManager == null){
            return;
        }
        // Page config and attributes are always reset; component entries are reloaded for the new
        // language only when a component entry interface exists and returns a list, after which
        // the protocol manager is reset.
        configManagerImp.resetPageConfig();
        configManagerImp.resetPageAttributes();

        IComponentEntryInterface componentEntryInterface = AppFactory.instance().getComponentEntryInterface();
        if(componentEntryInterface != null){
            List<ComponentEntry> componentEntryList = componentEntryInterface.getComponentEntryList(enableLanguage);
            if(componentEntryList != null){
                AppFactory.instance().setComponentEntries(componentEntryList);
                configManagerImp.resetComponentConfig(componentEntryList);
                protocolManager.reset();
            }
        }
    }

    void  sendLanguageChangeEvent(Context context, String oldAppLanguage, String newAppLanguage){
        // The event carries the old and new language types, not the resolved real languages.
        MapScriptable map = new MapScriptable();
        map.put("old_app_language", oldAppLanguage);
        map.put("new_app_language", newAppLanguage);
        AppFactory.instance().triggerEvent(context, "event_app_language_changed", map);
    }
}
