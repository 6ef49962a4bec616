/*
 * Brings an existing SQLite table in line with an ORMLite entity class without dropping it. It
 * reads the sqlite_master rows for the table name through an SQLiteMaster DAO, and creates the
 * table when none come back. Otherwise it adds missing columns with ALTER TABLE ADD COLUMN and
 * creates indexes named by fields but absent from sqlite_master. upgradeTable delegates to
 * upgradeTablePlanA, which gathers statement lists and runs all ALTERs before any CREATE INDEX, so
 * new indexed columns exist first. createTable and dropTable pass straight to ORMLite's
 * TableUtils.
 */
package com.nd.smartcan.frame.orm.ormutil;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table utilities, for internal use only.
 */
public final class DatabaseTableUtils
{
	private static final String TAG = "DatabaseTableUtils";

	private DatabaseTableUtils()
    {
		// class has only static methods so no instance is needed
	}
	
	/**
	 * Use a query to trigger database initialization
	 */
	public static void triggerDatabaseOperation(ConnectionSource connectionSource) {
	    try {
	        // countOf issues a real query, which makes the connection source open the database; a
	        // failure is only logged.
	        getSQLiteMasterDao(connectionSource).countOf();
        } catch(SQLException e) {
            Logger.e(TAG, e.getMessage());
        }
	}
	
    /**
     * 取得SQLiteMaster DAO
     */
    private static Dao<SQLiteMaster, String> getSQLiteMasterDao(ConnectionSource connectionSource)
    {
        Dao<SQLiteMaster, String> sqliteMasterDao = null;
        try
        {
            sqliteMasterDao = DaoManager.createDao(connectionSource, SQLiteMaster.class);
        }
        catch (SQLException e)
        {
            // On SQLException this method logs and returns null.
            Logger.i(TAG, e.getMessage());
        }
        return sqliteMasterDao;
    }
    
    /**
     * 根据表名获得SQLiteMaster列表
     */
    private static List<SQLiteMaster> getSQLiteMasterListByTableName(ConnectionSource connectionSource, String tableName)
    {
    	Dao<SQLiteMaster, String> sqliteMasterDao = getSQLiteMasterDao(connectionSource);
        QueryBuilder<SQLiteMaster, String> builder = sqliteMasterDao.queryBuilder();
        builder.reset();
        List<SQLiteMaster> list = null;
        try
        {
            Where<SQLiteMaster, String> queryWhere = builder.where();
            // Matching on tbl_name returns the table's own row plus one row per index defined on
            // that table. The result is empty when the table does not exist and null when the
            // query fails.
            queryWhere.eq("tbl_name", tableName);

            list = new ArrayList<SQLiteMaster>();
            list = builder.query();
        }
        catch (SQLException e)
        {
            Log.i(TAG, e.getMessage());
            list = null;
        }
        return list;
    }

	/**
	 * Create a database table with the configuration specified by the <T> class.
	 * 
	 */
	public static <T> int createTable(SQLiteDatabase database, ConnectionSource connectionSource, Class<T> dataClass)
			throws SQLException {
	    return TableUtils.createTable(connectionSource, dataClass);
	}

	/**
	 * 升级表结构，保证与实体类映射正确
	 */
	public static <T, ID> boolean upgradeTable(SQLiteDatabase database, ConnectionSource connectionSource, Class<T> dataClass)
	        throws SQLException {
	    return upgradeTablePlanA(database, connectionSource, dataClass);
	}

