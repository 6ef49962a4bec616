/*
 * Gives a subclass single-table persistence through an ORMLite RuntimeExceptionDao obtained once
 * in the constructor. The entity class is read from the subclass's first generic type argument and
 * registered with the OrmDatabaseHelper that OrmHandler returns. The single-row and query methods
 * reject null or malformed arguments with IllegalArgumentException. When no table handle was
 * obtained, they return false, 0 or null instead of touching the database. Raw SQL methods accept
 * only statements whose trimmed, lower-cased text starts with the expected keyword, and list
 * inserts run in batches on one thread connection with savepoint commits.
 */
package com.nd.smartcan.frame.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.DatabaseConnection;
import com.nd.smartcan.commons.util.language.ReflectHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.orm.OrmDatabaseHelper;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.frame.orm.outInterface.ICustomObject;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Orm Dao基类，任何Dao需要持久化操作该类的子类<br>
 * 且该类为单表操作，不支持多表操作<br>
 * 使用方法：<br>
 *
 * <pre>
 * <code>
 *       public class StudentDao extends OrmDao&lt;StudentOrmBean, Integer&gt
 *       {
 *          public void test()
 *         {
 *          insert(new StudentOrmBean());
 *         }
 *      }
 * </code>
 * </pre>
 *
 * @param <T>  实体对象泛型
 * @param <ID> 当前实体对象所绑定的表结构中的ID所对应的类型
 *
 * @desc orm框架基础Dao，该类为单表处理类<br>
 */

public abstract class OrmDao<T, ID>
{
    /**表操作句柄**/
    private RuntimeExceptionDao<T, ID> dbTableHandler;
    /**默认提交条数**/
    private static final int DEFAULT_COMMIT_LINES = 1000;
    private static final String TAG = "OrmDao";


    /**
     * 根据子类获取相应的实体类，如：OrmDao<StudentOrmBean，Integer>，调用后，
     * ormClass = StudentOrmBean.class
     *
     * @return 实体类
     */
    @SuppressWarnings("unchecked")
    private Class<T> getEntityClass(int index)
    {
        // Index 0 is T and index 1 would be ID. The lookup reads the generic superclass of the
        // runtime class, so the subclass must name concrete type arguments.
        return ReflectHelper.getSuperClassGenericType(this.getClass(), index);
    }

    /**
     * 构造方法，初始化表操作句柄
     *
     * @param context 上下文 <br>
     * @param path    数据库表的路径
     */
    public OrmDao(Context context, String path)
    {
        if (context == null && (path == null || path.trim().length() == 0))
        {
            throw new IllegalStateException("path必须不为null,不为空串,并且context不能为空");
        }

        Class<T> ormEntity = getEntityClass(0);
        // OrmHandler is initialized for this path before the helper for the same path is fetched.
        OrmHandler.initialize(context, path);
        OrmDatabaseHelper ormHelper = OrmHandler.getOrmDatabaseHelper(path);
        // A null helper leaves dbTableHandler null. The error is only logged, and later calls
        // return their fallback values.
        if (ormHelper != null)
        {
            dbTableHandler = ormHelper.registerOrmClass(ormEntity);
        }
        else
        {
            Logger.e(TAG, "获取数据库句柄为null，可能是没有发现相应的注解类");
        }
    }

    /**
     * Uses the helper OrmHandler returns without a path and performs no initialize call itself.
     */
    public OrmDao()
    {
        Class<T> ormEntity = getEntityClass(0);
        OrmDatabaseHelper ormHelper = OrmHandler.getOrmDatabaseHelper();
        if (ormHelper != null)
        {
            dbTableHandler = ormHelper.registerOrmClass(ormEntity);
        }
        else
        {
            Logger.e(TAG, "获取数据库句柄为null，可能是没有发现相应的注解类");
        }
    }

