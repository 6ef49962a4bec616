/*
 * Serves a fixed JSON array taken from the config as a paged list, with no network or cache
 * involved. The constructor checks the config, stores the array, and builds the alias map from the
 * first element. list() returns the first pageSize rows. nextPage() moves currentSize forward by
 * pageSize and returns either just the new slice or, in merge mode, every row from zero. Both
 * methods report through onCacheDataRetrieve with isLastPage in the global parameters, then call
 * done() on the calling thread.
 */
package com.nd.smartcan.appfactory.dataSource.imp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nd.smartcan.appfactory.dataSource.DataSourceUtils;
import com.nd.smartcan.appfactory.js.IDataItem;
import com.nd.smartcan.appfactory.js.IListDataSource;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataSourceStaticImp implements IListDataSource{
    private Context context;

    private int pageSize = 50;
    /**
     * Index just past the last row delivered; the next unmerged page starts here.
     */
    private int currentSize = 0;

    private boolean merge_per_data = false;
    /**
     * Set once nextPage() reaches the end of the array. Later nextPage() calls return null data
     * with isLastPage true until list() clears it.
     */
    private boolean is_end = false;

    private JSONArray mData;

    private HashMap<String, String> mAliasMap = new HashMap<>();
    private List<String> keys = new ArrayList<>();

    /**
     * Last-page flag copied into each callback's global parameters; only list() ever sets it back
     * to false.
     */
    private boolean mIsLastPage = false;

    /**
     * 构造函数，主要做参数校验
     *
     * @param config {mode:"list", type:"json", data:"json array"}
     * @param glob_param 全局参数
     * @throws JSONException
     */
    public ListDataSourceStaticImp(@NonNull Context context, @NonNull JSONObject config, HashMap<String, Object> glob_param) throws JSONException {

        if (context == null || config == null) {
            throw new IllegalStateException("参数非法，其中一个参数不能为空");
        }

        // getJSONArray throws JSONException when data is missing or is not an array, before the
        // checks below run.
        JSONArray data  	= config.getJSONArray("data");
        String mode     = config.optString("mode");
        String type     = config.optString("type");

        if (data == null || data.length() == 0) {
            throw new IllegalStateException("参数非法，其中data是null或者空");
        }

        if (!"list".equalsIgnoreCase(mode)) {
            throw new IllegalStateException("参数非法，其中mode类型不对，不是list");
        }

        if (!"json".equalsIgnoreCase(type)) {
            throw new IllegalStateException("参数非法，其中type类型不对，不是json");
        }

        this.context = context;

        // Aliases and keys come from element 0 alone, which the non-empty check guarantees exists.
        mData = data;

        // 获取 merge_per_data 全局选项
        merge_per_data 	= DataSourceUtils.getMergeOption(glob_param, false);

        // 组装 {alias 别名：key 关键字} 的Map
        // 组装 key 关键字 的列表   类似: {[key1, key2, key3, key4]}
        DataSourceUtils.extractKey(mAliasMap, keys, mData.getJSONObject(0), 0);
    }

    /**
     * 列表方法
     *
     * @param listener 回调实例
     * @param params 参数
     * @param glob_param 全局参数
     */
    @Override
    public void list(IListDataRetrieveListener<IDataItem> listener, Map<String, Object> params, HashMap<String, Object> glob_param) {
        // 优先覆盖默认分页大小
        if (params != null && params.containsKey("__count")){
            try{
                // A null or non-numeric __count is logged and the previous pageSize kept.
                this.pageSize = Integer.parseInt(params.get("__count").toString());
            }catch(Exception e){
                Log.w(ListDataSourceApiImp.class.getSimpleName(), "catch Exception : " + e.getMessage());
            }
        }

        try {
            int length = mData.length();
            mIsLastPage = false;
            // With 120 rows and pageSize 50, this returns rows 0 to 49 with isLastPage false. With
            // 30 rows it returns all 30 with isLastPage true. Exactly pageSize rows is not marked
            // last.
            int end = pageSize;
            if (end > length) {
                end = length;
                mIsLastPage = true;
            }
            List<IDataItem> data = new LinkedList<>();
            for (int i = 0; i < end; i++) {
                // optJSONObject yields null for an element that is not an object, and that null is
                // passed into DataItemImp.
                data.add(new DataItemImp(mData.optJSONObject(i), mAliasMap));
            }
            currentSize = end;

            // list() restarts paging, so the end flags are reset.
            is_end = false;

            listener.onCacheDataRetrieve(data, getGlobalParam(mIsLastPage), false);
        } catch (Exception e) {
            Log.w(ListDataSourceStaticImp.class.getSimpleName(), "catch Exception : " + e.getMessage());
            listener.onException(e);
        }

        // done() is called after both success and exception.
        listener.done();
    }

    /**
     * 下一页方法
     *
     * @param listener  回调实例
     * @param glob_param 全局参数
     */
    @Override
    public void nextPage(IListDataRetrieveListener<IDataItem> listener, HashMap<String, Object> glob_param) {

        // 获取 merge_per_data 全局选项
        merge_per_data = DataSourceUtils.getMergeOption(glob_param, merge_per_data);

        try {

            // Once the end has been reached, the caller gets null data, not an empty list.
            if (is_end){
                mIsLastPage = true;
                listener.onCacheDataRetrieve(null, getGlobalParam(mIsLastPage), false);
                listener.done();
                return;
            }


            // 合并模式从头返回全部数据，否则只返回新的一页
            int start = currentSize;
            if (merge_per_data){
                start = 0;
            }
            // With 120 rows, pageSize 50 and currentSize 100, end clamps to 120 and is_end is set.
            // Unmerged mode returns rows 100 to 119, and merged mode returns rows 0 to 119.
            int end = currentSize + pageSize;
            if (end > mData.length()) {
                end = mData.length();
                mIsLastPage = true;
                is_end = true;
            }
            List<IDataItem> data = new LinkedList<>();
            for (int i = start; i < end; i++) {
                data.add(new DataItemImp(mData.optJSONObject(i), mAliasMap));
            }
            currentSize = end;

            listener.onCacheDataRetrieve(data, getGlobalParam(mIsLastPage), false);
        } catch (Exception e) {
            Log.w(ListDataSourceStaticImp.class.getSimpleName(), "catch Exception : " + e.getMessage());
            listener.onException(e);
        }

        listener.done();
    }

    @Override
    public List<String> getKeys() {
        return keys;
    }

    /**
     * A new map is built for every callback, holding only the isLastPage entry.
     */
    private Map<String, Object> getGlobalParam(boolean isLastPage){
        Map<String, Object> glob_param = new HashMap<>();
        glob_param.put("isLastPage", isLastPage);

        return glob_param;
    }

}
