/*
 * Caches API responses in SQLite, split into two stores. The detail store keeps one serialized
 * payload per request and member in cp_detail_cache. The list store keeps row data in a per-API
 * table named by tableNameForApi and ties those rows to request pages through cp_list_request_mstr
 * (one row per request, last_seq, page and member) and the link table cp_list_requestd_det, which
 * records the order. Writers serialize nested values, grow the table schema from incoming rows,
 * encrypt chosen fields and keep a unique index on the key field; readers join pages in
 * list_order, decrypt flagged columns and rebuild nested values. Expiry is stored as absolute
 * epoch seconds and compared with the current time, and the public database methods generally run
 * under the per-instance mSyncLock.
 */
package com.nd.smartcan.datalayer.cache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.Base64;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.tools.DbUtil;
import com.nd.smartcan.datalayer.tools.MemberWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 缓存代理数据库,缓存数据按entityId和memberId区分,避免串号.
 * cp_detail_cache以request和member_id作为主键.
 */
@SuppressLint({ "DefaultLocale", "UseSparseArrays" })
public final class CacheProxyDb {

	// Marker placed in front of (not after) a column value that holds a JSON-encoded List;
	// querySqlToList strips it and parses the remainder back into a list.
	private static final String CACHE_LIST_TRANLATED_SUFFIX = "©©©";
	// Same role for Map values, which are read back through JsonUtils.json2map; the two markers
	// differ so the reader can choose the right parser.
	private static final String CACHE_MAP_TRANLATED_SUFFIX = "™™™™";

	public static final String kNdGlobalFieldTotal = "_total";
	// updateListCache writes the sort-field value of the page's last row (or "") under this key
	// into globalVar before saving globalVar as JSON in the master row.
	public static final String kNdGlobalFieldLastSeq = "_last_seq";

	// 缓存用字段
	public static String kNdCacheFieldData = "data";
	// Column names of cp_detail_cache and cp_list_request_mstr that are passed to detailCacheField
	// and listCacheField; they are spliced into SQL as the selected column, so they must match
	// real columns.
	public static String kNdCacheFieldTick = "tick";
	public static String kNdCacheFieldGlobalVar = "global";
	public static String kNdCacheFieldExpire = "expire";
	// Lazily created default instance returned by instance(); the constructor is private and its
	// only call in this class passes entity id 0.
	private static CacheProxyDb mInstance = null;

	// Taken with lock() before a try and released in finally in each method that uses it, so a
	// failing statement does not leave it held.
	final Lock mSyncLock = new ReentrantLock();
	// Written into entity_id/_entity_id columns and used to scope deletes; lookups of list pages
	// by request filter on member id instead.
	private int mEntityId = 0;

	/**
	 * 缓存请求的单例
	 * 
	 * @return 缓存请求的单例
	 */
	public static CacheProxyDb instance() {
		// Double-checked creation: the outer check avoids the monitor once the instance exists,
		// and the inner check stops two racing threads from both constructing one.
		if (mInstance == null) {
			synchronized (CacheProxyDb.class) {
				if (mInstance == null) {
					mInstance = new CacheProxyDb(0);
				}
			}
		}
		return mInstance;
	}

	// Registry of instances keyed by entity id, filled only through addCacheDbToMap and created
	// lazily on first access by either accessor.
	private static Map<Integer, CacheProxyDb> mInstanceMap;

	// Returns null when nothing was registered for entityId; it never constructs an instance
	// itself.
	public static CacheProxyDb getCacheDbFromMap(int entityId) {
		if (mInstanceMap == null) {
			mInstanceMap = new HashMap<Integer, CacheProxyDb>();
		}

		return mInstanceMap.get(entityId);
	}

	public static void addCacheDbToMap(int entityId, CacheProxyDb cacheDb) {
		if (mInstanceMap == null) {
			mInstanceMap = new HashMap<Integer, CacheProxyDb>();
		}
		// A later call with the same entityId replaces the earlier instance.
		mInstanceMap.put(entityId, cacheDb);
	}

	// Stores the entity id used to scope cached rows, then makes sure the bookkeeping tables are
	// declared before any query runs.
	private CacheProxyDb(int entityId) {
		mEntityId = entityId;

		// The schema is a JSON array of table descriptors; each lists columns as [name, type,
		// default] triples, an optional composite "primary key" entry and named indexes.
		// cp_list_request_mstr holds one row per list page, cp_list_requestd_det links a page's
		// req to cached rows with a list_order, cp_detail_cache is keyed on (request, member_id),
		// cp_req_dict records the key field of each API and cp_inform stores one parameter per
		// API.
		DbConfManager.shareInstance()
				.updateTable(
						"[\n" +
								" {\"table_name\":\"cp_list_request_mstr\",\n"
								+ "   \"version\":20141216,\n"
								+ "   \"columns\":[\n"
								+ "\t[\"req\",\"AUTOINCREMENT\",\"0\"],\n"
								+ "\t[\"entity_id\",\"int\",\"0\"],\n"
								+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
								+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
								+ "\t[\"request\",\"varchar\",\"''\"],\n"
								+ "\t[\"page\",\"int\",\"0\"],\n"
								+ "\t[\"last_seq\",\"varchar\",\"0\"],\n"
								+ "\t[\"global\",\"varchar\",\"0\"],\n"
								+ "\t[\"expire\",\"int\",\"0\"],\n"
								+ "\t[\"tick\",\"int\",\"0\"],\n"
								+ "\t[\"_member_id\",\"int\",\"0\"]\n"
								+ "\t],\n"
								+ "   \"index\":[\n"
								+ "        {\"name\":\"list_request_cache\",\n"
								+ "        \"version\":20140610,\n"
								+ "        \"columns\":\"entity_id,api_ns,api_name\"\n"
								+ "        },\n"
								+ "        {\"name\":\"list_request_expire\",\n"
								+ "        \"version\":20140610,\n"
								+ "        \"columns\":\"expire\"\n"
								+ "        },\n"
								+ "        {\"name\":\"list_request_key\",\n"
								+ "        \"version\":20130523,\n"
								+ "        \"columns\":\"request\"\n"
								+ "        }\n"
								+ "        ]\n"
								+ "  },\n"
								+ " {\"table_name\":\"cp_list_requestd_det\",\n"
								+ "   \"version\":20140523,\n"
								+ "   \"columns\":[\n"
								+ "\t[\"request_seq\",\"int\",\"0\"],\n"
								+ "\t[\"cache_seq\",\"int\",\"0\"],\n"
								+ "\t[\"list_order\",\"int\",\"0\"],\n"
								+ "\t[\"primary key\",\"request_seq,cache_seq\",\"\"]\n"
								+ "\t]\n" + "  },\n"
								+ " {\"table_name\":\"cp_detail_cache\",\n"
								+ "   \"version\":20140616,\n"
								+ "   \"columns\":[\n"
								+ "\t[\"request\",\"varchar\",\"''\"],\n"
								+ "\t[\"entity_id\",\"int\",\"0\"],\n"
								+ "\t[\"member_id\",\"int\",\"0\"],\n"
								+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
								+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
								+ "\t[\"key\",\"int\",\"0\"],\n"
								+ "\t[\"data\",\"text\",\"''\"],\n"
								+ "\t[\"expire\",\"int\",\"0\"],\n"
								+ "\t[\"tick\",\"int\",\"0\"],\n"
								+ "\t[\"primary key\",\"request,member_id\",\"\"]\n"
								+ "\t],\n"
								+ "   \"index\":[\n"
								+ "        {\"name\":\"detail_cache_key\",\n"
								+ "        \"version\":20140523,\n"
								+ "        \"columns\":\"entity_id,api_ns,api_name,key\"\n"
								+ "        },\n"
								+ "        {\"name\":\"detail_cache_expire\",\n"
								+ "        \"version\":20140523,\n"
								+ "        \"columns\":\"expire\"\n"
								+ "        }\n"
								+ "        ]\n"
								+ "  },\n"
								+ " {\"table_name\":\"cp_req_dict\",\n"
								+ "   \"version\":20140523,\n"
								+ "   \"columns\":[\n"
								+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
								+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
								+ "\t[\"key_field\",\"varchar\",\"''\"],\n"
								+ "\t[\"primary key\",\"api_ns,api_name\",\"\"]\n"
								+ "\t]\n" + "  },\n"
								+ " {\"table_name\":\"cp_inform\",\n"
								+ "   \"version\":20140523,\n"
								+ "   \"columns\":[\n"
								+ "\t[\"entity_id\",\"int\",\"0\"],\n"
								+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
								+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
								+ "\t[\"param\",\"varchar\",\"''\"],\n"
								+ "\t[\"primary key\",\"entity_id,api_ns,api_name\",\"\"]\n"
								+ "\t]\n" + "  },\n"
								+ " {\"table_name\":\"addOns\",\n"
								+ "   \"version\":20140523,\n"
								+ "   \"columns\":[\n"
								+ "\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n"
								+ "\t[\"name\",\"varchar\",\"''\"],\n"
								+ "\t[\"local_version\",\"varchar\",\"''\"],\n"
								+ "\t[\"latest_version\",\"varchar\",\"''\"],\n"
								+ "\t[\"base_url\",\"varchar\",\"''\"],\n"
								+ "\t[\"stat\",\"int\",\"0\"],\n"
								+ "\t[\"autoinstall\",\"int\",\"0\"],\n"
								+ "\t[\"initialized\",\"int\",\"0\"],\n"
								+ "\t[\"addon_file\",\"varchar\",\"0\"],\n"
								+ "\t[\"added\",\"datetime\",\"(datetime('now', 'localtime'))\"]\n"
								+ "\t]\n" + "  },\n"
								+ " {\"table_name\":\"keymap\",\n"
								+ "   \"version\":20140523,\n"
								+ "   \"columns\":[\n"
								+ "\t[\"entity_id\",\"int\",\"0\"],\n"
								+ "\t[\"plugin\",\"varchar\",\"''\"],\n"
								+ "\t[\"key\",\"varchar\",\"''\"],\n"
								+ "\t[\"value\",\"varchar\",\"''\"],\n"
								+ "\t[\"primary key\",\"entity_id,plugin,key\",\"\"]\n"
								+ "\t]\n" + "  },\n"
								+ " {\"table_name\":\"pendingRequest_mstr\",\n"
								+ "   \"version\":20140524,\n"
								+ "   \"columns\":[\n"
								+ "\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n"
								+ "\t[\"entity_id\",\"int\",\"0\"],\n"
								+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
								+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
								+ "\t[\"cp_api_ns\",\"varchar\",\"''\"],\n"
								+ "\t[\"cp_api_name\",\"varchar\",\"''\"],\n"
								+ "\t[\"needLogin\",\"int\",\"0\"]\n" + "\t],\n"
								+ "   \"index\":[\n"
								+ "        {\"name\":\"pendingRequest_index\",\n"
								+ "        \"version\":20140524,\n"
								+ "        \"columns\":\"entity_id,api_ns,api_name\"\n"
								+ "        }\n" + "        ]\n" + "\n"
								+ "  },\n"
								+ " {\"table_name\":\"pendingRequest_det\",\n"
								+ "   \"version\":20141222,\n"
								+ "   \"columns\":[\n"
								+ "\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n"
								+ "\t[\"pendingType\",\"int\",\"''\"],\n"
								+ "\t[\"key\",\"varchar\",\"'0'\"],\n"
								+ "\t[\"ref\",\"varchar\",\"''\"],\n"
								+ "\t[\"url\",\"varchar\",\"''\"],\n"
								+ "\t[\"fields\",\"text\",\"''\"],\n"
								+ "\t[\"method\",\"varchar\",\"''\"],\n"
								+ "\t[\"deleted\",\"int\",\"0\"],\n"
								+ "\t[\"added\",\"datetime\",\"(datetime('now', 'localtime'))\"]\n"
								+ "\t]\n" + "  }\n" + "]\n" + "\n");
	}