    /**
     * 插入一个实体对象
     *
     * @param who 待插入的实体对象
     *
     * @return true：插入成功 false：插入为失败
     */
    public boolean insert(T who)
    {
        if (who == null)
        {
            throw new IllegalArgumentException("OrmDao insert 的参数是null");
        }

        if (dbTableHandler != null)
        {
            // create returns the number of rows written, so true means exactly one row was
            // inserted.
            return (dbTableHandler.create(who) == 1);
        }
        else
        {
            return false;
        }
    }

    /**
     * 删除一个实体对象
     *
     * @param id 根据ID号删除
     *
     * @return true：删除成功 false：删除为失败
     */
    public boolean delete(ID id)
    {
        if (id == null)
        {
            throw new IllegalArgumentException("OrmDao delete 的参数是null");
        }

        if (dbTableHandler != null)
        {
            // deleteById returns the deleted row count; an id with no row gives 0 and therefore
            // false.
            return (dbTableHandler.deleteById(id) > 0);
        }
        else
        {
            return false;
        }
    }

    /**
     * 删除多个实体对象
     *
     * @param listObjectId(List of Id)
     *
     * @return true：删除成功 false：删除为失败
     */
    public boolean deletes(List<ID> listObjectId)
    {
        if (listObjectId == null)
        {
            throw new IllegalArgumentException("OrmDao delete 的参数是null");
        }

        if (dbTableHandler != null)
        {
            // True only when the deleted count equals the list size; an id with no matching row,
            // or the same id listed twice, makes the counts differ and returns false.
            return (dbTableHandler.deleteIds(listObjectId) == listObjectId.size());
        }
        else
        {
            return false;
        }
    }

    /**
     * 更新一个实体对象
     *
     * @param wantModefyBean 待更新的实体对象
     *
     * @return 更新成功返回更新的结果集数量，更新失败返回0
     */
    public int update(T wantModefyBean)
    {
        if (wantModefyBean == null)
        {
            throw new IllegalArgumentException("OrmDao wantModefyBean 的参数是null");
        }

        if (dbTableHandler != null)
        {
            // The row is found by the bean's id field; the result is the number of rows updated.
            return dbTableHandler.update(wantModefyBean);
        }
        else
        {
            return 0;
        }
    }

    /**
     * 更新指定字段
     *
     * @param statement 待更新的sql
     *
     * @return 更新成功返回更新的结果集数量，更新失败返回0
     */
    public int update(String statement, String... arguments)
    {
        // The check trims and lower-cases with Locale.ENGLISH, so "  UPDATE t SET ..." passes
        // regardless of device locale. An empty statement or any other verb throws.
        if (TextUtils.isEmpty(statement)
                || !statement.trim().toLowerCase(Locale.ENGLISH).startsWith("update"))
        {
            throw new IllegalArgumentException("OrmDao update(String statement, String... arguments) statement 的参数是空，或者不是以update 开始");
        }

        if (dbTableHandler != null)
        {
            return dbTableHandler.updateRaw(statement, arguments);
        }
        else
        {
            return 0;
        }
    }

    /**
     * 根据指定的列和值查询相应的结果
     *
     * @param fieldName 待查询的字段名
     * @param value     和fieldName 相对应的值
     *
     * @return 返回相应的结果
     */
    public List<T> query(String fieldName, Object value)
    {
        if (fieldName == null)
        {
            throw new IllegalArgumentException("OrmDao query(String fieldName, Object value) 的参数是null");
        }

        if (dbTableHandler != null)
        {
            // A null return here means there is no table handle; no matching rows gives an empty
            // list from queryForEq.
            return dbTableHandler.queryForEq(fieldName, value);
        }
        else
        {
            return null;
        }
    }

