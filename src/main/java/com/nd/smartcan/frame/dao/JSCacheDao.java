/*
 * Bridges string-based list and detail requests to a cached data layer. Each call parses its JSON
 * parameter strings, turns the table key into an Api id, and drives a ListDataLayer or
 * DetailDataLayer built from one shared CacheDaoByUri handler. Both layers are created lazily on
 * first use and reused by later calls, so the URI and page settings of the first call stay in
 * force until recycle clears them. Synchronous methods return null on bad input. Asynchronous ones
 * throw only when the listener is missing and report other input errors through it.
 */
package com.nd.smartcan.frame.dao;

import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDefine;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.ListDefine;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class JSCacheDao implements IJSHttpCacheBaseDao {

    private static final String TAG = "JSCacheDao";
    private static final String KEY_PAGE_SIZE = "page_size";
    private static final String KEY_FIELD = "key_field";
    private static final String KEY_SORD_FIELD = "sort_field";
    private static final String KEY_API_PACKAGE_NAME = "api_package_name";
    private static final String KEY_API_CLASS_NAME = "api_class_name";
    private static final String KEY_NEXT_PAGE = "next_page";
    /**
     * Shared handler that builds both data layers and serves the cache lookups and clears; it is
     * set in the constructor and never replaced.
     */
    private CacheDaoByUri<String> daoHandler = null;
    /**
     * Built on the first list call and reused by every later list call until recycle sets it back
     * to null.
     */
    private ListDataLayer mListDataLayer = null;
    /**
     * Built on the first get call and reused the same way as the list layer.
     */
    private DetailDataLayer mDetailDataLayer = null;

    /**
     * The handler's resource URI is empty; each data layer receives its real URI through withApi
     * when it is first built.
     */
    public JSCacheDao() {
        daoHandler = new CacheDaoByUri<String>() {
            @Override
            protected String getResourceUri() {
                return "";
            }
        };
    }

    /**
     * Same as the no-argument constructor, but hands api to the handler's constructor.
     */
    public JSCacheDao(final String api) {
        daoHandler = new CacheDaoByUri<String>(api) {
            @Override
            protected String getResourceUri() {
                return "";
            }
        };
    }

    /**
     * Builds the list layer only when none is cached, so uri, page_size, key_field and sort_field
     * are read from the first call alone and later differing values are ignored. optInt and
     * optString would give 0 and an empty string for absent keys, but getListRequestParam has
     * already required all three.
     */
    private ListDataLayer getListDataLayerCustomize(String uri, JSONObject javascriptListParams) {
        String uriRegular = uri;
        if (mListDataLayer == null) {
            ListDefine defineList = daoHandler.newListDefine();

            defineList.withApi(uriRegular);

            int pageSize = javascriptListParams.optInt(KEY_PAGE_SIZE);
            defineList.withPagesize(pageSize);
            String keyField = javascriptListParams.optString(KEY_FIELD);
            defineList.withKeyField(keyField);
            String sortField = javascriptListParams.optString(KEY_SORD_FIELD);
            defineList.withSortField(sortField);

            mListDataLayer = daoHandler.newListDataLayer(defineList);
        }

        // Runs on every call, not just the first: when both api keys are present, the layer's data
        // source and the handler switch to the Api id built from them. After addTableKey both keys
        // are present in every list call.
        if (javascriptListParams.has(KEY_API_PACKAGE_NAME) && javascriptListParams.has(KEY_API_CLASS_NAME)) {
            Api apiId = new Api(javascriptListParams.optString(KEY_API_PACKAGE_NAME), javascriptListParams.optString(KEY_API_CLASS_NAME));
            mListDataLayer.getDataSourceDefine().withApiId(apiId);

            daoHandler.setApi(apiId);
        }

        return mListDataLayer;
    }

    /**
     * 得到列表请求参数
     *
     * @param listRequestParamString 请求参数字符串
     * @return 解析后的参数，不合法时为null
     */
    private JSONObject getListRequestParam(String listRequestParamString) {
        // 列表参数必须包含page_size,key_field,sort_field参数，否则返回null
        if (TextUtils.isEmpty(listRequestParamString)) {
            return null;
        }

        // A string that is not a JSON object makes the constructor throw; the message is logged
        // below and null is returned, just as for missing keys.
        try {
            JSONObject listRequestParam = new JSONObject(listRequestParamString);
            if (!listRequestParam.has(KEY_PAGE_SIZE)
                    || !listRequestParam.has(KEY_FIELD)
                    || !listRequestParam.has(KEY_SORD_FIELD)) {
                return null;
            }

            return listRequestParam;
        } catch (JSONException e) {
            Logger.w(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 给列表请求参数增加TableKey属性
     *
     * @param tableKeyStr table_key
     * @param parmas      参数结构
     */
    private void addTableKey(String tableKeyStr, JSONObject parmas) {
        // Nothing is added for an empty key or a null target, which leaves any api keys already in
        // the params untouched.
        if (TextUtils.isEmpty(tableKeyStr) || parmas == null) {
            return;
        }

        // Example: "a-b.c" becomes "pageNamea_b_c". Both puts overwrite, so api keys with these
        // names in the caller's list params are replaced by the derived values.
        String tableKey = "pageName" + tableKeyStr.replace('-', '_').replace('.', '_');
        String className = "className";

        try {
            parmas.put(KEY_API_PACKAGE_NAME, tableKey);
            parmas.put(KEY_API_CLASS_NAME, className);
        } catch (JSONException e) {
            Logger.w(this.getClass(), e.getMessage() + "");
        }
    }

    /**
     * Returns null instead of throwing when the list params fail validation or tableKey is empty.
     */
    @Override
    public String list(String uri, String javascriptRequestParam, String javascriptListParams, boolean bIsRefresh, String tableKey) throws DaoException {
        JSONObject listParams = getListRequestParam(javascriptListParams);
        if (listParams == null || TextUtils.isEmpty(tableKey)) {
            return null;
        }

        //加入table_key的相关KEY
        addTableKey(tableKey, listParams);

        Map<String, Object> requestParam = ClientResourceUtils.turnJsonStringToMap(javascriptRequestParam);

        ListDataLayer<String> dataLayer = this.getListDataLayerCustomize(uri, listParams);
        List<String> result;
        // With next_page true the existing layer advances one page without reset or applyParam.
        // Any other value, or an absent key, restarts from the first page with this call's request
        // params.
        if (listParams.has(KEY_NEXT_PAGE) && listParams.optBoolean(KEY_NEXT_PAGE)) {
            result = dataLayer.nextPage(bIsRefresh);
        } else {
            dataLayer.reset();
            dataLayer.applyParam(requestParam);
            result = dataLayer.retrieveData(bIsRefresh);
        }

        // The retrieved list of items is converted to a single string before returning.
        return DataRetrieveUtils.convertListToString(result);
    }

    /**
     * Delegates to the header-taking overload with null headers.
     */
    @Override
    public void list(final String uri, final IJSDataRetrieveListener listener, String javascriptRequestParam,
                     String javascriptListParams, boolean bIsRefresh, String tableKey) throws DaoException {
        this.list(uri, listener, javascriptRequestParam, javascriptListParams, bIsRefresh, tableKey, null);

    }

    /**
     * A null listener throws DaoException -1 before any other check. Invalid list params or an
     * empty tableKey are reported to the listener as DaoException -2, and no request is made.
     */
    @Override
    public void list(final String uri, final IJSDataRetrieveListener listener, String javascriptRequestParam,
                     String javascriptListParams, boolean bIsRefresh, String tableKey, Map<String, Object> headers) throws DaoException {

        JSONObject listParams = getListRequestParam(javascriptListParams);

        if (listener == null) {
            throw new DaoException(-1, "no listener");
        }

        if (listParams == null || TextUtils.isEmpty(tableKey)) {
            listener.onException(new DaoException(-2,
                    "param error"));
            return;
        }

        //加入table_key的相关KEY
        addTableKey(tableKey, listParams);

        Map<String, Object> requestParam = ClientResourceUtils.turnJsonStringToMap(javascriptRequestParam);

        ListDataLayer<String> dataLayer = this.getListDataLayerCustomize(uri, listParams);

        if (listParams.has(KEY_NEXT_PAGE) && listParams.optBoolean(KEY_NEXT_PAGE)) {
            Log.d(TAG, "next page");
            // Headers are handed to the layer on both branches before the asynchronous request
            // starts.
            dataLayer.setOptions(headers);
            dataLayer.nextPageAsync(DataRetrieveUtils.getListRetrieveListener(listener));
        } else {

            Log.d(TAG, "get first page");
            // The layer is reset before this call's params and headers are applied, and then the
            // first page is requested asynchronously with bIsRefresh.
            dataLayer.reset();
            dataLayer.applyParam(requestParam);
            dataLayer.setOptions(headers);
            dataLayer.retrieveDataAsync(DataRetrieveUtils.getListRetrieveListener(listener), bIsRefresh);
        }
    }

    /**
     * Same create-once pattern as the list layer: only the first call's uri is used, and detail
     * requests carry no paging settings.
     */
    private DetailDataLayer getDetailDataLayerCustomize(String uri, JSONObject parmas) {
        String uriRegular = uri;

        if (mDetailDataLayer == null) {
            DetailDefine defineDetail = daoHandler.newDetailDefine();

            defineDetail.withApi(uriRegular);
            mDetailDataLayer = daoHandler.newDetailDataLayer(defineDetail);
        }

        // True for every get call, since both build parmas through addTableKey with a non-empty
        // key.
        if (parmas.has(KEY_API_PACKAGE_NAME) && parmas.has(KEY_API_CLASS_NAME)) {
            Api apiId = new Api(parmas.optString(KEY_API_PACKAGE_NAME), parmas.optString(KEY_API_CLASS_NAME));
            mDetailDataLayer.getDataSourceDefine().withApiId(apiId);

            daoHandler.setApi(apiId);
        }

        return mDetailDataLayer;
    }


    @Override
    public List<String> searhListCache(String uri, int offset, int nums, String JSONRequestParameters) {
        return daoHandler.searhListCache(uri, offset, nums);
    }

    /**
     * Returns null for an empty tableKey. Otherwise the detail layer, keyed by an Api id derived
     * from tableKey, returns the item, with bIsRefresh passed through.
     */
    @Override
    public String get(String uri, String javascriptRequestParam, boolean bIsRefresh, String tableKey) throws DaoException {
        if (TextUtils.isEmpty(tableKey)) {
            return null;
        }

        Map<String, Object> requestParam = ClientResourceUtils.turnJsonStringToMap(javascriptRequestParam);

        JSONObject parmas = new JSONObject();
        addTableKey(tableKey, parmas);

        DetailDataLayer<String> dataLayer = this.getDetailDataLayerCustomize(uri, parmas);
        dataLayer.applyParam(requestParam);
        dataLayer.reset();
        return dataLayer.get(bIsRefresh);
    }

    @Override
    public void get(final String uri, final IJSDataRetrieveListener listener, final String javascriptRequestParam, final boolean bIsRefresh, final String tableKey) throws DaoException {
        this.get(uri, listener, javascriptRequestParam, bIsRefresh, tableKey, null);
    }

    /**
     * A null listener throws DaoException -1, and an empty tableKey is reported to the listener as
     * DaoException -2. Unlike the synchronous get, this path does not reset the layer before
     * applying params.
     */
    @Override
    public void get(final String uri, final IJSDataRetrieveListener listener, final String javascriptRequestParam, final boolean bIsRefresh,
                    String tableKey, Map<String, Object> headers) throws DaoException {
        if (listener == null) {
            throw new DaoException(-1, "no listener");
        }

        if (TextUtils.isEmpty(tableKey)) {
            listener.onException(new DaoException(-2,
                    "no guid"));
            return;
        }

        JSONObject parmas = new JSONObject();
        addTableKey(tableKey, parmas);

        DetailDataLayer<String> dataLayer = this.getDetailDataLayerCustomize(uri, parmas);
        dataLayer.setOptions(headers);
        dataLayer.applyParam(ClientResourceUtils.turnJsonStringToMap(javascriptRequestParam));

        dataLayer.retrieveDataAsync(DataRetrieveUtils.getDataRetrieveListener(listener), bIsRefresh);
    }

    @Override
    public String getFromListCache() {
        return daoHandler.getFromListCache();
    }

    @Override
    public void clearListCache() {
        daoHandler.clearListCache();
    }

    @Override
    public void clearDetailCache() {
        daoHandler.clearDetailCache();
    }

    /**
     * Drops both cached layers, so the next list or get call builds new ones from its own uri and
     * params; the handler and its caches are kept.
     */
    @Override
    public void recycle() {
        mListDataLayer = null;
        mDetailDataLayer = null;
    }
}
