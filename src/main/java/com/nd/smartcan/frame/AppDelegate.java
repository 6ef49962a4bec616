/*
 * Runs the application's framework start-up when constructed and offers registration and shutdown
 * hooks. The constructor times initialization and records the elapsed milliseconds. Initialization
 * sets the application context first, starts logging configuration on a background thread and
 * optionally loads global HTTP and option settings. It then sets the user agent, data layer,
 * download service and ORM context in order, and finally builds the ORM and cache database on
 * another background thread. Because those threads run independently, the constructor can return
 * before logging and the database are ready.
 */
package com.nd.smartcan.frame;

import android.app.Application;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceOption;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.core.security.SendInterceptor;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.downservice.CommonDownServiceHelper;
import com.nd.smartcan.frame.log.ConfigureLog4J;
import com.nd.smartcan.frame.log.LoggerStrategyLog4J;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.smartcan.frame.util.DataLayerAdapter;
import com.nd.smartcan.frame.util.GlobalOptions;

public final class AppDelegate {

    /**
     * Defaults useGlobalConfig to true.
     */
    public AppDelegate(Application application) {
        this(application, true);
    }

    public AppDelegate(Application application, boolean useGlobalConfig) {
        long start_time = System.currentTimeMillis();
        initialzie(application, useGlobalConfig);
        // The recorded time covers only the synchronous part; work on the two background threads
        // is not included.
        AppContextUtils.setMafInitMilTime(System.currentTimeMillis() - start_time);
    }

    private void initialzie(final Application application, boolean useGlobalConfig) {
        long start_time = System.currentTimeMillis();
        Logger.i(AppDelegate.this.getClass(), "初始化AppDelegate ------------------begin-----------------------");
        AppContextUtils.init(application);//需要在ConfigureLog4J.getInstance().init中之前调用
        // The Log4J strategy is installed only when this thread finishes, so earlier log calls in
        // this method use whatever strategy was set before.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigureLog4J.getInstance().init(application.getApplicationContext());
                ConfigureLog4J.getInstance().configure();
                Logger.setStrategy(new LoggerStrategyLog4J());
            }
        }).start();
        //加载appsetting配置
        if (useGlobalConfig) {
            GlobalHttpConfig.loadGlobalConfig();   // 加载全局请求配置
            GlobalOptions.loadGlobalConfig();
            //开启域名转换
            String enable_dns_conver = GlobalOptions.getConfig("enable_dns_converter");
            if (enable_dns_conver != null && enable_dns_conver.equalsIgnoreCase("true")) {
                ClientResourceOption.enableNetworkConverter(true);
            }

        }

        //设置默认UA
        ClientResource.setDefaultUserAgent(ClientResourceUtils.getMafUserAgent(application));

        // 初始化 数据层
        DataLayerAdapter.init(application);
        // 初始化 数据传输（文件上传、下载）
        CommonDownServiceHelper.initializeDown(application);
        // 初始化Orm
        OrmHandler.setAppContext(application);
        // The ORM context is set on the calling thread before this thread starts, while ORM
        // initialization and cache database creation run here, off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OrmHandler.initialize(application);
                //预先初始化数据库
                CacheProxyDb.instance();
            }
        }).start();
        // Measures the same synchronous span as the constructor's timer, but only logs it.
        Logger.i(AppDelegate.this.getClass(), "结束初始化，初始化AppDelegate 用{" + (System.currentTimeMillis() - start_time) + "}毫秒");
    }

    public void registerOrmClass(Class<?> ormClazz) {
        OrmHandler.registerOrmClass(ormClazz);
    }

    /**
     * Static, so interceptors can be registered per server id without an AppDelegate instance; the
     * call goes to the SecurityDelegate singleton.
     */
    public static void registerSendInterceptor(String serverId, SendInterceptor sendInterceptor){
        SecurityDelegate.getInstance().registerSendInterceptor(serverId, sendInterceptor);
    }

    public static void unregisterSendInterceptor(String serverId){
        SecurityDelegate.getInstance().unregisterSendInterceptor(serverId);
    }

    public static void registerSendInterceptorStatus(String type, boolean status){
        SecurityDelegate.getInstance().registerSendInterceptorStatus(type, status);
    }

    public static void unregisterSendInterceptorStatus(String type){
        SecurityDelegate.getInstance().unregisterSendInterceptorStatus(type);
    }

    /**
     * The three releases share one try, so an exception in an earlier one skips the later ones; it
     * is logged as a warning and not rethrown.
     */
    public void release() {

        try {
            DataLayerAdapter.release();
            OrmHandler.releaseResource();//释放相关连接资源
            OrmHandler.releaseResourceAll(); //释放所有链接
        } catch (Exception e) {
            LogHandler.w("AppDelegate", "退出的时候异常，不影响使用 " + e.getMessage());
        }
    }
}
