/*
 * Wraps an ORMLite SQLite helper whose database path is picked when the helper is built. getHelper
 * writes the chosen path to a static field just before construction, because the constructor reads
 * it. The empty onCreate and onUpgrade leave all schema work to registration: each annotated class
 * has its table created or upgraded the first time registerOrmClass sees it on this helper. The
 * helper then hands back a RuntimeExceptionDao for that class.
 */
package com.nd.smartcan.frame.orm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.orm.ormutil.AnnotationUtils;
import com.nd.smartcan.frame.orm.ormutil.DatabaseTableUtils;
import com.nd.smartcan.frame.orm.ormutil.OrmHelper;
import com.nd.smartcan.frame.orm.ormutil.SQLiteMaster;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作
 * 
 */
public final class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    /**
     * A plain file name, with no folder part.
     */
    private static final String DEFAULT_DATABASE_NAME = "smartcanOrmAutoCreate.db";
    /**
     * Static and mutable: getHelper sets it before the helper is built, so the constructor picks
     * up that call's path.
     */
    private static String DATABASE_NAME = DEFAULT_DATABASE_NAME;
    /**
     * Fixed at 1 and paired with an empty onUpgrade, so schema changes reach the database only
     * through DatabaseTableUtils.upgradeTable at registration.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Per-helper record of classes whose tables were already handled. Only the keys matter; the
     * value is always true.
     */
    private Map<Class<?>, Boolean> haveRegister = new HashMap<Class<?>, Boolean>();

    /**
     * 使用当前的DATABASE_NAME作为数据库位置<br/>
     * 由getHelper创建实例
     * 
     * @param context
     */
    public OrmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 1.取得DatabaseHelper,公开访问权限<br/>
     * 2.对同一个OrmDatabaseHelper而言，自动判定数据库路径，只要一次有效即可，之后不会变化<br/>
     * 3.如果databasePath参数路径非空，使用该路径，否则使用默认数据库smartcanOrmAutoCreate.db
     * 
     * @param context
     * @param databasePath
     *            可以为空
     * @return
     */
    public static OrmDatabaseHelper getHelper(Context context, String databasePath) {
        // A blank or whitespace-only path means the default database.
        if (databasePath != null && databasePath.trim().length() > 0) {
            if (OrmHelper.checkValidity(databasePath) == false) {
                throw new IllegalStateException("发现自定义数据库路径不合法，必须不为null,不为空串,.db结尾，它父亲文件夹必须存在，错误详情请过滤OrmHelper日志");
            }
            // Must be assigned before the constructor call below, since super reads DATABASE_NAME
            // to pick the database file.
            DATABASE_NAME = databasePath;
        } else {
            DATABASE_NAME = DEFAULT_DATABASE_NAME;
        }
        // A new helper for each call, so each path gets its own database; OrmHandler keeps one
        // helper per path.
        OrmDatabaseHelper result = new OrmDatabaseHelper(context.getApplicationContext());
        // Requests the SQLiteMaster DAO before returning, without running a table upgrade for that
        // class.
        result.getDaoHandler(SQLiteMaster.class);
        return result;
    }

    /**
     * 释放Helper,公开访问权限
     */
    public void releaseHelper() {
        if (haveRegister != null) {
            // Clearing the record means a later registerOrmClass on this object runs the table
            // upgrade again.
            haveRegister.clear();
        }
        close();
    }

    /**
     * 注册ormlite配置类的Ddao,公开访问权限
     * 
     * @param clazz
     */
    @SuppressWarnings("unchecked")
    public <D extends RuntimeExceptionDao<T, ?>, T> D registerOrmClass(Class<T> clazz) {
        // A null class, or one without table annotations, gets null back and no table work.
        if (clazz == null || !AnnotationUtils.classHasAnnotations(clazz)) {
            Logger.e("OrmDao", "当前的类没有相应的数据库表注解或者为空");
            return null;
        }
        // Only the first registration of a class on this helper runs the upgrade; repeat calls
        // just return the DAO.
        if (!haveRegister.containsKey(clazz)) {
            createOrUpdateTable(clazz);
            haveRegister.put(clazz, true);
        }
        return getDaoHandler(clazz);
    }

    /**
     * 取得dao<br/>
     * 由Orm框架内部调用
     * 
     * @param clax
     * @return
     */
    @SuppressWarnings("unchecked")
    private <D extends RuntimeExceptionDao<T, ?>, T> D getDaoHandler(Class<T> clax) {
        // getRuntimeExceptionDao wraps the DAO so its SQL errors surface as unchecked exceptions.
        // The cast to D is unchecked.
        return getRuntimeExceptionDao(clax);
    }

    /**
     * 创建或者升级多张数据库表
     *
     * @param ormmetas
     */
    private void createOrUpdateTable(List<Class<?>> ormmetas) {
        if (ormmetas != null) {
            // A failure on one class is logged and the loop moves on to the next.
            for (Class<?> clazz : ormmetas) {
                try {
                    DatabaseTableUtils.upgradeTable(getWritableDatabase(), // 获得可写数据库
                            getConnectionSource(), clazz);
                } catch (SQLException e) {
                    Logger.e(TAG, "createOrUpdateTable error " + clazz.toString() + e.getMessage());
                }
            }
        }
    }

    /**
     * 创建或者升级单张数据库表
     * 
     * @param ormmetas
     *            class
     */
    private void createOrUpdateTable(Class<?> ormmetas) {
        if (ormmetas != null) {
            try {
                DatabaseTableUtils.upgradeTable(getWritableDatabase(), // 获得可写数据库
                        getConnectionSource(), ormmetas);
            } catch (SQLException e) {
                Logger.e(TAG, "createOrUpdateTable 单个 error " + ormmetas.toString() + e.getMessage());
            }
        }
    }

    /**
     * 创建数据库表<br/>
     * 此处不做处理，表在注册时创建
     */
    @SuppressLint("Recycle")
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {

    }

    /**
     * 升级<br/>
     * 此处不做处理
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
