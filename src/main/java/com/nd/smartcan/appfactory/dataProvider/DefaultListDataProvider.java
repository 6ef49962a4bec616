/*
 * Serves a caller-supplied list of string maps as ListCursor results. An optional filter keeps
 * only rows that contain every queried key with an equal value. Each returned row is a clone, so
 * cursor users cannot change the stored maps, but the list itself is kept by reference and cleared
 * on destroy.
 */
package com.nd.smartcan.appfactory.dataProvider;

import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基于List<HashMap<String,String>> 的list数据提供
 *
 * 不建议使用
 */
@Deprecated
public class DefaultListDataProvider extends ListDataProviderBase {
    private String mName = null;
    private ArrayList<String> mFilterList = null;
    private List<HashMap<String, String>> mSoure = null;

    /**
     * Rejects null or empty data; the list is stored without copying, so changes the caller makes
     * to it later show up in queries.
     */
    public DefaultListDataProvider(String providerName, List<String> filter, List<HashMap<String, String>> data) {
        DataProviderUtils.checkParamValid(providerName,filter);

        if (null!=data&&data.size()>0){
            mName = providerName;
            if (null!=filter){
                mFilterList = new ArrayList<>(filter);
            }
            mSoure = data;
        }else{
            throw new IllegalStateException("data 没有值");
        }
    }


    @Override
    public List<String> getProviderFilter() {
        if (null!=mFilterList) {
            return (ArrayList<String>) mFilterList.clone();
        }else {
            return null;
        }
    }

    @Override
    public String getProviderName() {
        return mName;
    }



    @Override
    public ICursor query() {
        DataProviderUtils.checkIsNotMianLoop();

        if (null==mSoure||mSoure.isEmpty()) {
            throw null;
        }

        // Copies each row with HashMap.clone, a shallow copy, which is enough here because the
        // values are immutable strings.
        List<HashMap<String, String>> result = new ArrayList<>();

        Iterator<HashMap<String, String>> iterator = mSoure.iterator();
        while (iterator.hasNext()) {
            HashMap<String, String> item = iterator.next();
            HashMap<String, String> cloneItem = (HashMap<String, String>) item.clone();
            result.add(cloneItem);
        }

        return new ListCursor(result);
    }

    @Override
    @Deprecated
    public ICursor query(Map<String, String> query, int index, int pageSize) {
        DataProviderUtils.checkIsNotMianLoop();

        // Without criteria this behaves like query(); index and pageSize are never used, so every
        // matching row is returned.
        if (null==query||query.isEmpty()) {
            return query();
        }

        if (null==mSoure||mSoure.isEmpty()) {
            throw null;
        }
        List<HashMap<String, String>> result = new ArrayList<>();

        Iterator<HashMap<String, String>> iterator = mSoure.iterator();
        while (iterator.hasNext()) {
            HashMap<String, String> item = iterator.next();
            if (isContain(query, item)) {
                HashMap<String, String> cloneItem = (HashMap<String, String>) item.clone();
                result.add(cloneItem);
            }
        }

        ListCursor curor = new ListCursor(result);
        return curor;
    }

    /**
     * query 中所有结果在source中都存在，且值相等 ，认为是存在子集关系
     * @param query 查询参数
     * @param source 数据源
     * @return 是否存在子集关系
     */
    private boolean isContain(Map<String, String> query, HashMap<String, String> source) {

        Iterator<String> iterator = query.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String queryValue = query.get(key);
            String sourceValue = source.get(key);

            // A key queried with null matches only rows where that key is absent or null. Example:
            // query {type=a} matches {type=a, id=1} but not {type=b} or {id=1}, and an empty query
            // would match every row.
            if (queryValue == null && sourceValue != null) {
                return false;
            }

            if (queryValue != null && sourceValue == null) {
                return false;
            }

            if (queryValue != null && !queryValue.equals(sourceValue)) {
                return false;
            }
        }

        return true;
    }



    @Override
    public void onDestroy() {
        if (null!=mFilterList) {
            mFilterList.clear();
        }

        if (null!=mSoure){
            // Clears the list passed to the constructor, which the caller still references.
            mSoure.clear();
        }
        super.onDestroy();
    }
}