	/**
	 * 升级表结构Plan A ， 保证与实体类映射正确
	 */
	private static <T, ID> boolean upgradeTablePlanA(SQLiteDatabase database, ConnectionSource connectionSource, Class<T> dataClass)
            throws SQLException {
	    List<String> alterStatements = new ArrayList<String>();
	    List<String> createStatements = new ArrayList<String>();
	    DatabaseType databaseType = connectionSource.getDatabaseType();

	    Dao<T, ID> dao = DaoManager.createDao(connectionSource, dataClass);
	    // The cast is what gives access to TableInfo, the source of the table name and field types
	    // used below.
	    BaseDaoImpl<T, ID> dObj = (BaseDaoImpl<T, ID>)dao;
	    TableInfo<T, ID> tableInfo = dObj.getTableInfo();
	    String tableName = tableInfo.getTableName();

	    // sqlite_master is mapped by SQLiteMaster but is maintained by SQLite itself, so it is
	    // never created or altered here and false is returned.
	    if(OrmConstant.SQL_MASTER_TABLE_NAME.equals(tableName))
	    {
	        Log.i(TAG, "--加载系统表【" + tableName + "】是系统自带，不用APP维护 " + OrmConstant.SQL_MASTER_TABLE_NAME + " ！");
	        return false;
	    }
		else
		{

			Log.d(TAG, "--Start Plan A：升级表【" + tableName + "】");
			long start = System.currentTimeMillis();
			// 取得数据库表缓存(来自SQLite Master表)
			List<SQLiteMaster> sqliteMasterList = getSQLiteMasterListByTableName(connectionSource,
					tableName);
			// A failed query (null) and a missing table (empty list) both lead to creating the
			// table from the class.
			if (sqliteMasterList == null || sqliteMasterList.size() <= 0) {
				// 表不存在时，执行创建语句
				createTable(database, connectionSource, dataClass);
				Log.d(TAG, "--End Plan A：升级表【" + tableName + "】耗时【" + (System.currentTimeMillis() - start) + "】毫秒！");
				return true;
			}
			else
			{
			    // 表存在时，执行存在性检查
			    SQLiteMaster sqliteMaster = null;
			    Map<String, List<String>> indexTemp = new HashMap<String, List<String>>();
			    Map<String, List<String>> createIndexTemp = new HashMap<String, List<String>>();
			    for(SQLiteMaster temp : sqliteMasterList)
			    {
			    	// The "table" row supplies the column check used in Step1. "index" rows with
			    	// SQL are reduced to their column names, keyed by index name.
			    	if("table".equals(temp.getType()))
			    	{
			    		sqliteMaster = temp;
			    	}
			    	else if("index".equals(temp.getType()))
			    	{
			    		if(!TextUtils.isEmpty(temp.getSql()))
			    		{
			    			String key = temp.getName();
			    			String indexSQL = temp.getSql();
			    			if(!TextUtils.isEmpty(indexSQL))
			    			{
			    				int start1, end1;
			    				// Strips spaces and backticks, then keeps the text between the
			    				// first '(' and first ')'. For example, "CREATE INDEX `i` ON `t` (
			    				// `a`, `b` )" becomes "a,b", giving ["a","b"].
			    				indexSQL = indexSQL.replace(" ", "").replace("`", "");
			    				start1 = indexSQL.indexOf('(');
			    				end1 = indexSQL.indexOf(')');
			    				indexSQL = indexSQL.substring(start1 + 1, end1);
			    				String[] indexSQLArray = indexSQL.split(",");
			    				List<String> value = new ArrayList<String>();
			    				for(String indexcolumn : indexSQLArray)
			    				{
			    					value.add(indexcolumn);
			    				}
			    				indexTemp.put(key, value);
			    			}
			    		}
			    	}
			    }

			    // sqliteMaster is null when no "table" entry was found for this table name
			    if(sqliteMaster == null)
			    {
			        // Reached when the list held only index rows; nothing is altered and false is
			        // returned.
			        return false;
			    }

			    // Step1. 字段存在性检查
			    FieldType[] fieldTypes = tableInfo.getFieldTypes();
			    for (FieldType fieldType : fieldTypes)
			    {
			    	// 判断列本身是否存在，从SQLiteMaster表判断，存在就不用再提交ALTER TABLE tableName ADD COLUMN语句了
			    	boolean isColumnExist = sqliteMaster.isColumnExisted(fieldType.getColumnName());
			    	// 判断外键字段，外键字段是一个集合，不是一个真表字段，所以类似于"mcs"是一个外键字段，这个table里不存在这样的一个字段，所以不用ALTER TABLE table_x ADD COLUMN mcs语句了，否则数据库报错！
			    	boolean isForeignColumn = fieldType.isForeignCollection();
			    	// A column is added only when sqlite_master shows it missing and the field is
			    	// not a foreign collection, which has no column in this table.
			    	if(!isColumnExist && !isForeignColumn)
			    	{
			    		StringBuilder sb = new StringBuilder();
			    		sb.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ");

			    		List<String> additionalArgs = new ArrayList<String>();
			        	List<String> statementsBefore = new ArrayList<String>();
			        	List<String> statementsAfter = new ArrayList<String>();
			        	List<String> queriesAfter = new ArrayList<String>();
			            String columnDefinition = fieldType.getColumnDefinition();
			            if (columnDefinition == null)
			            {
			                databaseType.appendColumnArg(tableInfo.getTableName(), sb, fieldType, additionalArgs, statementsBefore,
			                        statementsAfter, queriesAfter);
			            }
			            else
			            {
			                // An explicit column definition is appended as given, after the
			                // escaped column name.
			                databaseType.appendEscapedEntityName(sb, fieldType.getColumnName());
			                sb.append(' ').append(columnDefinition).append(' ');
			            }
			            alterStatements.add(sb.toString());
			            sb.setLength(0);
			    	}

			    	// Step2. 索引检查，生成新的SQL
			    	String indexName = fieldType.getIndexName();
			    	// A field's index is queued only when no existing index of that name was
			    	// found. Fields sharing an index name are grouped in field order, so fields a
			    	// and b with index "idx_ab" give createIndexTemp {"idx_ab": [a, b]}.
			    	if(!TextUtils.isEmpty(indexName))
			    	{
			    		List<String> indexSqlSegmentList = indexTemp.get(indexName);
			    		if(indexSqlSegmentList == null || indexSqlSegmentList.size() == 0)
			    		{
			    			List<String> indexColumns = createIndexTemp.get(indexName);
				    		if(indexColumns == null)
				    		{
				    			indexColumns = new ArrayList<String>();
				    			createIndexTemp.put(indexName, indexColumns);
				    		}
				    		indexColumns.add(fieldType.getColumnName());
			    		}
			    	}
			    }

				// Step3. 执行ALTER TABLE ADD COLUMN操作
				if (alterStatements != null && alterStatements.size() > 0)
			    {
			        for (String statement : alterStatements)
			        {
			        	// ALTER statements run one by one through the DAO before any index is
			        	// created.
			        	dao.executeRaw(statement);
			        }
			    }

				// Step4. 生成新的CREATE INDEX SQL语句集合
				addCreateIndexStatements(databaseType, tableName, createIndexTemp, createStatements);

				// Step5. 执行CREATE INDEX操作
				if(createStatements != null && createStatements.size() > 0)
				{
					for(String createSQL : createStatements)
					{
						dao.executeRaw(createSQL);
					}
				}
			}

			Log.d(TAG, "--End Plan A：升级表【" + tableName + "】耗时【" + (System.currentTimeMillis() - start) + "】毫秒！");
		}
		return true;
	}

