/*
 * Queues HTTP write requests that fail, or that need a login while the member is logged out, in
 * two SQLite tables and replays them later. The master table holds one row per API namespace and
 * name; its seq serves as pendingType, and the row also stores the related cache API and a
 * needLogin flag. The detail table holds one row per request, with key, ref, url, method and JSON
 * fields. sendRequest tries to send first and otherwise calls savePendingRequest, which writes the
 * rows and calls notifyJob. notifyJob starts a worker that runs sendPendingJob to resend rows,
 * expire the related cache and purge finished rows, while the list and total methods read queued
 * rows back by API and reference type.
 */
package com.nd.smartcan.datalayer.pending;

import android.database.Cursor;
import android.os.Message;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IHttpClientInterface;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.ActionCallBack;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.datalayer.tools.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可缓存的请求，增对发送前和发送后如何处理进行了约定.
 */
public class PendingRequest {
    /**
     * When true, which is the default, savePendingRequest always inserts a new detail row even if
     * the key is already queued. When false, the existing row with the same pendingType and key is
     * updated in place.
     */
    private boolean mDuplicate = true;
    /**
     * 主表名.
     */
    private static final String kMasterTable = "pendingRequest_mstr";
    /**
     * 详情表名.
     */
    private static final String kDetailTable = "pendingRequest_det";
    
    /**
     * Its ns and name select the master row in every lookup and list query, so it must be set
     * through setApi or initWithApi before those are called; getPendingType reads its fields
     * outside its try block.
     */
    private Api mPendingApi;
    private String mReferenceType; //数据分组信息（为客户自定处理，如删除，获取时需要按照分组信息进行）
    private Api mRelateCacheApi; //数据缓存更新时用到的API
    /**
     * Database handle, filled lazily by getDb and then reused.
     */
    private ISQLiteDb mDb;
    /**
     * Written to the master row as needLogin 0 or 1. It decides whether sendRequest may send
     * immediately and whether sendPendingJob replays the API's rows while the member is logged
     * out.
     */
    private boolean mNeedLogin;
    /**
     * 设置发送地址.
     * @param pApi 发送地址
     */
    public void setApi(final Api pApi) {
        this.mPendingApi = pApi;
    }

    /**
     * 产生默认实例.
     */
    static PendingRequest mDaemonInstance = null;

    /**
     * 默认实例.
     * @return PendingRequest
     */
    public static PendingRequest daemonInstance() {
        // Lazily creates one shared instance under a class lock. The instance has no Api, so
        // setApi must be called before it can query.
        if (mDaemonInstance == null) {
            synchronized (PendingRequest.class) {
                if (mDaemonInstance == null) {
                    mDaemonInstance = new PendingRequest();
                }
            }
        }
        return mDaemonInstance;
    }
    /**
     * 实例化一个PendingRequest，用于发送和维护一个api的pending数据.
     * 如果需要获取所有pending数据，不要传递referenceType
     * @param pApi
     * @return
     */
    public static PendingRequest initWithApi(final Api pApi){
        // Every initWithApi overload sets needLogin to false and leaves no related cache API. The
        // overloads that take no referenceType leave it null, so listing and counting do not
        // filter by ref.
        return initWithApi(pApi, true);
    }
    public static PendingRequest initWithApi(final Api  pApi, final String referenceType){
        return initWithApi(pApi, referenceType, true);
    }
    public static PendingRequest initWithApi(final Api  pApi, final boolean allowDuplicate) {
        PendingRequest pr = new PendingRequest();
        pr.setApi(pApi);
        pr.setReferenceType(null);
        pr.setNeedLogin(false);
        pr.setRelateCacheApi(null);
        pr.setAllowDuplicate(allowDuplicate);
        return pr;
    }
    public static PendingRequest initWithApi(final Api  pApi,
            final String referenceType,
            final boolean allowDuplicate){
        PendingRequest pr = new PendingRequest();
        pr.setApi(pApi);
        pr.setReferenceType(referenceType);
        pr.setNeedLogin(false);
        pr.setRelateCacheApi(null);
        pr.setAllowDuplicate(allowDuplicate);
        return pr;
    }
    /**
     * 获取数据邦定器.
     * @return ISQLiteDb
     */
    private ISQLiteDb getDb() {
        // The handle comes from DbManager on first use and is kept for every later statement on
        // this instance.
        if (mDb == null) {
            mDb = DbManager.instance().getDb();
        }
        return mDb;
    }

