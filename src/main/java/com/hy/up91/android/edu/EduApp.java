/*
 * Application startup that wires platform SDKs, user state, token-expiry handling, login, image
 * loading, error logging, the data SDK, the platform manager, the consult entry and the app
 * framework. Several steps read state that an earlier step sets, so the order in onPostInit
 * matters. onInitModules loads online parameters, and onDestroyModules releases the platform
 * manager and the app manager.
 */
package com.hy.up91.android.edu;

import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.EduNavigator;
import com.hy.up91.android.edu.service.auth.EduUserState;
import com.hy.up91.android.edu.startup.OnlineParamLoader;
import com.nd.datasdk.NDDataSdk;
import com.nd.hy.android.error.log.ErrorLogManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.ApiConfig;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.frame.BaseHermesApp;
import com.nd.sdp.android.account.component.AucConfig;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.sdp.android.account.component.LoginType;
import com.nd.smartcan.accountclient.OnInvalidTokenListener;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.AssetJsonFactory;
import com.nd.smartcan.frame.AppDelegate;
import com.nd.hy.android.commons.bus.EventBus;
import com.velsavan.android.executor.pool.RxHookBootstrap;

/**
 * 应用入口：启动框架（请求管理器、数据库）、用户状态、登录组件、在线参数、图片加载、错误日志与平台组件
 */
public class EduApp extends BaseHermesApp {

    @Override
    protected void onPostInit() {
        // Runs before any other setup, so any Rx work started by the later steps already goes
        // through the hooks.
        RxHookBootstrap.initHooks();
        // 平台 SDK（UC 账号、REST 客户端、数据层）
        new AppDelegate(this);
        // 文件服务：采集事件的保存与 SDK 日志的定时上传
        CsManager.initialize();
        // Must come before the session status line below, which reads
        // getUserState().getCourseId(); with no stored choice that value is 1.
        AssistModule.INSTANCE.setUserState(new EduUserState());
        // 令牌失效（刷新被拒）交给页面的失效处理：提示登录已过期并回到引导页
        UCManager.getInstance().registerInvalidTokenListener("EduApp", new OnInvalidTokenListener() {
            @Override
            public void onInvalidToken() {
                // Only posts an event on the bus; a subscriber elsewhere must react, because this
                // listener does nothing else.
                EventBus.post("UC/AUTH_INVALID_TOKEN");
            }
        });
        // 课程与题库代码把会话的 status 当作所选考试专题（用户当前课程）读取
        AssistSession.getInstance().setStatus(AssistModule.INSTANCE.getUserState().getCourseId());
        // 数据库与请求管理器（AppRequestService）
        EduAppManager.getInstance().start(this);
        // The navigator is set after the user state, since EduUserState.openSetting and onLogout
        // route through EduNavigator.
        AssistModule.INSTANCE.setNavigator(EduNavigator.INSTANCE);
        // 账号登录（登录页与引导页的游客登录共用）：先走 UC，UC 报密码不正确时改走 AUC
        LoginHelper.getInstance().init(this, LoginType.COMPATE,
                new AucConfig(AppConstants.APP_ID, AppConstants.APP_KEY, null, null), AppConstants.ORG_NAME, false);
        ImageLoaderHelper.init(this);
        // 每天最多上传一次错误日志
        ErrorLogManager.getInstance().setConfig(AppConstants.APP_KEY, AppConstants.APP_ID, 1,
                AppConstants.APP_ID, ApiConfig.getSetting("edu.error_log_url"));
        // 数据 SDK：统计事件的上报通道
        NDDataSdk.loadNativeLibrary();
        // Integer.parseInt throws NumberFormatException unless APP_ID is a decimal string that
        // fits in an int, which would stop startup at this line.
        NDDataSdk.initSdk(ApiConfig.getSetting("edu.data_sdk_url"), Integer.parseInt(AppConstants.APP_ID));
        PlatformManager.getInstance().setContext(this);
        // The context has to be set first; initialize itself only raises the initialized flag.
        PlatformManager.getInstance().initialize();
        // 聊天页（带 "chat" 碎片的页面）显示时放上人工咨询入口，离开时撤下
        registerActivityLifecycleCallbacks(new ConsultEntryCallbacks());
        // 应用框架：读 assets/app_factory 的配置；签名校验通过后由原生库注册组件
        AppFactory.instance().setJsonFactory(new AssetJsonFactory(this));
        // The JSON factory is set first so that init can read the assets configuration through it.
        AppFactory.instance().init(new AppFactoryConfig.Builder(this).build());
    }

    @Override
    protected void onInitModules() {
        // Loads the online parameters when the modules are initialized.
        OnlineParamLoader.loadOnlineParams();
    }

    @Override
    protected void onDestroyModules() {
        // Clears the registered components and badge listeners and lowers the flag before the app
        // manager is released.
        PlatformManager.getInstance().destroy();
        EduAppManager.getInstance().release();
    }
}
