/*
 * Keeps the process-wide ORM helpers: one default helper, plus one helper per custom database path
 * stored in a map. initialize creates helpers on first request and saves the application context.
 * The getters use that saved context to initialize on demand, so either initialize or
 * setAppContext must run first. Registration goes through the matching helper, and the release
 * methods close helpers and drop them. Every change happens under the OrmHandler class lock; only
 * the default-helper check at the top of initialize reads state outside it.
 */
package com.nd.smartcan.frame.orm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 此类用于Orm框架管理
 * <ul>
 * <li>Orm框架初始化</li>
 * </ul>
 */
public final class OrmHandler {

    /**
     * volatile so the unlocked check at the start of initialize sees a helper published by another
     * thread.
     */
    private static volatile OrmDatabaseHelper sDefaultOrmDatabaseHelper = null;

    /** 保存的数据库帮助类 */
    private static Map<String, OrmDatabaseHelper> sOrmDatabaseHelperMap = new HashMap<String, OrmDatabaseHelper>();

    /**
     * Used by the getters to initialize on demand. releaseResource() clears it.
     */
    private static Context mAppContext;

    /**
     * 禁止构造实例
     */
    private OrmHandler() {
    }

    /**
     * 设置上下文，用于Framework的核心单例类初始化
     * <p>
     * Framework框架调用，请勿手工调用
     * </p>
     *
     * @param ctx 上下文对象
     */
    public static void setAppContext(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("setAppContext 框架初始化OrmHandler发现参数context是null");
        }
        // Stores the application context rather than the caller's context.
        mAppContext = ctx.getApplicationContext();
    }

    /**
     * 框架初始化OrmHandler
     * <p>
     * Framework框架调用，请勿手工调用
     * </p>
     *
     * @param ctx
     */
    public static void initialize(Context ctx) {
        initialize(ctx, null);
    }


    /**
     * 初始化OrmHandler
     * <p>
     * 注：databasePath为空时使用默认数据库smartcanOrmAutoCreate.db
     * </p>
     *
     * @param ctx
     * @param databasePath
     */
    public static void initialize(Context ctx, String databasePath) {
        // Fast path for the default database when it already exists. It returns without locking,
        // and without checking ctx for null.
        if ((databasePath == null || databasePath.trim().length() == 0) && sDefaultOrmDatabaseHelper != null)
            return;
        synchronized (OrmHandler.class) {
            if (ctx == null) {
                throw new IllegalArgumentException("框架初始化OrmHandler发现参数context是null");
            }
            // Both branches build helpers from the application context.
            Context context1 = ctx.getApplicationContext();
            OrmHandler.mAppContext = context1;
            if (databasePath == null || databasePath.trim().length() == 0) {
                // Checked again under the lock, so two racing callers create only one default
                // helper.
                if (sDefaultOrmDatabaseHelper == null) {
                    sDefaultOrmDatabaseHelper = OrmDatabaseHelper.getHelper(context1, null);
                }
            } else {
                // Map keys are the paths exactly as passed, without trimming. A second initialize
                // with the same path keeps the existing helper.
                if (sOrmDatabaseHelperMap.get(databasePath) == null) {
                    OrmDatabaseHelper ormdb = OrmDatabaseHelper.getHelper(context1, databasePath);
                    sOrmDatabaseHelperMap.put(databasePath, ormdb);
                }
            }
        }
    }

    /**
     * 手动释放db资源
     */
    public static void releaseResource() {
        synchronized (OrmHandler.class) {
            // Only the default helper is closed; helpers for custom paths stay in the map.
            if (sDefaultOrmDatabaseHelper != null) {
                sDefaultOrmDatabaseHelper.releaseHelper();
            }
            sDefaultOrmDatabaseHelper = null;
            // Once the context is cleared, getOrmDatabaseHelper() reaches initialize with a null
            // context and throws IllegalArgumentException, until initialize or setAppContext is
            // called again.
            mAppContext = null;
        }
    }

    /**
     * 返回默认路径数据库的默认帮助类
     *
     * @return
     */
    public static OrmDatabaseHelper getOrmDatabaseHelper() {
        synchronized (OrmHandler.class) {
            if (sDefaultOrmDatabaseHelper == null) {
                // The class lock is reentrant, so calling initialize while holding it is allowed.
                initialize(mAppContext);
            }
            return sDefaultOrmDatabaseHelper;
        }
    }

    /**
     * 返回指定路径数据库的默认帮助类 自定义
     * <p>
     * 注：如果不存在则先初始化，会返回最新OrmDatabaseHelper引用
     * </p>
     *
     * @param databasePath
     * @return
     */
    public static OrmDatabaseHelper getOrmDatabaseHelper(String databasePath) {
        synchronized (OrmHandler.class) {
            OrmDatabaseHelper ormdb = null;
            if (sOrmDatabaseHelperMap != null) {
                ormdb = sOrmDatabaseHelperMap.get(databasePath);
                // A blank path makes initialize take the default branch, so the map still lacks
                // the key. For example, getOrmDatabaseHelper("") returns null.
                if (ormdb == null) {
                    // 尝试再初始化更新路径
                    initialize(mAppContext, databasePath);
                    ormdb = sOrmDatabaseHelperMap.get(databasePath);
                }
            }
            return ormdb;
        }
    }

    /**
     * 注册ormlite配置类到默认的数据库,框架用户如果由特殊数据库路径需求，需自行组合相应函数
     *
     * @param clax
     */
    @SuppressWarnings("unchecked")
    public static void registerOrmClass(Class<?> clax) {
        synchronized (OrmHandler.class) {
            // Unlike getOrmDatabaseHelper(), this never initializes on demand; the default helper
            // must already exist.
            if (sDefaultOrmDatabaseHelper == null) {
                throw new IllegalArgumentException("框架初始化OrmHandler还没有完成");
            }
            sDefaultOrmDatabaseHelper.registerOrmClass(clax);
        }
    }

    /**
     * 注册ormlite配置类到指定的数据库,框架用户如果由特殊数据库路径需求
     * <p>
     * 注：因为使用者需要明确数据库用途，所以没有使用默认参数
     * </p>
     *
     * @param clax         数据库映射类
     * @param databasePath 数据库保存路径
     */
    @SuppressWarnings("unchecked")
    public static void registerOrmClass(Class<?> clax, String databasePath) {
        synchronized (OrmHandler.class) {
            // The lookup initializes the path's helper if needed, so registering to a new path
            // needs only a stored context.
            OrmDatabaseHelper ormdb = getOrmDatabaseHelper(databasePath);
            if (ormdb == null) {
                throw new IllegalArgumentException("没有找到数据库路径是" + databasePath + " 请确认依据成功初始化");
            }
            ormdb.registerOrmClass(clax);
        }
    }

    /**
     * 释放Databasepath路径的资源
     * <p>
     * 注：因为使用者需要明确数据库用途，所以没有使用默认参数
     * </p>
     *
     * @param databasePath
     */
    public static void releaseResource(String databasePath) {
        synchronized (OrmHandler.class) {
            OrmDatabaseHelper ormdb = getOrmDatabaseHelper(databasePath);
            if (ormdb != null) {
                ormdb.releaseHelper();
                // Removing the entry lets a later lookup for this path build a fresh helper.
                sOrmDatabaseHelperMap.remove(databasePath);
            }
        }
    }

    /**
     * 释放所有路径的资源
     */
    public static void releaseResourceAll() {
        synchronized (OrmHandler.class) {
            if (sOrmDatabaseHelperMap == null) {
                return;
            }
            Set<String> keys = sOrmDatabaseHelperMap.keySet();
            if (keys != null && sOrmDatabaseHelperMap.size() > 0) {
                // 遍历键的副本，避免遍历时删除引发并发修改异常
                for (String key : new ArrayList<String>(keys)) {
                    // Removing each helper before releasing it leaves the map empty. The default
                    // helper is not affected.
                    OrmDatabaseHelper ormDbHelper = sOrmDatabaseHelperMap.remove(key);
                    if (ormDbHelper != null) {
                        ormDbHelper.releaseHelper();
                    }
                }
            }
        }
    }
}