    /**
     * 转义SQL字符串字面量中的单引号，null原样返回.
     * @param pValue 原始值
     * @return 转义后的值
     */
    private static String escapeSql(final String pValue) {
        // Doubling single quotes keeps a value inside its quoted SQL literal; for example it's
        // becomes it''s.
        return pValue == null ? null : pValue.replace("'", "''");
    }
    
    /**
     * 判断是否存在pendingRequestKey.
     * @param pKey
     * @return
     */
    public boolean existPendingRequestKey(final String pKey) {
        // Returns false without touching the detail table when the API has no master row
        // (pendingType 0). A failed query is logged and also gives false.
        boolean isExist = false;
        int pendingType = getPendingType();
        if (pendingType > 0) {
            StringBuffer sql = new StringBuffer().append("select count(*) from " + kDetailTable 
                    + " where pendingType = "+pendingType + " and key='"+ escapeSql(pKey)+"'");
            try {
                Cursor cursor = this.getDb().rawQuery(sql.toString(), null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int count = cursor.getInt(0);
                        if (count > 0) {
                            isExist = true;
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.w(this.getClass(), e.getMessage() + "");
            }
        }
        return isExist;
    }
    /**
     * 获取pendingType.
     * @return
     */
    private int getPendingType() {
        // Callers treat 0 as meaning no master row exists for this API's ns and name. A query
        // error is logged and also leaves 0.
        int pendingType = 0;
        StringBuffer sql = new StringBuffer().append("select seq from " + kMasterTable
                + " where api_ns='" + escapeSql(mPendingApi.ns) + "' and api_name='" + escapeSql(mPendingApi.name) + "'");
        try {
            Cursor cursor = this.getDb().rawQuery(sql.toString(), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    pendingType = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(this.getClass(), e.getMessage() + "");
        }
        return pendingType;
    }
    /**
     * 创建PendingType.
     * @param pHttpClient http client.
     * @return 0表示失败
     */
    private int createPendingTypeIfNotExist(final IHttpClientInterface pHttpClient) {
        int pendingType = 0;
        int needLogin = 0;
        if (this.isNeedLogin()) {
            needLogin = 1;
        }
        if (pHttpClient != null) {
            pHttpClient.getFinalUrl();
        }
        // Without a related cache API, a new Api is used, so the cp_api columns are filled from
        // its ns and name and null is not dereferenced.
        Api theCacheApi = getRelateCacheApi();
        if (theCacheApi == null) {
            theCacheApi = new Api();
        }
        try {
            String checkSql = "select seq from " + kMasterTable + " where api_ns='" + escapeSql(mPendingApi.ns)
                    + "' and api_name='" + escapeSql(mPendingApi.name) + "'";
            // If a master row already exists, its seq is reused and its needLogin and cache API
            // are overwritten. The latest settings therefore apply to every detail row already
            // queued under it.
            Cursor cursor = this.getDb().rawQuery(checkSql, null);
            if (cursor != null && cursor.moveToFirst()) {
                pendingType = cursor.getInt(0);
                cursor.close();
                StringBuffer sql = new StringBuffer().append("update " + kMasterTable 
                        + " set needLogin=" + needLogin + ","
                        + "cp_api_ns='" + escapeSql(theCacheApi.ns)+ "',"
                        + "cp_api_name='" + escapeSql(theCacheApi.name) + "' where seq=" + pendingType);
                this.getDb().execSQL(sql.toString());
            } else {
                StringBuffer sql = new StringBuffer().append("insert into " + kMasterTable 
                        + "(api_ns,api_name,cp_api_ns,cp_api_name,needLogin) values ("
                        + "'" + escapeSql(mPendingApi.ns)  + "',"
                        + "'" + escapeSql(mPendingApi.name) + "',"
                        + "'" + escapeSql(theCacheApi.ns) + "',"
                        + "'" + escapeSql(theCacheApi.name) + "',"
                        + needLogin + ")");
                this.getDb().execSQL(sql.toString());
                // The new seq is read back as max(seq), which is only correct if no other master
                // insert happened between the two statements.
                String sql2 = "select max(seq) from " + kMasterTable;
                Cursor retCursor = this.getDb().rawQuery(sql2, null);
                if (retCursor != null) {
                    if (retCursor.moveToFirst()) {
                        pendingType = retCursor.getInt(0);
                    }
                    retCursor.close();
                }
            }
         } catch (Exception e) {
             Logger.w(this.getClass(), e.getMessage() + "");
         }
        return pendingType;
    }
    /**
     * 当需要登录，但是未登录时，加入Pending缓冲.
     * @param pHttpClient 请求.
     * @param theKey 标识.
     * @return 如果成功，则返回true;如果失败，则返回false
     */
    public boolean sendRequest(final IHttpClientInterface pHttpClient, final String theKey) {
        // Uses the instance's current reference type as the ref stored with the row.
        return sendRequest(pHttpClient, theKey, getReferenceType());
    }

    /**
     * 加入pending队列中.
     * @param pHttpClient 请求
     * @param theKey 主键
     * @return 成功返回true
     */
    public boolean sendRequest(final IHttpClientInterface pHttpClient, final String theKey, 
            final String pRef) {
        boolean retr = false;
        // The request is sent now if no login is needed or the member is logged in. True is
        // returned only when that send succeeds. A send error, or a login that is needed but
        // missing, queues the request and returns false.
        if (!isNeedLogin() || MemberWrapper.instance().isLogin()) {
            pHttpClient.sendRequest();
            if (pHttpClient.isError()) { // 出现了错误。
                savePendingRequest(pHttpClient, theKey, pRef);
            } else {
                // A successful write may change data that another API has cached, so that related
                // API's cache is marked as expired.
                setCacheProxyExpire();
                retr = true;
            }
        } else {
            savePendingRequest(pHttpClient, theKey, pRef);
        }
        return retr;
    }
    /**
     * 使当前url对应的缓存数据过期.
     */
    public void setCacheProxyExpire() {
        setCacheProxyExpire(getRelateCacheApi());
    }
    /**
     * 使pApi对应的缓存数据过期.
     * @param pApi
     */
    public void setCacheProxyExpire(final Api pApi) {
        CacheProxyDb.instance().setExpireForApi(pApi);
    }
    
    /**
     * 保持Pending请求.
     * @param pHttpClient 请求.
     * @param theKey 标识.
     */
    public void savePendingRequest(final IHttpClientInterface pHttpClient, final String theKey,
            final String pRef) {
        // The master row is created or updated first, so the detail row gets a valid pendingType
        // and the existence check below looks under that row.
        int pendingType = this.createPendingTypeIfNotExist(pHttpClient);
        boolean isExists = this.existPendingRequestKey(theKey);
        String method = escapeSql(pHttpClient.getMethodString());
        String fields = escapeSql(pHttpClient.getPostFields());
        String url = escapeSql(pHttpClient.getFinalUrl());
        String sql;
        // With duplicates allowed, saving key a twice gives two detail rows, and both are
        // replayed. With duplicates off, the second save overwrites the url, method, fields and
        // ref of the first row.
        if (!isExists || allowDuplicate()) {
            sql = "insert into " + kDetailTable + "(pendingType,key,ref,url,method,fields) values ("
                    + pendingType + ",'" + escapeSql(theKey) + "','"
                    + escapeSql(pRef) + "','"
                    + url + "','"
                    + method + "','"
                    + fields + "')";
        } else {
            sql = "update " + kDetailTable + " set fields='" + fields + "'," 
                    + "ref='" + escapeSql(pRef) + "',"
                    + "method='" + method + "'," 
                    + "url='"+url+"' where pendingType=" + pendingType + " and key='" + escapeSql(theKey) + "'";
        } 
        // This statement is outside any try, so a database error propagates to the caller and
        // notifyJob is not reached.
        getDb().execSQL(sql);
        notifyJob();
    }
    /**
     * 删除指定的Pending数据.
     * @param theSeq 内部主键.
     */
    public void deletePendingByInnerSeq(final int theSeq) {
        // seq is the detail row's own key, so this deletes that row whatever API it belongs to.
        String sql = "delete from " + kDetailTable + " where seq=" + theSeq;
        this.getDb().execSQL(sql);
    }
    /**
     * 根据标识删除Pending数据.
     * @param theKey 标识.
     */
    public void deletePendingByKey(final String theKey) {
        // Deletion is limited to this API's pendingType, looked up again on each call.
        String sql = "delete from " + kDetailTable + " where pendingType=" + getPendingType() 
                + " and key='" + escapeSql(theKey) + "'";
        this.getDb().execSQL(sql);
    }
    
    public void deletePendingByReference(final String theRef) {
        String sql = "delete from " + kDetailTable + " where pendingType=" + getPendingType() 
                + " and ref='" + escapeSql(theRef) + "'";
        this.getDb().execSQL(sql);
    }
    /**
     * 删除所有Pending数据.
     */
    public void deleteAllPendingJob() {
        // pendingType is looked up once, and the details are removed before their master row.
        int pendingType = this.getPendingType();
        String sql = "delete from " + kDetailTable + " where pendingType=" + pendingType;
        this.getDb().execSQL(sql);
        sql = "delete from " + kMasterTable + " where seq=" + pendingType;
        this.getDb().execSQL(sql);
    }
    /**
     * 获取所有Pending job.
     * @return pending job数组.
     */
    public List<Map<String, Object>> allPendingJob() {
        // A page size of 0 adds no limit clause, so every matching row is returned.
        return this.listPendingJob(this.getReferenceType(), 0, 0);
    }
    public List<Map<String, Object>> allPendingJob(final String pReferenceType) {
        return this.listPendingJob(pReferenceType, 0, 0);
    }
    /**
     * 分页获取.
     * @param pIndex 分页索引
     * @param pPageSize 分页大小
     * @return 列表结果
     */
    public List<Map<String, Object>> listPendingJobPage(final int pIndex, final int pPageSize) {
        return this.listPendingJob(this.getReferenceType(), pIndex, pPageSize);
    }
    /**
     * 支持分页和按类型获取pendingJob.
     * @param theReferenceType 类型
     * @param pIndex 分页索引
     * @param pPageSize 分页大小
     * @return 列表结果
     */
    private List<Map<String, Object>> listPendingJob(String theReferenceType, 
            final int pIndex, final int pPageSize) {
        // A non-null reference type passed here is also stored on the instance. Later calls to
        // total() and to the two-argument sendRequest therefore filter by it or store it as well.
        if (theReferenceType != null) {
            this.setReferenceType(theReferenceType);
        }
        String condition = "";
        // A null or empty reference type adds no ref filter, so every queued row of the API is
        // included.
        if (!StringUtils.isEmpty(theReferenceType)) {
            condition = " and ref='" + escapeSql(theReferenceType) + "' ";
        }
        String limitPage = "";
        if (pPageSize > 0) {
            // pIndex is a zero-based page number; for example pIndex 2 with page size 10 gives
            // limit 10 offset 20, which is rows 21 to 30.
            limitPage = " limit " + pPageSize + " offset  " + pIndex * pPageSize;
        }
        List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
        // Joins detail rows to their master row through pendingType, keeps only this API, and
        // orders them newest first by detail seq.
        StringBuffer sql = new StringBuffer().append(
            "select * from " 
                + kMasterTable + "," + kDetailTable
               + " where pendingType=pendingRequest_mstr.seq and api_ns='" + escapeSql(mPendingApi.ns) + "'"
               + " and api_name='" + escapeSql(mPendingApi.name) + "' " + condition
               + " order by pendingRequest_det.seq desc " + limitPage 
        );
        try {
            Cursor cursor = this.getDb().rawQuery(sql.toString(), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only the fields column is returned, parsed from JSON into one map per
                        // queued request; url, method and key are not part of the result.
                        String fields = cursor.getString(cursor.getColumnIndex("fields"));
                        Json2Std json2Std = new Json2Std(fields);
                        retList.add(json2Std.getResultMap());
                    } while(cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(this.getClass(), e.getMessage() + "");
        }
        return retList;
    }
    /**
     * 获取总数.
     * @return pending总数.
     */
    public int total() {
        String condition = "";
        // Uses the same ref rule as listPendingJob, so the count equals the size of the unpaged
        // list for the same reference type.
        if (this.getReferenceType() != null && !this.getReferenceType().equals("")) {
            condition = " and ref='" + escapeSql(this.getReferenceType())+ "' ";
        }
        StringBuffer sql = new StringBuffer().append(
                "select count(*) from " 
                        + kMasterTable + "," + kDetailTable 
                       + " where pendingType=pendingRequest_mstr.seq and api_ns='" + escapeSql(mPendingApi.ns) + "'"
                       + " and api_name='" + escapeSql(mPendingApi.name) + "' " + condition
        );
        int total = 0;
        try {
            Cursor cursor = this.getDb().rawQuery(sql.toString(), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    total = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(this.getClass(), e.getMessage() + "");
        }
        
        return total;
    }
    
    /**
     * Sets up the worker named sendPendingJob so that its job callback casts the originating
     * message's obj to a map and runs sendPendingJob. The worker needs network, quits when
     * finished and uses an interval of 60*60 = 3600. The default parameter is an empty map, which
     * sendPendingJob does not read.
     */
    public void notifyJob() {
        HashMap<String, Object> thePendingRequest = new HashMap<String, Object>();
        WorkerThread worker = WorkerThread.workerWithName("sendPendingJob");
        
        ICallbackable f = new ICallbackable() {
            @Override
            public Object handleCallBack(final Message pResponseMsg,
                    final Message pOriginateMsg) {
                Object httpWorkerRet = pOriginateMsg.obj;
                sendPendingJob((Map<String, Object>) httpWorkerRet);
                return null;
            }
        };
     
        worker.setJobEntry(new ActionCallBack(f, null));
        worker.setNeedNetwork(true);
        worker.setQuitOnFinished(true);
        worker.setTimeInterval(60 * 60);
        worker.setDefaultParam(thePendingRequest);
        worker.startThread();
    }
    
    /**
     * 发送所有未执行工作.
     */
    public boolean sendPendingJob(final Map<String, Object> pParam) {
        // When logged out, only master rows with needLogin 0 are replayed; when logged in, rows
        // with 0 or 1 are replayed.
        String loginFilter = "0";
        if (MemberWrapper.instance().isLogin()) {
            loginFilter = "0,1";
        }
        Logger.i(this.getClass(), "b0");
        // One Api object is reused for every master row; its ns and name are overwritten before
        // that row's details are sent, so cache expiry targets the current row's related API.
        Api tmpApi = new Api();
        String pendingSql = "select * from " + kMasterTable + " where needLogin in (" + loginFilter + ") ";
        try {
            Logger.i(this.getClass(), "bb0:" + pendingSql);
            Cursor pendingCursor = getDb().rawQuery(pendingSql, null);
            if (pendingCursor != null) {
                if (pendingCursor.moveToFirst()) {
                    do {
                        pendingCursor.getString(pendingCursor.getColumnIndex("api_name"));
                        int pendingType = pendingCursor.getInt(pendingCursor.getColumnIndex("seq"));
                        tmpApi.ns = pendingCursor.getString(pendingCursor.getColumnIndex("cp_api_ns"));
                        tmpApi.name = pendingCursor.getString(pendingCursor.getColumnIndex("cp_api_name"));
                        
                        // Selects every detail row of this master row. The outer query does not
                        // filter by mPendingApi, so one run replays queued requests for every API.
                        StringBuffer sql = new StringBuffer().append("select * from " 
                                + kDetailTable + " where pendingType=" 
                                + pendingType);
                        try {
                            Cursor cursor = getDb().rawQuery(sql.toString(), null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        int seq = cursor.getInt(cursor.getColumnIndex("seq"));
                                        String fields = cursor.getString(cursor.getColumnIndex("fields"));
                                        String method = cursor.getString(cursor.getColumnIndex("method"));
                                        String url  = cursor.getString(cursor.getColumnIndex("url"));
                                        // The request is rebuilt from the stored url, method and
                                        // JSON fields.
                                        HttpWrapper httpClient = new HttpWrapper(url);
                                        httpClient.setMethod(method);
                                        httpClient.addPostJsonMap(fields);
                                        httpClient.sendRequest();
                                        // A successful row is only marked deleted=1 here and is
                                        // purged after all loops finish. A failed row stays
                                        // unmarked and is tried again on the next run.
                                        if (!httpClient.isError()) {
                                            String deleteSql = "update " + kDetailTable + " set deleted=1 where seq=" + seq;
                                            getDb().execSQL(deleteSql);
                                            this.setCacheProxyExpire(tmpApi);
                                        }
                                    } while (cursor.moveToNext());
                                } else {
                                    // 如果没有待处理的， 即可删除
                                    String deleteSql = "delete from " + PendingRequest.kMasterTable 
                                            + " where seq=" + pendingType;
                                    getDb().execSQL(deleteSql);
                                }
                                    cursor.close();
                            }
                        } catch (Exception e) {
                            Logger.w(this.getClass(), e.getMessage() + "");
                        }
                    } while (pendingCursor.moveToNext());
                }
                pendingCursor.close();
            }
        } catch (Exception e) {
            Logger.w(this.getClass(), e.getMessage() + "");
        }
        // 删除所有标记为删除的项
        String deleteSql = "delete from " + kDetailTable + " where deleted=1";
        getDb().execSQL(deleteSql); 
        try {
            // True means no rows marked deleted remain after the purge. A counting error, or a
            // nonzero count, returns false.
            String countSql = "select count(*) from " + kDetailTable + " where deleted=1";
            Cursor cursor = getDb().rawQuery(countSql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int tmpCount = cursor.getInt(0);
                    if (tmpCount == 0) {
                        cursor.close();
                        return true;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.w(this.getClass(), e.getMessage() + "");
        }
        return false;
    }
    
    /**
     * 业务完成接口，当业务成功结束后调用.
     */
    public interface HttpComplete {
        void completion(HttpWrapper pRequest);
    }
    
    /**
     * 获取数据请求的地址.
     * @return the mPendingApi
     */
    public Api getApi() {
        return mPendingApi;
    }

    /**
     * Pending的数据可以刷新其它api的缓存数据，api地址讲存储relateCacheApi中.
     * @param pRelateCacheApi the relateCacheApi to set
     */
    public void setRelateCacheApi(final Api pRelateCacheApi) {
        this.mRelateCacheApi = pRelateCacheApi;
    }
    public String getReferenceType() {
        return mReferenceType;
    }
    public void setReferenceType(final String referenceType) {
        this.mReferenceType = referenceType;
    }
    public Api getRelateCacheApi() {
        return mRelateCacheApi;
    }
    public boolean isNeedLogin() {
        return mNeedLogin;
    }
    public void setNeedLogin(final boolean needLogin) {
        this.mNeedLogin = needLogin;
    }
    /**
     * 支持相同的key，添加pending请求，涉及到一个Client连续对某个request字段修改，多次提交的情况.
     * @param dup true:重复提交，则会被添加进请求列表. false: 会根据key进行判断.
     */
    public void setAllowDuplicate(final boolean dup) {
        mDuplicate = dup;
    }
    private boolean allowDuplicate() {
        return mDuplicate;
    }
}