    /**
     * 根据主键Id查询特定id的结果
     *
     * @param id 根据ID所指定的数据
     *
     * @return 返回相应的结果
     */
    public T queryForId(ID id)
    {
        if (id == null)
        {
            throw new IllegalArgumentException("OrmDao queryForId(ID id) 的参数是null");
        }

        if (dbTableHandler != null)
        {
            return dbTableHandler.queryForId(id);
        }
        else
        {
            return null;
        }
    }

    /**
     * 根据列，值作为条件查询结果
     *
     * @param fieldValues 列，值作为参数条件
     *
     * @return 返回相应的结果
     */
    public List<T> query(Map<String, Object> fieldValues)
    {
        if (fieldValues == null)
        {
            throw new IllegalArgumentException("OrmDao query(String fieldName, Object value) 的参数是null");
        }

        if (dbTableHandler != null)
        {
            // All entries of the map must match, since queryForFieldValues joins the conditions
            // with AND.
            return dbTableHandler.queryForFieldValues(fieldValues);
        }
        else
        {
            return null;
        }
    }

    /**
     * 查询所有数据
     *
     * @return 返回的list结果
     */
    public List<T> queryForAll()
    {
        if (dbTableHandler != null)
        {
            return dbTableHandler.queryForAll();
        }
        else
        {
            return null;
        }
    }

    /**
     * 使用原始语句查询
     *
     * @param statement select 方式查询<br>
     *                  select * from Student where columnName1 = ? and columnName2 = ?  ... ...<br>
     *                  arguments 为？对应的参数
     *
     * @return 返回查询结果，失败时返回null
     */
    public List<T> query(String statement, String... arguments)
    {
        if (TextUtils.isEmpty(statement)
                || !statement.trim().toLowerCase(Locale.ENGLISH).startsWith("select * from"))
        {
            throw new IllegalArgumentException("OrmDao query(String query, String... arguments) 中 querySql 必须以 select * from  开始 ");
        }

        if (dbTableHandler != null)
        {
            GenericRawResults<T> resultSet = dbTableHandler.queryRaw(statement, dbTableHandler.getRawRowMapper(), arguments);
            if (resultSet != null)
            {
                try
                {
                    // The list is built before the finally block closes the result set. On
                    // SQLException, the warning is logged and null is returned.
                    return resultSet.getResults();
                }
                catch (SQLException e)
                {
                    Logger.w(TAG, "query:" + e.getMessage());
                }
                finally
                {
                    try
                    {
                        resultSet.close();
                    }
                    catch (SQLException e)
                    {
                        Logger.w(TAG, "query:" + e.getMessage());
                    }
                }
            }
        }
        return null;
    }

    /**
     * 使用原始语句查询
     *
     * @param statement select 方式查询<br>
     *                  select * from Student where columnName1 = ? and columnName2 = ?  ... ...<br>
     *                  arguments 为？对应的参数
     *
     * @return 返回查询表述              {@link ICustomObject}
     */
    public List<Object> query(String statement, ICustomObject icustomObject, String... arguments)
    {
        // Any statement starting with select is accepted here because icustomObject, not the
        // entity mapper, turns each row into an Object.
        if (icustomObject == null || TextUtils.isEmpty(statement)
                || !statement.trim().toLowerCase(Locale.ENGLISH).startsWith("select"))
        {
            throw new IllegalArgumentException("OrmDao query(String querySql, ICustomObject customObject, String... arguments) 中， querySql和customObject不能为空 querySql 必须以 select  开始 ");
        }

        if (dbTableHandler != null)
        {
            GenericRawResults<Object> resultSet = dbTableHandler.queryRaw(statement, icustomObject, arguments);
            if (resultSet != null)
            {
                try
                {
                    return resultSet.getResults();
                }
                catch (SQLException e)
                {
                    Logger.w(TAG, "query:" + e.getMessage());
                }
                finally
                {
                    try
                    {
                        resultSet.close();
                    }
                    catch (SQLException e)
                    {
                        Logger.w(TAG, "query:" + e.getMessage());
                    }
                }
            }
        }

        return null;
    }