	// Fetches the database from DbManager on each call instead of holding a reference, so each
	// statement uses whatever database DbManager currently returns.
	private ISQLiteDb getDb() {
		return DbManager.instance().getDb();
	}

	// Returns 1 when the lifetime is under 600 seconds (10 minutes), otherwise 0: a value of 300
	// gives 1, while 600 gives 0.
	public int chkTemporaryYn(long expire) {
		return (expire < 10 * 60 ? 1 : 0);
	}

	// Converts a lifetime in seconds into an absolute expiry in epoch seconds: with the clock at
	// 1,000,000 and expire 3600 the result is 1,003,600. isDateExpire compares against the same
	// clock.
	public long expireTime(long expire) {
		return System.currentTimeMillis() / 1000 + expire;
	}

	// Upserts one detail payload: "replace into" on the (request, member_id) primary key
	// overwrites the current member's earlier row for the same request, so duplicates do not
	// accumulate. Failures are only logged.
	public void updateDetailCache(final String request, final Api api,
			final String key, final String data, final long expire,
			final long tick) {
		mSyncLock.lock();
		// The stored expiry is absolute and fixed at write time, not the lifetime passed in.
		final long expireTime = expireTime(expire);
		try {
			// The order of this array must match the column list in the statement one to one.
			Object[] values = new Object[] { request, mEntityId, memberId(),
					api.ns, api.name, key, data, expireTime, tick };
			getDb().execSQL(
					"replace into cp_detail_cache "
							+ "(request,entity_id,member_id,api_ns,api_name,key,data,expire,tick)"
							+ " values(?,?,?,?,?,?,?,?,?)", values);

		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 异步更新缓存
	 * 
	 * @param request
	 *            请求
	 * @param api
	 *            api接口
	 * @param key
	 *            键值
	 * @param data
	 *            数据
	 * @param expire
	 *            过期时间
	 * @param tick
	 *            时间戳
	 */
	@TargetApi(3)
	public void updateDetailCacheAsync(final String request, final Api api,
			final String key, final String data, final long expire,
			final long tick) {
		// 异步更新缓存
		AsyncTask<Void, Void, Void> updateTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... paramVarArgs) {
				try {
					updateDetailCache(request, api, key, data, expire, tick);
				} catch (Exception e) {
					LogHandler
							.w(this.getClass().getSimpleName(),
									"getDb().updateDetailCache() error 不影响使用"
											+ e.getMessage());
				}
				return null;
			}

		};
		// execute() queues the task and returns at once; the caller receives no result, and any
		// failure is only logged inside doInBackground.
		updateTask.execute();
	}

	/**
	 * 更新list缓存,同时更新list请求的global,expire,tick等
	 * 
	 * @param request
	 *            请求
	 * @param api
	 *            api接口
	 * @param inData
	 *            待更新的缓存的list，可以是大数组
	 * @param globalVar
	 *            全局参数
	 * @param reqInfo
	 *            请求信息
	 *            {expire,tick,page,lastSeq,keyField,sortField,incrementMode,encrypt}
	 */
	public void updateListCache(final String request, final Api api,
			final List<Object> inData,
			final Map<String, Object> globalVar, Map<String, Object> reqInfo) {
		// Missing reqInfo entries fall back to 0 or ""; expire is a lifetime in seconds that
		// becomes an absolute time below.
		final long expire = MapHelper.getLongValueByKey(reqInfo, "expire", 0L);// 秒
		long tick = MapHelper.getLongValueByKey(reqInfo, "tick", 0L);
		int page = MapHelper.getIntValueByKey(reqInfo, "page", 0);
		String lastSeq = MapHelper.getStringValueByKey(reqInfo, "lastSeq", "");
		// reqInfo must contain a Boolean "incrementMode"; a missing entry unboxes null and throws
		// before the lock is taken or any database work starts.
		boolean incrementMode = ((Boolean) reqInfo.get("incrementMode"));
		// In increment mode every call targets the same master row (page 0, empty last_seq), so
		// rows are merged into one growing list rather than stored per page.
		if (incrementMode) {
			page = 0;
			lastSeq = "";
		}
		String keyField = MapHelper.getStringValueByKey(reqInfo, "keyField", "");
		String sortField = MapHelper.getStringValueByKey(reqInfo, "sortField",
				"");
		// Example: with sortField "id" and a last row {id=57}, globalVar gets _last_seq="57". A
		// missing field gives "0", and an empty sortField or empty inData gives "". globalVar is
		// changed in place and then saved as JSON.
		if (!StringUtils.isEmpty(sortField) && inData.size() != 0) {
			Map<String, Object> lastData = (Map<String, Object>) inData
					.get(inData.size() - 1);
			globalVar.put(CacheProxyDb.kNdGlobalFieldLastSeq,
					MapHelper.getStringValueByKey(lastData, sortField, "0"));
		} else {
			globalVar.put(CacheProxyDb.kNdGlobalFieldLastSeq, "");
		}
		final long tickParam = tick;
		final String lastSeqParam = lastSeq;
		final int pageParam = page;
		String globalVarJson = new JSONObject(globalVar).toString();
		// The lock is taken after the JSON is built and is released in finally, after the
		// transaction has ended.
		mSyncLock.lock();
		long expireTime = expireTime(expire);
		try {
			// A full refresh of the first page removes every page of this request for the member,
			// so later pages cached from an older list cannot be served alongside the new first
			// page.
			if (!incrementMode && page == 0) {
				deleteListCacheWithRequest(request);
			}

			// Looks up the master row for this exact page and member; its req id is what the link
			// rows refer to.
			String requestSql = "select req from cp_list_request_mstr where request='"
					+ request
					+ "' and last_seq='"
					+ lastSeqParam
					+ "' and page="
					+ pageParam + " and _member_id=" + memberId();
			Cursor cursor = getDb().rawQuery(requestSql, null);
			int request_seq = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// cached page,replace
					request_seq = cursor.getInt(cursor.getColumnIndex("req"));
					// For a non-incremental write, the page's metadata is overwritten and its old
					// links are dropped, so the page is rebuilt from inData in the new order. In
					// increment mode both are kept and the new rows are merged in.
					if (!incrementMode) {
						Object[] values = new Object[] { api.ns, api.name,
								expireTime, tickParam, globalVarJson, request,
								lastSeqParam, pageParam };
						getDb().execSQL(
								"update cp_list_request_mstr set api_ns=?,api_name=?,expire=?,tick=?,global=? "
										+ "where request=? and last_seq=? and page=? ",
								values);

						// 先删除明细
						String detailSql = "delete from cp_list_requestd_det where request_seq="
								+ request_seq;
						getDb().execSQL(detailSql);
					}
				} else {
					// new page
					if (incrementMode) {
						// A new incremental master row starts with tick 0. The local tick is also
						// passed to updateListCacheRow below, so rows written in this call get
						// tick 0 as well.
						tick = 0;
					}
					Object[] values = new Object[] { request, lastSeqParam,
							pageParam, mEntityId, api.ns, api.name, expireTime,
							tick, globalVarJson, memberId() };
					getDb().execSQL(
							"insert into cp_list_request_mstr "
									+ "(request,last_seq,page,entity_id,api_ns,"
									+ "api_name,expire,tick,global,_member_id) "
									+ "values(?,?,?,?,?,?,?,?,?,?)", values);

					// 获取id
					String selectReqIdSql = "select req from cp_list_request_mstr where request='"
							+ request
							+ "' and last_seq='"
							+ lastSeqParam
							+ "' and page="
							+ pageParam
							+ " and _member_id=" + memberId();
					// The insert returns no id, so the new req is read back with the same key
					// columns; if that lookup finds nothing, request_seq stays 0.
					Cursor cursorQueryId = getDb().rawQuery(selectReqIdSql,
							null);
					if (cursorQueryId != null) {
						if (cursorQueryId.moveToFirst()) {
							request_seq = cursorQueryId.getInt(cursorQueryId
									.getColumnIndex("req"));
						}
						cursorQueryId.close();
					}
				}
				cursor.close();
			}