	/**
	 * 生成建立索引的SQL语句
	 */
	private static <T, ID> void addCreateIndexStatements(DatabaseType databaseType, String tableName, Map<String, List<String>> indexTemp,
	        List<String> createStatements)
	    throws SQLException {
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, List<String>> entry : indexTemp.entrySet())
		{
			sb.append("CREATE ");
			sb.append("INDEX ");
			// Each entry becomes one statement such as CREATE INDEX IF NOT EXISTS `idx_ab` ON `t`
			// ( `a`, `b` ), escaped the way the database type escapes names; IF NOT EXISTS is
			// added only when the type supports it.
			if (databaseType.isCreateIndexIfNotExistsSupported())
			{
				sb.append("IF NOT EXISTS ");
			}
			databaseType.appendEscapedEntityName(sb, entry.getKey());
			sb.append(" ON ");
			databaseType.appendEscapedEntityName(sb, tableName);
			sb.append(" ( ");
			boolean first = true;
			List<String> columns = entry.getValue();
			for(String column : columns)
			{
				if (first)
				{
					first = false;
				}
				else
				{
					sb.append(", ");
				}

				databaseType.appendEscapedEntityName(sb, column);
			}
			sb.append(" )");
			String indexSql = sb.toString();
            createStatements.add(indexSql);
            // The builder is cleared so the next index starts from an empty string.
            sb.setLength(0);
		}
	}

	/**
	 * 删除表结构
	 */
	public static <T, ID> int dropTable(ConnectionSource connectionSource, Class<T> dataClass, boolean ignoreErrors)
			throws SQLException {
		// ignoreErrors is passed through to TableUtils.dropTable.
		return TableUtils.dropTable(connectionSource, dataClass, ignoreErrors);
	}
}
