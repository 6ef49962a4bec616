/*
 * Carries the outcome of one cache proxy fetch: a RequestStat, then either a list page with its
 * global fields and page number or a detail JSON string, plus an error message or exception.
 * Static factories build each kind. Some read CacheProxyDb directly, and those that read by
 * condition or key mark the result useCache. Callers can take the whole list, or walk it row by
 * row with next and resultDictionary, which share the mCursor position starting at -1.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存代理一次取数的结果：状态、列表数据（及全局字段、页号）或详情 JSON、错误信息
 */
public class CacheProxyResult {

    public enum RequestStat {
        /** 服务端取数成功 */
        requestSuccess,
        /** 使用缓存 */
        useCache,
        /** 使用缓存，但缓存已过期需刷新 */
        useCacheNeedRefresh,
        /** 服务端无变化，保留本地缓存 */
        keepLocalCache,
        /** 需要登录 */
        needLogin,
        /** 被踢下线 */
        kickOut,
        /** 无权限 */
        permissionDeny,
        /** 请求失败（服务端返回错误） */
        requestFailed,
        /** 服务端异常 */
        serverFailed,
        /** 网络连接失败 */
        connectFailed,
        /** 增量同步完成 */
        incrementFinish,
        /** 增量同步未完成（还有下一页） */
        incrementNotFinish
    }

    /**
     * Package-private so classes in the same package can set the state after a factory has built
     * the data. The plain list and detail factories leave it null.
     */
    RequestStat mRequestStat;
    /**
     * -1 means next has not been called yet.
     */
    private int mCursor = -1;
    private List<Map<String, Object>> mList;
    private Map<String, Object> mGlobal;
    private String mDetail;
    private int mPage;
    private String mErrorMsg;
    private ResourceException mException;

    public RequestStat getRequestStat() {
        return mRequestStat;
    }

    /** 列表数据（详情结果时为只含详情的一条） */
    public List<Map<String, Object>> getList() {
        // A detail-only result is parsed again into a one-row list on each call, so changes made
        // to that row are not kept. When parsing gives no map, the list is empty.
        if (mList == null && mDetail != null) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = new Json2Std(mDetail).getResultMap();
            if (map != null) {
                list.add(map);
            }
            return list;
        }
        return mList == null ? new ArrayList<Map<String, Object>>() : mList;
    }

    public Map<String, Object> getGlobal() {
        return mGlobal == null ? new HashMap<String, Object>() : mGlobal;
    }

    public String getDetail() {
        return mDetail;
    }

    public int getPage() {
        return mPage;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public ResourceException getException() {
        return mException;
    }

    /** 是否带有可用的数据 */
    public boolean hasData() {
        // Only these three states count as having data. keepLocalCache and the increment states do
        // not count, even when rows are set.
        return mRequestStat == RequestStat.requestSuccess || mRequestStat == RequestStat.useCache
                || mRequestStat == RequestStat.useCacheNeedRefresh;
    }

    /** 移到下一行，没有下一行时为 false */
    public boolean next() {
        // The first call moves from -1 to row 0, so looping while next() returns true visits every
        // row once. For a detail-only result, each call parses the detail again.
        if (mCursor + 1 < getList().size()) {
            mCursor++;
            return true;
        }
        return false;
    }

    /** 当前行（还未 next 时为第一行），没有数据时为空 Map */
    public Map<String, Object> resultDictionary() {
        List<Map<String, Object>> list = getList();
        // Before the first next, the cursor -1 is treated as 0, so the first row is returned
        // either way.
        int index = Math.max(mCursor, 0);
        return index < list.size() ? list.get(index) : new HashMap<String, Object>();
    }

    /** 按条件（SQL where 子句）查询某接口缓存表中的行：limit 条，跳过 offset 条 */
    public static CacheProxyResult listResultWithCondition(String condition, Api api, boolean isHavingMemId,
                                                           int limit, int offset, String orderBy) {
        List<Map<String, Object>> rows;
        // limit > 0 is tested first, so offset % limit never divides by zero. When offset is a
        // whole number of pages, the database pages directly: limit 10 with offset 30 reads page 3
        // of size 10.
        if (limit > 0 && offset % limit == 0) {
            rows = CacheProxyDb.instance().listResultWithCondition(condition, api, isHavingMemId, offset / limit, limit);
        } else {
            // Otherwise the rows are fetched with page 0 and size 0 and cut in memory. For
            // example, limit 10 with offset 25 keeps rows 25 to 34, clipped to the number of rows.
            List<Map<String, Object>> all = CacheProxyDb.instance().listResultWithCondition(condition, api,
                    isHavingMemId, 0, 0);
            int from = Math.min(Math.max(offset, 0), all.size());
            // A negative offset counts as 0. A limit of 0 or less keeps everything from the offset
            // on.
            int to = limit > 0 ? Math.min(from + limit, all.size()) : all.size();
            // Copied into a new list so the result does not hold a view onto the fetched list.
            rows = new ArrayList<Map<String, Object>>(all.subList(from, to));
        }
        CacheProxyResult result = listResultWithData(rows, null, 0);
        result.mRequestStat = RequestStat.useCache;
        return result;
    }

    /** 列表缓存中主键为 key 的一行 */
    public static CacheProxyResult listRow(String key, Api api, String request) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // A key with no row gives an empty useCache result, not null.
        Map<String, Object> row = CacheProxyDb.instance().dataForListRequest(key, api);
        if (row != null) {
            rows.add(row);
        }
        CacheProxyResult result = listResultWithData(rows, null, 0);
        result.mRequestStat = RequestStat.useCache;
        return result;
    }

    public static CacheProxyResult resultWithStat(RequestStat stat, String errorMsg) {
        return resultWithStat(stat, errorMsg, null);
    }

    /**
     * A result with no data. getList and getGlobal then return empty collections.
     */
    public static CacheProxyResult resultWithStat(RequestStat stat, String errorMsg, ResourceException exception) {
        CacheProxyResult result = new CacheProxyResult();
        result.mRequestStat = stat;
        result.mErrorMsg = errorMsg;
        result.mException = exception;
        return result;
    }

    public static CacheProxyResult detailResultWithData(String detail) {
        CacheProxyResult result = new CacheProxyResult();
        result.mDetail = detail;
        return result;
    }

    public static CacheProxyResult listResultWithData(List<Map<String, Object>> list, Map<String, Object> global,
                                                      int page) {
        CacheProxyResult result = new CacheProxyResult();
        result.mList = list;
        result.mGlobal = global;
        result.mPage = page;
        return result;
    }

    /** 从缓存库读出某个列表请求某一页的数据 */
    public static CacheProxyResult listResultWithRequest(String request, Api api, String lastSeq, int page,
                                                         CacheProxyDb cacheDb) {
        // The list and the global fields are read for the same request, lastSeq and page, so they
        // describe one page. The state is left unset.
        List<Map<String, Object>> list = cacheDb.arrayOfListRequest(request, api, lastSeq, page, 0);
        Map<String, Object> global = cacheDb.globalVarForListRequest(request, lastSeq, page);
        return listResultWithData(list, global, page);
    }

    /** 从缓存库读出某个详情请求的数据 */
    public static CacheProxyResult detailResultWithRequest(String request, Api api, CacheProxyDb cacheDb) {
        // The state is left unset. A null detail makes getList return an empty list.
        return detailResultWithData(cacheDb.detailCacheForRequest(request));
    }
}