			// All rows and links are written in one transaction. endTransaction in finally commits
			// only if setTransactionSuccessful was reached; otherwise the work rolls back.
			if (inData != null) {
				int order = 0;
				int cache_seq;
				List<String> encrypt = (List<String>) MapHelper.getObjectByKey(reqInfo,"encrypt");
				String[] fieldsNames = null;
				Map<String, Object> rowData;
				getDb().beginTransaction();
				for (int i = 0; i < inData.size(); i++) {
					rowData = (Map<String, Object>) inData.get(i);
					// Every row gets an _encrypt entry; when the row is written, its value is
					// replaced by a flag computed from the table columns and the encrypt list.
					rowData.put("_encrypt",0);
					// Schema work is done once, from the first row: create or widen the table,
					// make sure the key-field index exists, then read the column names needed for
					// the encrypt flag. Later rows with fields the first row lacks rely on the
					// retry in updateListCacheRow.
					if (i == 0) {
						checkTableFieldForApi(api, rowData, keyField,encrypt);
						checkKeyField(api, keyField);
						fieldsNames = getColumnNames(tableNameForApi(api));
					}
					// Gets the row's _cache_seq (0 on failure) and links it to this page unless
					// that link already exists, which keeps the (request_seq, cache_seq) primary
					// key intact when a key repeats. order advances for every row whose count
					// query ran, so rows A, B, C get list_order 0, 1, 2.
					cache_seq = updateListCacheRow(rowData, api,keyField, tick,encrypt,fieldsNames);
					String cache_seq_sql = String.format("select count(*) from cp_list_requestd_det where request_seq=%1$d and cache_seq=%2$d",request_seq, cache_seq);
					Cursor cursor2 = getDb().rawQuery(cache_seq_sql, null);
					if (cursor2 != null) {
						cursor2.moveToNext();
						if (cursor2.getInt(0) == 0) {
							Object[] detvalues = new Object[] { request_seq, cache_seq, order};
							getDb().execSQL("insert into cp_list_requestd_det (request_seq,cache_seq,list_order) values(?,?,?)",detvalues);
						}
						cursor2.close();
						order++;
					}
				}
				// Skipped when any statement throws; the catch then logs the error and the finally
				// rolls the transaction back.
				getDb().setTransactionSuccessful();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "updateListCache：" + e.getMessage() + "");
		} finally {
			try {
				if (inData != null) {
					// endTransaction runs only when inData is non-null, the only case in which a
					// transaction is begun. An endTransaction failure is logged and the lock is
					// still released.
					getDb().endTransaction();
				}
			} catch (Exception e) {
				LogHandler.w(this.getClass().getSimpleName(),
						"getDb().endTransaction() error 不影响使用"
								+ e.getMessage());
			}
			mSyncLock.unlock();
		}
	}

	/**
	 * 异步更新缓存
	 * 
	 * @param request
	 *            请求
	 * @param api
	 *            api接口
	 * @param data
	 *            待更新数据
	 * @param globalVar
	 *            全局参数
	 * @param reqInfo
	 *            请求信息
	 */
	@TargetApi(3)
	public void updateListCacheAsync(final String request, final Api api,
			final List<Object> data, final Map<String, Object> globalVar,
			final Map<String, Object> reqInfo) {
		// 异步更新缓存
		AsyncTask<Void, Void, Void> updateTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... paramVarArgs) {
				try {
					updateListCache(request, api, data, globalVar, reqInfo);
				} catch (Exception e) {
					LogHandler
							.w(this.getClass().getSimpleName(),
									"getDb().updateListCache() error 不影响使用"
											+ e.getMessage());
				}
				return null;
			}
		};
		// Returns immediately; updateListCache runs on the task's background thread and its
		// failures are only logged.
		updateTask.execute();
	}

	// Writes one row and returns its _cache_seq. A SQLiteException from the first write triggers
	// checkTableFieldForApi to add columns for this row's fields, followed by one retry; if the
	// retry also fails, the stack trace is printed and 0 is returned.
	private int updateListCacheRow(Map<String, Object> rowData, Api api,
			String keyField, long tick,List<String> encryptList, String[] fieldsNames) {
		String table = tableNameForApi(api);
		int max_rowid = 0;
		try {
			max_rowid = updateListCacheTable(rowData, tick, table,keyField,encryptList,fieldsNames);
		} catch (SQLiteException e) {
			// 表结构可能不匹配,补齐字段后重试
			checkTableFieldForApi(api, rowData, keyField,encryptList);
			try {
				max_rowid = updateListCacheTable(rowData, tick, table,keyField,encryptList,fieldsNames);

			} catch (Exception e4) {
				e4.printStackTrace();
			}
		}

		return max_rowid;
	}

	/**
	 * 写入一行缓存数据,key已存在时更新,否则插入
	 * 
	 * @param rowData
	 *            行数据
	 * @param tick
	 *            时间戳
	 * @param table
	 *            表名
	 * @param keyField
	 *            主键字段
	 * @param encryptField
	 *            需要加密的字段
	 * @param columnNames
	 *            表的列名
	 * @return 该行的_cache_seq,失败返回0
	 * @throws SQLiteException
	 */
	private int updateListCacheTable(final Map<String, Object> rowData,
			final long tick, String table,String keyField,
			List<String> encryptField,String[] columnNames) throws SQLiteException {
		Object mapOrListObject = null;
		Set<String> fields = rowData.keySet();
		// Nested values are serialized in place, so the caller's map changes: a Map becomes the
		// map marker plus JSON, and a List the list marker plus JSON. If serialization fails, the
		// toString() text is stored without a marker and reads back as plain text. Only values are
		// replaced, so the key set keeps the same iteration order for the loops below.
		for (String key : fields) {
			mapOrListObject = rowData.get(key);
			if (mapOrListObject instanceof Map<?, ?>) {
				try {
					rowData.put(
							key,
							CACHE_MAP_TRANLATED_SUFFIX
									+ JsonUtils
											.map2jsonStr((Map<Object, Object>) mapOrListObject));
				} catch (Exception e) {
					rowData.put(key, mapOrListObject.toString());
					Logger.w(getClass(), e.getMessage() + "");
				}
			} else if (mapOrListObject instanceof List<?>) {
				try {
					rowData.put(key, CACHE_LIST_TRANLATED_SUFFIX
							+ JsonUtils.obj2json(mapOrListObject));
				} catch (Exception e) {
					rowData.put(key, mapOrListObject.toString());
					Logger.w(getClass(), e.getMessage() + "");
				}
			}
		}
		int max_rowid = 0;
		Cursor cursor;
		try {
			String key_value = "";
			// With a key field, an existing row of this entity and member whose key column equals
			// the row's key value is updated and keeps its _cache_seq. Without one, each call
			// inserts a new row. A row lacking the key field throws NullPointerException here,
			// which the generic catch logs, returning 0.
			if (!StringUtils.isEmpty(keyField)) {
				key_value = rowData.get(keyField).toString();
				String check_cache_seq = String
						.format("select _cache_seq from %1$s where _entity_id=%2$d and %3$s=? and _member_id='%4$s'",
								table, mEntityId, keyField, memberId());
				cursor = getDb().rawQuery(check_cache_seq, new String[] { key_value });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// key exist,replace
						max_rowid = cursor.getInt(0);
						StringBuffer sql = new StringBuffer();
						sql.append(String
								.format("update %1$s set _member_id='%2$s',_key=?,",
										table, memberId()));
						// values[0] binds _key, and values[1..n] follow the same key-set order
						// used to append "col=?". For fields name and age this builds "update t
						// set _member_id='m',_key=?,name=?,age=?,_tick='5' where ...", with five
						// placeholders and five values.
						Object[] values = new Object[rowData.size() + 1];
						values[0] = key_value;
						int i = 1;
						for (String key : fields) {
							sql.append(toDbField(key) + "=?,");
							// Fields in the encrypt list are encrypted by DbUtil.toEncrypt and
							// stored as Base64 text; querySqlToList reverses this for the columns
							// flagged in _encrypt.
							if (encryptField != null
							&& encryptField.contains(key)) {
								values[i] = Base64
								.encode(DbUtil
								.toEncrypt(rowData
								.get(key)));
							} else if ("_encrypt"
									.equals(key)){
								// The _encrypt column stores a flag built from the table's column
								// names and the encrypt list; querySqlToList expands it into one
								// marker per column position.
								values[i] = DbUtil.generateEncryptInt(columnNames,encryptField);
							} else {
								values[i] = rowData.get(key);
							}
							i++;
						}
						sql.append(String
								.format("_tick='%1$d' where _cache_seq=%2$d and _member_id='%3$s'",
										tick, max_rowid, memberId()));
						getDb().execSQL(sql.toString(), values);
						cursor.close();
						// The existing id is returned directly, without reading last_insert_rowid.
						return max_rowid;
					}
					cursor.close();
				}
			}

			// key not exist,new
			StringBuffer sql_field = new StringBuffer();
			// The column list and the value list are built in parallel: entity and member are
			// literals, _key is the first placeholder and _tick is a literal closing both lists.
			sql_field
					.append(String
							.format("insert into %1$s (_entity_id,_member_id,_key,", table));
			StringBuffer sql_value = new StringBuffer();
			sql_value
					.append(String
							.format(" values (%1$d,'%2$s',?,",mEntityId ,memberId()));
			Object[] values = new Object[rowData.size() + 1];
			values[0] = key_value;
			int i = 1;
			for (String key : fields) {
				sql_field.append(toDbField(key) + ",");
				sql_value.append("?,");
				if (encryptField != null && encryptField.contains(key)) {
					values[i] = Base64
							.encode(DbUtil.toEncrypt(rowData
									.get(key)));
				} else if ("_encrypt".equals(key)){
					values[i] = DbUtil.generateEncryptInt(columnNames,encryptField);
				} else {
					values[i] = rowData.get(key);
				}
				i++;
			}
			sql_field.append("_tick)");
			sql_value.append(tick + ")");
			sql_field.append(sql_value);

			Logger.d(getClass(), sql_field.toString());
			getDb().execSQL(sql_field.toString(), values);

			// get the id of this row.(rowId is well defined as system row)
			String queryMaxRowNo = "select last_insert_rowid() from " + table;
			// last_insert_rowid() returns the same value on every row of this result, so the first
			// row is enough; an empty result leaves 0 and logs an error.
			Cursor cursorRow = getDb().rawQuery(queryMaxRowNo, null);
			if (cursorRow != null) {
				if (cursorRow.moveToFirst()) {
					max_rowid = cursorRow.getInt(0);
				} else {
					Logger.e(getClass(), "no rowid found");
				}
				cursorRow.close();
			}
		} catch (SQLiteException sql) {
			// A SQLiteException is rethrown so updateListCacheRow can repair the schema and retry;
			// other exceptions are logged and the method returns 0.
			throw sql;
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}

		return max_rowid;
	}

	/**
	 * 根据行数据创建api对应的缓存表
	 * 
	 * @param api
	 *            api
	 * @param rowData
	 *            行数据
	 * @param keyField
	 *            主键字段
	 * @return 表名
	 */
	private String cacheTableForApi(Api api, Map<String, Object> rowData,
			String keyField) {
		// The table is created only when missing, with fixed system columns (_cache_seq
		// autoincrement id, _entity_id, _member_id, _key, _last_update, _tick) followed by one
		// nullable column per row field, typed by guessDict.
		String table = tableNameForApi(api);
		if (!DbManager.instance().existTable(table)) {
			Map<String, String> fields = guessDict(rowData);
			String sql = null;
			StringBuffer sb = new StringBuffer();
			sb.append(String
					.format("create table %1$s (_cache_seq INTEGER PRIMARY KEY AUTOINCREMENT ,_entity_id int not null default 0,_member_id int not null default 0,_key varchar not null default 0,_last_update timestamp not null default (datetime('now', 'localtime')),_tick int not null default 0,",
							table));
			Set<String> columns = fields.keySet();
			for (String key : columns) {
				sb.append(String.format(" %1$s %2$s default null,", key,
						fields.get(key)));
			}
			// Drops the trailing comma left by the loop before closing the column list.
			sql = sb.substring(0, sb.length() - 1) + ")";
			Logger.d(getClass(), sql);
			getDb().execSQL(sql);

			// A non-unique index on (_entity_id, _key, _member_id) serves lookups and deletes by
			// _key.
			sql = "create index if not exists " + table + "_key on " + table
					+ "(_entity_id,_key, _member_id)";
			Logger.d(getClass(), sql);
			getDb().execSQL(sql);
		}
		return table;
	}

	private String checkTableFieldForApi(Api api, Map<String, Object> rowData,
			String keyField) {
		// Passes no encrypt list, so alterEncryptColumn never changes a column type on this path.
		return checkTableFieldForApi(api, rowData, keyField, null);
	}

	/**
	 * 判断数据库中是否有此字段，没有则添加
	 * 
	 * @param api
	 *            api
	 * @param rowData
	 *            行数据
	 * @param keyField
	 *            主键字段
	 * @param encryptKey
	 *            需要加密的字段
	 * @return 表名
	 */
	private String checkTableFieldForApi(Api api, Map<String, Object> rowData,
			String keyField, List<String> encryptKey) {
		// A missing table is created from the row; an existing one only gains columns here.
		// Example: a row {id=1, score=2.5} against a table that has only id adds "score double
		// default null".
		String table = tableNameForApi(api);
		if (!DbManager.instance().existTable(table)) {
			table = cacheTableForApi(api, rowData, keyField);
		} else {
			Map<String, String> fields = guessDict(rowData);
			Set<String> columns = fields.keySet();
			Map<String, String> encryptMap = list2Map(encryptKey);
			for (String key : columns) {
				if (!DbManager.existColumn(getDb(), table, key)) {
					StringBuffer sql = new StringBuffer();
					sql.append("alter table " + table + " add ");
					sql.append(key + " ");
					String dataType = fields.get(key);
					sql.append(dataType + " default null");
					Logger.i(getClass(), sql.toString());
					getDb().execSQL(sql.toString());
					alterEncryptColumn(table, key, encryptMap, dataType);
				}
			}
		}
		return table;
	}

	// Maintains a unique index named <table>_i_<keyField> on (_entity_id, keyField, _member_id);
	// an empty keyField leaves the table untouched.
	private void checkKeyField(Api api, String keyField) {
		if (StringUtils.isEmpty(keyField)) {
			return;
		}

		String table = tableNameForApi(api);
		String sql = "";
		String indexname = table + "_i_" + keyField;

		sql = getIndexSql(indexname, table);

		// Index SQL ending in ", _member_id)", compared case-insensitively, is taken as already in
		// place; a missing or different definition is rebuilt below.
		if (!TextUtils.isEmpty(sql)
				&& sql.toLowerCase().endsWith(", _member_id)")) {
			// index in place
			return;
		}

		// When cp_req_dict records a key field, its index is dropped. If that field differs from
		// the new one, this entity's rows, which were keyed on the old field, are deleted and the
		// new key field is recorded.
		String oldkeyfield = getKeyField(api);
		if (!StringUtils.isEmpty(oldkeyfield)) {
			sql = "drop index if exists " + table + "_i_" + oldkeyfield;
			getDb().execSQL(sql);

			if (!keyField.equalsIgnoreCase(oldkeyfield)) {
				sql = String.format(
						"delete from %1$s where _entity_id=%2$d ", table,
						mEntityId);
				getDb().execSQL(sql);

				Object[] values = new Object[] { api.ns, api.name, keyField };
				getDb().execSQL(
						"replace into cp_req_dict(api_ns,api_name,key_field)"
								+ " values(?,?,?) ", values);
			}
		}

		// "if not exists" makes this a no-op when an index with this name is already present.
		sql = "create unique index if not exists " + indexname + " on " + table
				+ "(_entity_id," + keyField + ", _member_id)";
		getDb().execSQL(sql);
	}

	/**
	 * 获取cache的key field
	 * 
	 * @param api
	 *            api
	 * @return key field,不存在返回空串
	 */
	private String getKeyField(Api api) {
		// Returns "" when cp_req_dict has no row for this API; only the first row is read.
		String key_field = "";
		String sql = String
				.format("select key_field from cp_req_dict where api_ns='%1$s' and api_name='%2$s'",
						api.ns, api.name);
		Cursor cursor = getDb().rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				key_field = cursor.getString(0);
			}
			cursor.close();
		}
		return key_field;
	}

	/**
	 * 给定index name，获取index sql
	 * 
	 * @param indexName
	 * @return 返回index sql
	 */
	private String getIndexSql(String indexName, String table) {
		// Reads the index definition text from sqlite_master, matched by index name and table; ""
		// means no such index exists.
		String sql = "";
		Cursor c = getDb()
				.rawQuery(
						"SELECT sql FROM sqlite_master WHERE type = 'index' and name = ? and tbl_name = ?",
						new String[] { indexName, table });
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					sql = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		return sql;
	}

	/**
	 * 更新tick
	 * 
	 * @param tick
	 * @param request
	 */
	public void updateTickforListRequest(long tick, String request) {
		mSyncLock.lock();
		try {
			// Updates tick on every page of the request for the current member, not on a single
			// page.
			String sql = "update cp_list_request_mstr set tick=" + tick
					+ " where request='" + request + "' and _member_id="
					+ memberId();
			getDb().execSQL(sql);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 通过api更新缓存的过期时间
	 * 
	 * @param seconds
	 * @param api
	 */
	public void updateExpireforList(long seconds, Api api) {
		updateExpire("cp_list_request_mstr", seconds, api);
	}

	/**
	 * 通过api更新缓存的过期时间
	 * 
	 * @param seconds
	 * @param api
	 */
	public void updateExpireforDetail(long seconds, Api api) {
		updateExpire("cp_detail_cache", seconds, api);
	}

	/**
	 * 通过request更新缓存的过期时间
	 * 
	 * @param seconds
	 * @param request
	 */
	public void updateExpireforListRequest(long seconds, String request) {
		updateExpire("cp_list_request_mstr", seconds, request);
	}

	/**
	 * 通过request更新缓存的过期时间
	 * 
	 * @param seconds
	 * @param request
	 */
	public void updateExpireforDetailRequest(long seconds, String request) {
		updateExpire("cp_detail_cache", seconds, request);
	}

	// Sets an absolute expiry on every row with this request value; no member or page filter is
	// applied.
	private void updateExpire(String requestTable, long seconds, String request) {
		mSyncLock.lock();
		long expireTime = expireTime(seconds);
		try {
			String sql = "update " + requestTable + " set expire="
					+ expireTime + " where request='" + request + "'";
			getDb().execSQL(sql);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	// Applies the new absolute expiry to every row of the API's ns and name, across entities and
	// members.
	private void updateExpire(String requestTable, long seconds, Api api) {
		mSyncLock.lock();
		long expireTime = expireTime(seconds);
		try {
			String sql = "update " + requestTable + " set expire="
					+ expireTime + "  where api_ns='" + api.ns
					+ "' and api_name='" + api.name + "'";
			getDb().execSQL(sql);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 判断detail request是否存在
	 * 
	 * @param request
	 * @return 如果存在,返回true,如果不存在,返回false
	 */
	public boolean existDetailRequest(String request) {
		boolean exist = false;
		mSyncLock.lock();
		try {
			// Counts the rows for this request and the current member; any error leaves the result
			// false.
			String sql = "select count(*) from cp_detail_cache where request='"
					+ request + "' and member_id='" + memberId() + "'";
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					if (cursor.getInt(0) > 0) {
						exist = true;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
		return exist;
	}

	/**
	 * 判断request是否过期
	 * 
	 * @param expire
	 *            过期日期
	 * @return request是否是过期的
	 */
	public boolean isDateExpire(long expire) {
		// The comparison is inclusive: an expire equal to the current epoch second counts as
		// expired, and the 0 written by setExpireForApi is always expired.
		return expire <= System.currentTimeMillis() / 1000;
	}

	/**
	 * detail request是否过期
	 * 
	 * @param request
	 *            请求
	 * @return 如果过期, 返回true,不过期返回false
	 */
	public boolean detailRequestExpired(String request) {
		// Defaults to expired. With no row, detailCacheField returns "", Long.valueOf("") throws
		// and the catch keeps true; a null column also keeps true. A stored 1,000,600 read when
		// the clock is at 1,000,000 gives false.
		boolean expired = true;
		String tmp = detailCacheField(kNdCacheFieldExpire, request, null, "0");
		if (tmp != null) {
			try {
				expired = isDateExpire(Long.valueOf(tmp));
			} catch (Exception e) {
			}
		}
		return expired;
	}

	/**
	 * 获取tick
	 * 
	 * @param request
	 *            请求
	 * @return 获取最新日期
	 */
	public String tickForDetailRequest(String request) {
		// With a non-null request the "0" key argument is not used; the result is "" when no row
		// matches.
		return detailCacheField(kNdCacheFieldTick, request, null, "0");
	}

	/**
	 * 获取detailcache
	 * 
	 * @param request
	 *            请求
	 * @return 获取缓存数据
	 */
	public String detailCacheForRequest(String request) {
		return detailCacheField(kNdCacheFieldData, request);
	}

	/**
	 * 通过key和api拿到当前的detailcache
	 * 
	 * @param key
	 *            键值
	 * @param api
	 *            api接口
	 * @return 获取缓存数据
	 */
	public String detailCache(String key, Api api) {
		// Passes a null request, so detailCacheField takes its api-and-key branch.
		return detailCacheField(kNdCacheFieldData, api, key);
	}

	/**
	 * 通过request拿到某列数据
	 * 
	 * @param field
	 *            读取缓存的数据的key，如data
	 * @param request
	 *            请求
	 * @return 获取缓存数据
	 */
	public String detailCacheField(String field, String request) {
		return detailCacheField(field, request, null, "0");
	}

	/**
	 * 通过key和api拿到某列数据
	 * 
	 * @param field
	 *            读取缓存的数据的key，如data
	 * @param api
	 *            接口
	 * @param key
	 *            键值
	 * @return 获取缓存数据
	 */
	public String detailCacheField(String field, Api api, String key) {
		return detailCacheField(field, null, api, key);
	}

	/**
	 * 通过request或者key和api拿到某列数据
	 * 
	 * @param field
	 *            读取缓存的数据的key，如data
	 * @param request
	 *            请求
	 * @param api
	 *            接口
	 * @param key
	 *            键值
	 * @return 获取缓存数据
	 */
	public String detailCacheField(String field, String request, Api api,
			String key) {
		mSyncLock.lock();
		String value = "";
		try {
			String sql = null;
			// A non-null request selects by request; otherwise api and key are used, and a null
			// api throws inside the try, yielding "". In both cases member_id is bound to the
			// current member, and field is spliced in as the column name.
			if (request != null) {
				sql = "select " + field + " from cp_detail_cache "
						+ "where request='" + request + "' and member_id=?";
			} else {
				sql = "select " + field + " from cp_detail_cache "
						+ "where api_ns='" + api.ns + "' and api_name='"
						+ api.name + "' and key='" + key + "' and member_id=?";
			}
			Cursor cursor = getDb().rawQuery(sql, new String[] { memberId() });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Only the first matching row is read; "" is returned when none matches or an
					// error occurs.
					value = cursor.getString(cursor.getColumnIndex(field));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
		return value;
	}

	/**
	 * 批量获取一些拿到某列数据
	 * 
	 * @param field
	 *            读取缓存的数据的key，如data
	 * @param api
	 *            接口
	 * @param keys
	 *            key集合
	 * @return keys对应的缓存数据的集合
	 */
	public List<String> detailCacheFieldList(String field, Api api,
			List<String> keys) {
		List<String> list = new ArrayList<String>();

		if (keys == null || keys.isEmpty()) {
			return list;
		}
		// The IN list comes from Arrays.toString: keys ["12","34"] give "[12, 34]", and stripping
		// the brackets leaves "12, 34". Keys are inserted exactly as written, without quotes.
		String strList = Arrays.toString(keys.toArray());
		// An empty rendering, "[]" of length 2, returns the empty list without querying.
		if (strList == null || strList.length() <= 2) {
			return list;
		}
		String strKey = strList.substring(1, strList.length() - 1);

		mSyncLock.lock();
		try {
			String sql = "select " + field
					+ " from cp_detail_cache where api_ns='" + api.ns
					+ "' and api_name='" + api.name + "' and key in ("
					+ strKey + ") and member_id=?";
			Cursor cursor = getDb().rawQuery(sql, new String[] { memberId() });
			if (cursor != null) {
				// Values come back in the database's row order, not the order of keys, and a key
				// with no row adds nothing.
				while (cursor.moveToNext()) {
					list.add(cursor.getString(0));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "detailCacheFieldList:" + e.getMessage() + "");
		} finally {
			mSyncLock.unlock();
		}

		return list;
	}

	/**
	 * 批量获取一些拿到某列数据
	 * 
	 * @param api
	 *            接口
	 * @param keys
	 *            key集合
	 * @return keys对应的缓存数据的集合
	 */
	public List<String> detailCacheList(Api api, List<String> keys) {
		return detailCacheFieldList(kNdCacheFieldData, api, keys);
	}

	/**
	 * 判断缓存列表对应的request是否存在
	 * 
	 * @param request
	 *            给定request
	 * @return 存在返回true，不存在返回false
	 */
	public boolean existListRequest(final String request,
			final String last_seq, final int page) {
		boolean exist = false;
		mSyncLock.lock();
		try {
			// Matches one exact page (request, last_seq, page) for the current member; an error
			// gives false.
			String sql = "select count(*) from cp_list_request_mstr "
					+ "where request='" + request + "' and last_seq='"
					+ last_seq + "' and page=" + page + " and _member_id='"
					+ memberId() + "'";
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					if (cursor.getInt(0) > 0) {
						exist = true;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
		return exist;
	}

	/**
	 * request 是否过期
	 * 
	 * @param request
	 *            请求
	 * @return request是否过期，是返回true，否返回false
	 */
	public boolean listRequestExpired(String request) {
		boolean expired = true;
		// Reads only the first page's row (empty last_seq, page 0); a missing or non-numeric
		// expire counts as expired.
		String tmp = listCacheField(kNdCacheFieldExpire, request, "", 0);

		if (!StringUtils.isEmpty(tmp)) {
			try {
				expired = isDateExpire(Long.valueOf(tmp));
			} catch (Exception e) {
			}
		}
		return expired;
	}

	/**
	 * request 最新的日期
	 * 
	 * @param request
	 *            请求
	 * @return 最新的日期
	 */
	public String tickForListRequest(String request) {
		// Reads the tick of the first page only (empty last_seq, page 0); "" when that page is not
		// cached.
		return listCacheField(kNdCacheFieldTick, request, "", 0);
	}

	/**
	 * request 最新的日期
	 * 
	 * @param request
	 *            请求
	 * @param last_seq
	 *            last_seq
	 * @param page
	 *            page
	 * @return 最新的日期
	 */
	public String tickForListRequest(String request, String last_seq,
			int page) {
		return listCacheField(kNdCacheFieldTick, request, last_seq, page);
	}

	/**
	 * 通过request获取gVar
	 * 
	 * @param request
	 *            请求
	 * @param last_seq
	 *            last seq
	 * @param page
	 *            页码
	 * @return 全局参数
	 */
	public Map<String, Object> globalVarForListRequest(String request,
			String last_seq, int page) {
		Map<String, Object> map = null;
		String v = listCacheField(kNdCacheFieldGlobalVar, request, last_seq,
				page);
		// Returns null, not an empty map, when the page or its global value is missing; otherwise
		// the JSON written by updateListCache is parsed.
		if (!StringUtils.isEmpty(v)) {
			map = new Json2Std(v).getResultMap();
		}
		return map;
	}

	/**
	 * 获取list cache中的某列数据
	 * 
	 * @param field
	 *            给定列名
	 * @param request
	 *            请求
	 * @param last_seq
	 *            last seq
	 * @param page
	 *            页码
	 * @return 给定列名字的request
	 */
	public String listCacheField(String field, String request,
			String last_seq, int page) {
		mSyncLock.lock();
		String value = "";
		try {
			// Selects one exact page for the current member; "" when it is missing or the query
			// fails.
			String sql = String
					.format("select %1$s from cp_list_request_mstr "
							+ "where request='%2$s' and last_seq='%3$s' and page=%4$d and _member_id='%5$s'",
							field, request, last_seq, page, memberId());
			Logger.d(getClass(), sql);
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					value = cursor.getString(cursor.getColumnIndex(field));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
		return value;
	}

	/**
	 * 获取list请求对应的缓存记录
	 * 
	 * @param request
	 *            req
	 * @param api
	 *            api
	 * @param last_seq
	 *            last_seq
	 * @param page
	 *            page
	 * @param pageSize
	 *            每页多少条记录
	 * @return list cache中的记录
	 */
	public List<Map<String, Object>> arrayOfListRequest(final String request,
			final Api api, final String last_seq, final int page,
			int pageSize) {
		int req_seq;
		mSyncLock.lock();
		List<Map<String, Object>> resultSet = new ArrayList<Map<String, Object>>();
		try {
			// Resolves the page's req id: -1 when the page is not cached, 0 when no cursor is
			// returned.
			String req_sql = String
					.format("select req from cp_list_request_mstr where request='%1$s' and last_seq='%2$s' and page=%3$d and _member_id='%4$s'",
							request, last_seq, page, memberId());
			Cursor cursor = getDb().rawQuery(req_sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					req_seq = cursor.getInt(cursor.getColumnIndex("req"));
				} else {
					req_seq = -1;
				}
				cursor.close();
			} else {
				req_seq = 0;
			}

			String table = tableNameForApi(api);
			// A missing table yields an empty list; the return inside try still releases the lock
			// in finally.
			if (!existCacheTable(table)) {
				return resultSet;
			}
			String sql = null;

			// Rows are joined through the link table and sorted by list_order. A non-zero pageSize
			// caps the result at pageSize rows, always from offset 0, because the page is already
			// selected by req.
			if (pageSize != 0) {
				// 分页
				sql = String
						.format("select %1$s.* from %2$s,cp_list_requestd_det "
								+ "where cache_seq=%3$s._cache_seq and request_seq=%4$d "
								+ "order by list_order " + "limit %5$d offset %6$d",
								table, table, table, req_seq, pageSize, 0);
			} else {
				sql = String
						.format("select %1$s.* from %2$s,cp_list_requestd_det "
								+ "where cache_seq=%3$s._cache_seq and request_seq=%4$d order by list_order ",
								table, table, table, req_seq);
			}
			querySqlToList(resultSet, sql);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
		return resultSet;
	}

	// Appends one map per result row, keyed by column name with "__" turned back into ".". Each
	// cell is read as a string, decrypted when flagged and expanded into a List or Map when it
	// carries a marker. A failure partway is logged, and the rows read so far stay in list.
	private void querySqlToList(List<Map<String, Object>> list, String sql, String... args)
			throws IOException {
		Object value = null;
		Logger.d(getClass(), sql);
		Cursor cursor = getDb().rawQuery(sql, args);
		if (cursor != null) {
			try {
				Map<String, Object> record;
				String[] columnNames = cursor.getColumnNames();
				
				while (cursor.moveToNext()) {
					int encryptFlag = -1;
					String encryptBinaryStr = null;
					record = new HashMap<String, Object>();
					// When present, the _encrypt column holds a flag that
					// DbUtil.getEncryptBinaryStr turns into a string with one character per result
					// column; '1' at index i marks column i as encrypted. Without the column,
					// nothing is decrypted.
					int columnIndex = cursor
							.getColumnIndex("_encrypt");
					if (columnIndex > -1) {
						encryptFlag = cursor.getInt(columnIndex);
						encryptBinaryStr = DbUtil.getEncryptBinaryStr(
								columnNames.length, encryptFlag);
					}
					for (int i = 0; i < columnNames.length; i++) {
						String columnName = columnNames[i];
						
						// The flag column itself is left out of the record.
						if ("_encrypt".equals(columnName)) {
							continue;
						}
						if (encryptBinaryStr != null
								&& '1' == encryptBinaryStr.charAt(i)) {
							value = cursor.getString(cursor
									.getColumnIndex(columnName));
							// Encrypted cells are Base64-decoded and then decrypted; a null cell
							// stays null.
							if (value != null) {
								value = DbUtil.toDecrypt(Base64
										.decode((String) value));
							}
						} else {
							value = cursor.getString(cursor
									.getColumnIndex(columnName));
						}
						// The marker check runs after decryption, so encrypted nested values are
						// expanded as well. Numbers come back as strings, because every cell is
						// read with getString.
						if (value != null
								&& ((String) value)
										.startsWith(CACHE_LIST_TRANLATED_SUFFIX)) {
							value = JsonUtils.json2list(((String) value)
									.substring(CACHE_LIST_TRANLATED_SUFFIX
											.length()));
						} else if (value != null
								&& ((String) value)
										.startsWith(CACHE_MAP_TRANLATED_SUFFIX)) {
							value = JsonUtils.json2map(((String) value)
									.substring(CACHE_MAP_TRANLATED_SUFFIX
											.length()));
						}
						
						record.put(formDbField(columnName), value);
					}
					list.add(record);
				}
			} catch (Exception e) {
			    Logger.w(getClass(),"catch Exception : " +e.getMessage());
			}finally{
			    cursor.close();
			}

		}
	}

	/**
	 * 获取某个数据库记录
	 * 
	 * @param key
	 *            对应的primary key
	 * @param api
	 *            具体的api
	 * @return 记录包含的内容
	 */
	public Map<String, Object> dataForListRequest(String key, Api api) {
		mSyncLock.lock();
		Map<String, Object> record = null;
		try {
			// Returns the first row whose _key equals key, or null when the table or the row is
			// missing.
			String table = tableNameForApi(api);
			if (!existCacheTable(table)) {
				return record;
			}
			String sql = String
					.format("select * from %1$s where _key='%2$s'", table, key);
			List<Map<String, Object>> stdList = new ArrayList<Map<String, Object>>();
			querySqlToList(stdList, sql);
			if (!stdList.isEmpty()) {
				return stdList.get(0);
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
		return null;
	}

	/**
	 * 过期某个api,包括删除list缓存和detail缓存
	 * 
	 * @param api
	 *            过期的api
	 */
	public void dictExpire(Api api) {
		// Detail rows go first, then list pages, their links and this entity's cached rows; the
		// table is dropped if no rows remain in it.
		deleteDetailCache(api);
		deleteListCache(api);
	}

	/**
	 * 删除一些list缓存记录及其与request的关联
	 * 
	 * @param keys
	 *            待删除的key集合
	 * @param request
	 *            该request
	 * @param api
	 *            具体api
	 */
	public void deleteListCache(String keys, String request, Api api) {
		mSyncLock.lock();
		try {
			String table = tableNameForApi(api);
			if (!existCacheTable(table)) {
				return;
			}

			// keys is spliced into an IN clause, so it must already be a SQL list such as 'a','b'
			// or 1,2. Links are deleted before the rows, because the link subquery finds
			// _cache_seq through those rows.
			String sql = String
					.format("delete from cp_list_requestd_det "
							+ "where request_seq=(select req from cp_list_request_mstr where request='%1$s') and cache_seq in ( select _cache_seq from %2$s where _entity_id=%3$d and _key in (%4$s) )",
							request, table, mEntityId, keys);
			getDb().execSQL(sql);

			sql = String.format("delete from %1$s "
					+ "where _entity_id=%2$d and _key in (%3$s) ", table,
					mEntityId, keys);
			getDb().execSQL(sql);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 通过reqeust删除list请求及其明细
	 * 
	 * @param request
	 *            请求
	 */
	public void deleteListCacheWithRequest(String request) {
		// Takes no lock itself; inside updateListCache it runs while the lock is held. Links of
		// every page go before the master rows, because the subquery finds them through the master
		// rows.
		String sql = String
				.format("delete from cp_list_requestd_det "
						+ "where request_seq in (select req from cp_list_request_mstr "
						+ "where request='%1$s' and _member_id=%2$s)", request,
						memberId());
		Logger.d(getClass(), "delete expire list cache : " + sql);
		getDb().execSQL(sql);

		sql = String.format(
				"delete from cp_list_request_mstr "
						+ "where request='%1$s' and _member_id=%2$s", request,
				memberId());
		Logger.d(getClass(), "delete expire list cache : " + sql);
		getDb().execSQL(sql);
	}

	/**
	 * 删除一个类别列表的缓存，包括list，如果且仅当table空的话drop table
	 * 
	 * @param api
	 *            具体api
	 */
	public void deleteListCache(Api api) {
		deleteListCache(api, true);
	}

	/**
	 * 删除一个类别列表的缓存，包括list，如果且仅当table空的话drop table
	 * 
	 * @param api
	 *            具体api
	 * @param dropTable
	 *            是否需要删除table
	 */
	private void deleteListCache(Api api, boolean dropTable) {
		mSyncLock.lock();
		try {
			// Link rows are removed before the master rows their subquery depends on, then this
			// entity's cached rows are removed.
			String sql = String.format("delete from cp_list_requestd_det "
					+ "where request_seq in (select req from cp_list_request_mstr "
					+ "where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s')", mEntityId, api.ns, api.name);
			getDb().execSQL(sql);

			sql = String.format(
					"delete from cp_list_request_mstr where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s'", mEntityId, api.ns,
					api.name);
			getDb().execSQL(sql);

			String table = tableNameForApi(api);
			if (!existCacheTable(table)) {
				return;
			}

			String sql2 = String.format(
					"delete from %1$s where _entity_id=%2$d ", table, mEntityId);
			getDb().execSQL(sql2);

			// The table is dropped only when no rows of any entity remain, so other entities' rows
			// keep it alive.
			if (dropTable) {
				sql2 = String.format("select count(*) from %1$s ", table);
				Cursor cursor = getDb().rawQuery(sql2, null);

				if (cursor != null) {
					cursor.moveToFirst();
					if (cursor.getInt(0) == 0) {
						sql2 = String.format("drop table if exists %1$s ",
								table);
						getDb().execSQL(sql2);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 删除一个api的detail缓存
	 * 
	 * @param api
	 *            具体api
	 */
	public void deleteDetailCache(Api api) {
		mSyncLock.lock();
		try {
			// Removes this entity's detail rows for the API across all members.
			String sql = String.format(
					"delete from cp_detail_cache "
							+ "where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s'",
					mEntityId, api.ns, api.name);
			getDb().execSQL(sql);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 删除不再被list请求引用的缓存数据
	 * 
	 * @param api
	 *            api
	 * @param entity_id
	 *            entity_id
	 */
	private void deleteUnUsedListCache(Api api, int entity_id) {
		String table = tableNameForApi(api);
		if (!existCacheTable(table)) {
			return;
		}

		// Removes this entity's rows that no remaining page of the same API links to. It takes no
		// lock; its only caller here holds it.
		String sql = String
				.format("delete from %1$s where _entity_id=%2$d and _cache_seq not in "
						+ "(select cache_seq from cp_list_requestd_det,cp_list_request_mstr where entity_id=%3$d and request_seq=cp_list_request_mstr.req and api_ns='%4$s' and api_name='%5$s')",
						table, entity_id, entity_id, api.ns, api.name);
		getDb().execSQL(sql);
	}

	/**
	 * delete older than 60*60*24*30 seconds
	 */
	public void deleteExpiredTempCache() {
		mSyncLock.lock();
		long old_time = System.currentTimeMillis() / 1000;
		try {
			// The threshold is now minus 2,592,000 seconds (30 days): at a clock of 3,000,000,
			// only pages whose expire is below 407,200 are purged.
			old_time = old_time - 60 * 60 * 24 * 30;
			String sql = "select req,entity_id, api_ns, api_name from cp_list_request_mstr "
					+ "where expire<" + old_time;
			Cursor cursor = getDb().rawQuery(sql, null);
			// A single Api object is reused, with ns and name overwritten for each expired page
			// before pruning.
			Api api = new Api();
			int request_seq;
			int entity_id;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					request_seq = cursor.getInt(cursor
							.getColumnIndex("req"));
					entity_id = cursor.getInt(cursor
							.getColumnIndex("entity_id"));
					api.ns = cursor.getString(cursor
							.getColumnIndex("api_ns"));
					api.name = cursor.getString(cursor
							.getColumnIndex("api_name"));

					// For each expired page: its links, then the master row, then rows of that API
					// that no remaining page links to.
					sql = String.format(
							"delete from cp_list_requestd_det "
									+ "where request_seq=%1$d", request_seq);
					getDb().execSQL(sql);

					sql = String.format(
							"delete from cp_list_request_mstr where req=%1$d",
							request_seq);
					getDb().execSQL(sql);

					deleteUnUsedListCache(api, entity_id);
				}
				cursor.close();
				sql = "delete from cp_detail_cache where expire<" + old_time;

			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 读取table的名字
	 * 
	 * @param api
	 *            api
	 * @return 表名
	 */
	public String tableNameForApi(Api api) {
		// Example: ns "user" and name "list" give "cache_user_list"; when language-sensitive with
		// accept language "zh-CN", the result is "cache_user_list_zh_CN", so each language gets
		// its own table.
		String lan = "";
		if (api.languageSensitive) {
			lan = "_" + ClientResourceUtils.getMafAcceptLanguage().replaceAll("-", "_");
		}
		return "cache_" + api.ns + "_" + api.name + lan;
	}

	/**
	 * 是否存在某个Cache的table
	 * 
	 * @param table
	 *            表名
	 * @return 如果存在,返回true,如果不存在,返回false
	 */
	public boolean existCacheTable(String table) {
		return DbManager.instance().existTable(table);
	}

	/**
	 * 是否存在某个Cache的table
	 * 
	 * @param api
	 *            请求
	 * @return 如果存在,返回true,如果不存在,返回false
	 */
	public boolean existCacheTable(Api api) {
		String table = tableNameForApi(api);
		return DbManager.instance().existTable(table);
	}

	/**
	 * 猜测row的字段
	 * 
	 * @param rowData
	 *            给定rowData
	 * @return 给定字段
	 */
	public Map<String, String> guessDict(Map<String, Object> rowData) {
		// Only Integer and Double map to numeric types; a Long, Boolean or null value becomes
		// varchar. Keys pass through toDbField, so "a.b" becomes column "a__b".
		Map<String, String> dict = new HashMap<String, String>();
		Object guessType = null;
		for (String key : rowData.keySet()) {
			guessType = rowData.get(key);
			if (guessType instanceof Integer) {
				dict.put(toDbField(key), "int");
			} else if (guessType instanceof Double) {
				dict.put(toDbField(key), "double");
			} else {
				dict.put(toDbField(key), "varchar");
			}
		}
		return dict;
	}

	/**
	 * 获取list
	 * 
	 * @param condition
	 *            查询条件
	 * @param api
	 *            api
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页多少条记录
	 * @return 搜索结果
	 */
	public List<Map<String, Object>> listResultWithCondition(String condition,
			Api api, int page, int pageSize) {
		// Delegates without the member filter, so rows of every member are returned.
		return listResultWithCondition(condition, api, false, page, pageSize);
	}

	/**
	 * 获取满足条件的列表大小
	 * 
	 * @param condition
	 *            查询条件
	 * @param api
	 *            api
	 * @return 满足条件的列表个数
	 */
	public int listResultCountWithCondition(String condition, Api api,
			boolean isHavingMemId) {
		// Runs count(*) through listResultFieldWithCondition; a missing table or a failed query
		// gives "", which becomes 0.
		String tmp = listResultFieldWithCondition("count(*)", condition, api,
				isHavingMemId);
		return TextUtils.isEmpty(tmp) ? 0 : Integer.parseInt(tmp);

	}

	/**
	 * 获取标志
	 * 
	 * @param field
	 *            字段名
	 * @param condition
	 *            查询条件
	 * @param api
	 *            api
	 * @return 列表中对应字段的内容
	 */
	public String listResultFieldWithCondition(String field, String condition,
			Api api, boolean isHavingMemId) {
		// Runs without the lock. condition is a raw SQL predicate, and an empty one becomes " 1=1
		// ". With isHavingMemId, rows of the current member and rows with member id '0' are
		// included. Only the first column of the first row is returned.
		String value = "";
		try {
			if (StringUtils.isEmpty(condition)) {
				condition = " 1=1 ";
			}

			String member = "";
			if (isHavingMemId) {
				String sql = String.format(" _member_id in ('%1$s','0') and ",
						memberId());
				member = sql;
			}

			String table = tableNameForApi(api);
			if (existCacheTable(table)) {
				String query = String.format(
						"select %1$s from %2$s where %3$s %4$s ",
						toDbField(field), table, member, condition);
				Cursor cursor = getDb().rawQuery(query, null);
				if (cursor != null) {
					cursor.moveToNext();
					value = cursor.getString(0);
					cursor.close();
				}
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
		return value;
	}

	/**
	 * 获取list
	 * 
	 * @param condition
	 *            查询条件
	 * @param api
	 *            api
	 * @param isHavingMemId
	 *            是否需要从mem_id过滤
	 * @return 搜索结果
	 */
	public List<Map<String, Object>> listResultWithCondition(String condition,
			Api api, boolean isHavingMemId, int page, int pageSize, String... args) {
		mSyncLock.lock();
		List<Map<String, Object>> resultSet = new ArrayList<Map<String, Object>>();
		try {
			if (StringUtils.isEmpty(condition)) {
				condition = " 1=1 ";
			}

			String member = "";
			if (isHavingMemId) {
				String sql = String.format(" _member_id in ('%1$s','0') and ",
						memberId());
				member = sql;
			}

			String table = tableNameForApi(api);
			if (!existCacheTable(table)) {
				return resultSet;
			}
			String sql = String.format("select * from %1$s where  %2$s %3$s",
					table, member, condition);
			// Example: page 2 with pageSize 20 gives limit 20 offset 40; a pageSize of 0 returns
			// every match. args bind the ? placeholders inside condition.
			if (pageSize != 0) {
				sql = String.format("select * from %1$s where %2$s %3$s "
						+ "limit %4$d offset %5$d ", table, member, condition,
						pageSize, page * pageSize);
			}

			querySqlToList(resultSet, sql, args);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
		return resultSet;
	}

	// Current member id from MemberWrapper, used to keep each member's cached rows apart.
	private String memberId() {
		return MemberWrapper.instance().getId();
	}

	/**
	 * 让某个api的所有缓存过期
	 * 
	 * @param api
	 *            api
	 */
	public void setExpireForApi(Api api) {
		mSyncLock.lock();
		try {
			// set list cache expire
			Object[] values = new Object[] { api.ns, api.name };
			// Setting expire to 0 makes the next isDateExpire check true while keeping the data;
			// this applies to all entities and members of the API.
			String sql = "update cp_list_request_mstr set expire=0 where api_ns=? and api_name=?";
			getDb().execSQL(sql, values);

			// set detail cache expire
			sql = "update cp_detail_cache set expire=0 where api_ns=? and api_name=?";
			getDb().execSQL(sql, values);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 根据apiNs删除所有list和detail请求缓存
	 * 
	 * @param apiNs
	 *            待删除的apiNs
	 */
	public void deleteCacheForApiNs(String apiNs) {
		mSyncLock.lock();
		try {
			// The same two values bind api_ns and member in both statements. Links go first,
			// because their subquery reads the master rows deleted next.
			Object[] values = new Object[] { apiNs, memberId() };
			getDb().execSQL(
					"delete from cp_list_requestd_det where request_seq in "
							+ "(select req from cp_list_request_mstr where api_ns=? and _member_id=?)",
					values);
			deleteCacheForApiNs("cp_list_request_mstr", apiNs);
			getDb().execSQL(
					"delete from cp_detail_cache where api_ns=? and member_id=?",
					values);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	// Deletes the master rows of the namespace for the current member only.
	private void deleteCacheForApiNs(String requestTable, String apiNs) {
		String sql = "delete from " + requestTable + " where api_ns='" + apiNs
				+ "' and _member_id=" + memberId();
		getDb().execSQL(sql);
	}

	/**
	 * 为某个apiNs添加inform
	 * 
	 * @param api
	 *            api
	 * @param param
	 *            参数列表
	 */
	public void addInformWithApiNs(Api api, String param) {
		mSyncLock.lock();
		try {
			// Upsert: the row is updated when one already exists for the API; otherwise a new row
			// is inserted, with entity_id left to its schema default.
			String sql = "select count(*) from cp_inform where api_ns=\""
					+ api.ns + "\" and api_name=\"" + api.name + "\"";
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
					sql = "update cp_inform set param=? "
							+ "where api_ns=? and api_name=?";
					Object[] values = new Object[] { param, api.ns,
							api.name };

					Logger.d(
							getClass(), "update:" + sql);

					getDb().execSQL(sql, values);
				} else {
					sql = "insert into cp_inform(api_ns,api_name,param) "
							+ "values(?,?,?)";
					Object[] values = new Object[] { api.ns, api.name,
							param };

					Logger.d(
							getClass(), "insert:" + sql);

					getDb().execSQL(sql, values);
				}
				cursor.close();
			}

		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 删除某个ApiNs的inform
	 * 
	 * @param api
	 *            api
	 */
	public void deleteInformWithApiNs(Api api) {
		mSyncLock.lock();
		try {
			String sql = "delete from cp_inform where api_ns=? and api_name=?";
			Object[] values = new Object[] { api.ns, api.name };

			Logger.d(getClass(),
					"delete:" + sql);

			getDb().execSQL(sql, values);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
	}

	/**
	 * 获取所有inform
	 * 
	 * @return inform列表,每项包含api_ns,api_name,api_param
	 */
	public List<Map<String, Object>> informList() {
		mSyncLock.lock();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			String sql = "select * from cp_inform ";
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Map<String, Object> record = new HashMap<String, Object>();
						String api_ns = cursor.getString(cursor
								.getColumnIndex("api_ns"));
						record.put("api_ns", api_ns);
						String api_name = cursor.getString(cursor
								.getColumnIndex("api_name"));
						record.put("api_name", api_name);
						// The param column is exposed under the key api_param.
						String param = cursor.getString(cursor
								.getColumnIndex("param"));
						record.put("api_param", param);
						list.add(record);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		} finally {
			mSyncLock.unlock();
		}
		return list;
	}

	/**
	 * 替换字段中的"."
	 * 
	 * @param field
	 *            待替换的string
	 * @return 替换之后的结果
	 */
	private String toDbField(String field) {
		// Column names avoid ".", so "a.b" is stored as "a__b"; formDbField reverses this, which
		// also turns a genuine "__" in a field name into ".".
		return field.replace(".", "__");
	}

	private String formDbField(String field) {
		return field.replace("__", ".");
	}

	/**
	 * 修改列的类型
	 * 
	 * @param table
	 *            需要修改的表名
	 * @param column
	 *            列名
	 * @param encryptMap
	 *            加密字段
	 * @param dataType
	 *            数据类型
	 */
	private void alterEncryptColumn(String table, String column,
			Map<String, String> encryptMap, String dataType) {
		// Acts only when an encrypt list was given, the column is in it, and its guessed type is
		// not varchar, since encrypted values are stored as Base64 text.
		if (encryptMap != null && !encryptMap.isEmpty()
				&& !"varchar".equals(dataType)
				&& encryptMap.containsKey(column)) {
			StringBuffer sql = new StringBuffer();
			sql.append("alter table " + table + " alter column ");
			sql.append(toDbField(column) + " varchar not null");
			getDb().execSQL(sql.toString());
		}
	}

	/**
	 * 将list转换为map
	 * 
	 * @param encryptList
	 *            加密list
	 * @return 转换后的map,list为null时返回null
	 */
	private Map<String, String> list2Map(List<String> encryptList) {
		// A null list stays null, so alterEncryptColumn skips its type change.
		Map<String, String> map = null;
		if (encryptList != null) {
			map = new HashMap<String, String>();
			for (String name : encryptList) {
				map.put(name, name);
			}
		}
		return map;
	}

	/**
	 * getColumnNames
	 * 
	 * @param tableName
	 *            TABLE名
	 * @return 返回String 集合
	 */
	private String[] getColumnNames(String tableName) {
		// The select * cursor is used only for its column names; null when no cursor is returned.
		String sql = "select * from " + tableName;
		Cursor cursor = getDb().rawQuery(sql, null);
		String[] fieldsNames = null;
		if (cursor != null) {
			fieldsNames = cursor.getColumnNames();
			cursor.close();
		}

		return fieldsNames;
	}
}