    /**
     * 使用sql语句更新相关字段，语法为：<br>
     * 返回改变的记录条数如果是executeRaw(“delete * from Student where columnName = ?”, Object ... args)<br>
     * 该方法会返回删除的条目数<br>
     * 如果语句是更新语句，则返回受影响的条目数
     * <p/>
     * 如果是executeRaw(“insert into Student values(xxx)”, Object ... args)<br>
     * 则会返回插入的条目数(但是，建议用insert与query方法执行insert操作)
     *
     * @param statement 传入的执行语句
     *
     * @return 如上描述
     */
    public int executeRaw(String statement, String... arguments)
    {
        LogHandler.d(TAG, "run executeRaw statement=" + statement + " arguments " + arguments.toString());
        // Returns the row count reported by executeRaw; arguments fill the ? placeholders in
        // order.
        return dbTableHandler.executeRaw(statement, arguments);
    }

    /**
     * 插入多个实体类，按commitCount分批提交
     *
     * @param listItems         插入的列表
     * @param dao               表操作句柄
     * @param bIsUseTransaction true：createOrUpdate，false：createIfNotExists
     * @param commitCount       提交条数
     */
    protected void insert(List<T> listItems, RuntimeExceptionDao<T, ID> dao, boolean bIsUseTransaction, int commitCount)
            throws SQLException
    {
        // A savepoint marks the start of each batch and is replaced after every commit.
        Savepoint savePoint = null;
        Logger.d(TAG, "starting batch run using transactions directly");

        final long startMillis = System.currentTimeMillis();

        // All rows go through one connection bound to the current thread, which is released in the
        // finally block.
        DatabaseConnection connection = dao.startThreadConnection();
        int lastCommit = 0;

        try
        {
            savePoint = connection.setSavePoint(null);

            for (int index = 0; index < listItems.size(); index++)
            {
                T item = listItems.get(index);
                if (bIsUseTransaction)
                {
                    // An existing row with the same id is updated in place.
                    dao.createOrUpdate(item);
                }
                else
                {
                    // A row whose id already exists is left unchanged.
                    dao.createIfNotExists(item);
                }

                // Example with commitCount 1000 and 2500 items: commits happen after indexes 0,
                // 1000 and 2000, and the finally block commits the rest. commitCount must be
                // positive, because 0 makes the modulo throw ArithmeticException.
                if (index % commitCount == 0)
                {
                    connection.commit(savePoint);
                    savePoint = connection.setSavePoint(null);
                    Logger.d(TAG, "commit " + lastCommit + "-" + index);
                    lastCommit = index;
                }
            }
        }
        finally
        {
            // 出错时也提交已插入的数据并释放连接
            connection.commit(savePoint);
            Logger.d(TAG, "commit " + lastCommit + "-" + listItems.size());
            // After the final commit the connection is released; an exception from the loop still
            // reaches the caller once this block completes.
            dao.endThreadConnection(connection);
        }
        Logger.d(TAG, "bulk transaction run finished after " + (System.currentTimeMillis() - startMillis) + "ms");
    }

    /**
     * 插入对象列表
     *
     * @param listItem     插入的列表
     * @param commitCount 提交条数
     *
     * @throws SQLException 插入可能抛出的异常
     */
    public void insert(List<T> listItem, boolean bIsUseTransaction, int commitCount)
            throws SQLException
    {
        // Batches through the table handle obtained in the constructor.
        insert(listItem, dbTableHandler, bIsUseTransaction, commitCount);
    }

    /**
     * 插入多个实体类
     *
     * @param listItems 插入的列表
     */
    public void insert(List<T> listItems, boolean bIsUseTransaction)
            throws SQLException
    {
        // Uses DEFAULT_COMMIT_LINES, so a commit point falls every 1000 rows.
        insert(listItems, bIsUseTransaction, DEFAULT_COMMIT_LINES);
    }
}
