/*
 * Adapts a cached, paged list endpoint to the IListDataSource contract. The constructor validates
 * a JSON config and builds a CacheDao whose list definition carries the configured API id, key
 * field and sort field, and whose resource URI is the configured url. list() and nextPage() both
 * forward to that DAO through a wrapping listener. The wrapper turns each raw String row into an
 * IDataItem via the alias map and adds an isLastPage flag to the global parameters. pageSize,
 * currentSize and nextPageBaseSize are shared across calls, so each nextPage() counts rows from
 * whatever the previous callback recorded.
 */
package com.nd.smartcan.appfactory.dataSource.imp;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.appfactory.dataSource.DataSourceUtils;
import com.nd.smartcan.appfactory.js.IDataItem;
import com.nd.smartcan.appfactory.js.IListDataSource;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDataSourceApiImp implements IListDataSource{
    private Context context;

    private CacheDao<String> mCacheDao;

    private static final int MODE_LIST = 0;
    private static final int MODE_NEXT_PAGE = 1;

    /**
     * Rows expected per page. list() replaces it with the __count parameter when that parses as an
     * integer, and isLastPage() compares received sizes against it.
     */
    private int pageSize = 50;
    /**
     * Rows the caller holds after the last callback, as tracked by isLastPage(). nextPage() copies
     * it into nextPageBaseSize before each request.
     */
    private int currentSize = 0;
    /**
     * Row count before the current nextPage() request, used when merged results include earlier
     * pages. For example, a base of 50 with pageSize 50 means a merged result under 100 rows is
     * the last page.
     */
    private int nextPageBaseSize = 0;

    /**
     * When true, next pages are requested with earlier data merged in, so a callback's size is the
     * whole list so far rather than only the new page.
     */
    private boolean merge_per_data = false;
    private boolean is_end = false;

    /**
     * Holds the wrapper most recently built by getDefaultListener(); each list() or nextPage()
     * call replaces it.
     */
    private IListDataRetrieveListener<String> mListener;
    private IListDataRetrieveListener<String> mNextPageListener;

    /**
     * Alias-to-key map filled from the config's alias object and used to convert every raw row
     * into an IDataItem.
     */
    private HashMap<String, String> mAliasMap = new HashMap<>();
    /**
     * Key names extracted along with the alias map; getKeys() hands out this same list object.
     */
    private List<String> keys = new ArrayList<>();

    /**
     * 构造函数，主要做参数校验
     *
     * @param config {mode:"list", type:"api", api:"url", apiId:{ns, name}, alias:"json object"}
     * @param glob_param 全局参数
     * @throws JSONException
     */
    public ListDataSourceApiImp(@NonNull final Context context, @NonNull JSONObject config, HashMap<String, Object> glob_param) throws JSONException {

        // Validation runs before any field is assigned, and every rejected config throws
        // IllegalStateException.
        if (context == null || config == null) {
            throw new IllegalStateException("参数非法，其中一个参数不能为空");
        }

        // optString returns an empty string and optJSONObject returns null for missing keys, so
        // absent entries reach the checks below instead of throwing JSONException.
        String mode     = config.optString("mode");
        String type     = config.optString("type");
        final String url      = config.optString("api");
        final JSONObject apiId  = config.optJSONObject("apiId");
        final JSONObject responseField = config.optJSONObject("response_field");
        JSONObject alias    = config.optJSONObject("alias");

        if (!"list".equalsIgnoreCase(mode)) {
            throw new IllegalStateException("参数非法，其中mode类型不对，不是list");
        }

        if (!"api".equalsIgnoreCase(type)) {
            throw new IllegalStateException("参数非法，其中type类型不对，不是api");
        }

        // A url made only of whitespace counts as empty.
        if (url == null || TextUtils.isEmpty(url.trim())) {
            throw new IllegalStateException("参数非法，url为空");
        }

        if (apiId == null || apiId.length() == 0) {
            throw new IllegalStateException("参数非法，apiId为空");
        }

        // Both ns and name are required because newListDefine() builds the Api id from them.
        if (TextUtils.isEmpty(apiId.optString("ns")) || TextUtils.isEmpty(apiId.optString("name"))) {
            throw new IllegalStateException("参数非法，apiId不含ns或name");
        }

        if (alias == null || alias.length() == 0) {
            throw new IllegalStateException("参数非法，alias为空");
        }



        this.context = context;

        // 获取 merge_per_data 全局选项
        merge_per_data 	= DataSourceUtils.getMergeOption(glob_param, false);

        // 组装 {alias 别名：key 关键字} 的Map
        // 组装 key 关键字 的列表   类似: {[key1, key2, key3, key4]}
        DataSourceUtils.extractKey(mAliasMap, keys, alias, 1);

        // The anonymous CacheDao captures apiId, responseField and url, so the list definition and
        // resource URI are fixed at construction.
        mCacheDao = new CacheDao<String>(){
            @Override
            protected DataSourceDefine newListDefine() {
                DataSourceDefine define = super.newListDefine();
                // Always true once validation has passed; languageSensitive defaults to false when
                // absent.
                if (apiId.length() > 0){
                    String ns = apiId.optString("ns");
                    String name = apiId.optString("name");
                    boolean languageSensitive = apiId.optBoolean("languageSensitive", false);

                    define = define.withApiId(new Api(ns, name, languageSensitive));
                }

                // response_field is optional, and only non-empty key_field or sort_field values
                // override what super.newListDefine() set.
                if (responseField!= null && responseField.length() > 0){
                    String key_field = responseField.optString("key_field");
                    String sort_field = responseField.optString("sort_field");

                    if (!TextUtils.isEmpty(key_field)){
                        define = define.withKeyField(key_field);
                    }
                    if (!TextUtils.isEmpty(sort_field)){
                        define = define.withSortField(sort_field);
                    }
                }

                return define;
            }

            @Override
            protected String getResourceUri() {
                return url;
            }
        };

        Map<String, Object> opt = new HashMap<>();
        // Responses decode as UTF-8 by default; nextPage() later calls setListOptions again with a
        // map holding only the merge flag.
        opt.put("default_decode_charset", "UTF-8");

        mCacheDao.setListOptions(opt);

    }

    /**
     * 列表方法
     *
     * @param listener 回调实例
     * @param params 参数
     * @param glob_param 全局参数
     */
    @Override
    public void list(IListDataRetrieveListener<IDataItem> listener, Map<String, Object> params, HashMap<String, Object> glob_param){
        // 优先覆盖默认分页大小
        if (params != null && params.containsKey("__count")){
            try{
                // A null or non-numeric __count is logged and the previous pageSize kept. A parsed
                // value persists and also governs later nextPage() calls.
                this.pageSize = Integer.parseInt(params.get("__count").toString());
            }catch(Exception e){
                Log.w(ListDataSourceApiImp.class.getSimpleName(), "catch Exception : " + e.getMessage());
            }
        }

        // Results return through a MODE_LIST wrapper, which resets currentSize to the size of the
        // first page.
        mCacheDao.list(getDefaultListener(listener, MODE_LIST), params, false);
    }

    /**
     * 下一页方法
     *
     * @param listener  回调实例
     * @param glob_param 全局参数
     */
    @Override
    public void nextPage(IListDataRetrieveListener<IDataItem> listener, HashMap<String, Object> glob_param){

        // 获取 merge_per_data 全局选项
        merge_per_data = DataSourceUtils.getMergeOption(glob_param, merge_per_data);


        // The DAO is told on every call whether to merge earlier rows, using the flag just read
        // from glob_param or the one kept from before.
        Map<String, Object> opt = new HashMap<>();
        opt.put("_maf_merge_previous_data", merge_per_data);
        mCacheDao.setListOptions(opt);

        // Records the rows held before this request. isLastPage() needs this in merge mode because
        // the callback size then includes earlier pages.
        nextPageBaseSize = currentSize;
        mCacheDao.nextPage(getDefaultListener(listener, MODE_NEXT_PAGE));
    }

    @Override
    public List<String> getKeys() {
        return keys;
    }

    /**
     * Builds the wrapper that computes isLastPage for the given mode, converts rows, and forwards
     * each callback to the caller's listener. done, onException and handler lookups pass straight
     * through.
     */
    private IListDataRetrieveListener<String> getDefaultListener(final IListDataRetrieveListener<IDataItem> listener, final int mode){
        mListener = new IListDataRetrieveListener<String>() {
            @Override
            public void onCacheDataRetrieve(List<String> data, Map<String, Object> glob_param, boolean isEnd) {
                Log.i(ListDataSourceApiImp.class.getSimpleName(), "onCacheDataRetrieve");

                try {
                    // A null data list counts as zero rows, which makes isLastPage true for any
                    // positive pageSize.
                    boolean is_last_page = ListDataSourceApiImp.this.isLastPage(data == null ? 0 : data.size(), mode);
                    // The DAO may pass null global parameters, so a fresh map is made to still
                    // carry the flag.
                    if (glob_param == null) {
                        glob_param = new HashMap<>();
                    }
                    glob_param.put("isLastPage", is_last_page);

                    // A JSONException while converting goes to the caller's onException instead of
                    // the data callback.
                    List<IDataItem> converData = DataSourceUtils.getDataItemList(data, ListDataSourceApiImp.this.mAliasMap);

                    listener.onCacheDataRetrieve(converData, glob_param, isEnd);
                } catch (JSONException e) {
                    Log.w(ListDataSourceApiImp.class.getSimpleName(), "catch JSONException : " + e.getMessage());
                    listener.onException(e);
                }
            }

            @Override
            public void onServerDataRetrieve(List<String> data, Map<String, Object> glob_param) {
                Log.i(ListDataSourceApiImp.class.getSimpleName(), "onServerDataRetrieve");

                try {
                    // Same conversion as the cache path, but the server result is forwarded
                    // without an isEnd flag.
                    boolean is_last_page = ListDataSourceApiImp.this.isLastPage(data == null ? 0 : data.size(), mode);
                    if (glob_param == null) {
                        glob_param = new HashMap<>();
                    }
                    glob_param.put("isLastPage", is_last_page);

                    List<IDataItem> converData = DataSourceUtils.getDataItemList(data, ListDataSourceApiImp.this.mAliasMap);

                    listener.onServerDataRetrieve(converData, glob_param);
                } catch (JSONException e) {
                    Log.w(ListDataSourceApiImp.class.getSimpleName(), "catch JSONException : " + e.getMessage());
                    listener.onException(e);
                }
            }

            @Override
            public void done() {
                listener.done();
                Log.i(ListDataSourceApiImp.class.getSimpleName(), "done");
            }

            @Override
            public void onException(Exception e) {
                listener.onException(e);
                Log.i(ListDataSourceApiImp.class.getSimpleName(), "onException, e = " + e.getMessage());
            }

            @Override
            public Handler getCallBackLooperHandler() {
                // Callbacks are delivered on whatever handler the caller's listener supplies.
                return listener.getCallBackLooperHandler();
            }
        };

        return mListener;
    }

    /**
     * 判断是否为最后一页
     *
     * @param size 数据列表的长度
     * @param mode 是分页还是下一页
     * @return 是否为最后一页
     */
    private boolean isLastPage(int size, int mode){
        // Every known mode also updates currentSize. With pageSize 50: list() receiving 50 rows is
        // not last and sets currentSize to 50. A merged nextPage receiving 80 total rows is last,
        // since 50+50 > 80, and sets currentSize to 80. An unmerged nextPage receiving 30 new rows
        // is last and raises currentSize to 80.
        boolean is_last_page = true;
        if (mode == MODE_LIST){
            // A page of exactly pageSize rows is not treated as last, so one further request may
            // return zero rows.
            is_last_page = pageSize > size ? true : false;
            currentSize = size;
        }else if (mode == MODE_NEXT_PAGE){
            if (merge_per_data){
                is_last_page = nextPageBaseSize + pageSize > size ? true : false;
                currentSize = size;
            }else{
                is_last_page = pageSize > size ? true : false;
                currentSize = currentSize + size;
            }
        }else{
            // An unknown mode never reports the last page and leaves currentSize unchanged.
            is_last_page = false;
        }
        return is_last_page;
    }
}
