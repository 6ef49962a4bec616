/*
 * Holds a private copy of string key-value pairs and offers typed getters over it. The upDate
 * methods write changes and notify the base class's observers only for keys whose value actually
 * changed. The batch form gathers every changed key and sends them in a single notifyChange call.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 更新状态管理器【包括相关更新监听和更新触发】
 */
public class DefaultKvDataProviderBase extends KvDataProviderBase {

    private HashMap<String,String> mData = null;
    private String mName = null;
    private ArrayList<String> mFilterList = null;

    /**
     * Data must be non-empty; it is shallow-cloned, so later changes to the caller's map do not
     * reach the provider.
     */
    public DefaultKvDataProviderBase(String providerName, List<String> filter , HashMap<String,String> data) {
        DataProviderUtils.checkParamValid(providerName,filter);

        if (null==data||data.isEmpty()) {
            throw new IllegalStateException("data 没有值");
        }

        mName = providerName;
        if (null!=filter){
            mFilterList = new ArrayList<>(filter);
        }

        mData = (HashMap<String,String>)data.clone();
    }

    @Override
    public void upDate(String key, String value) {
        if (null!=key) {
            boolean notify = false;
            String old = mData.get(key);

            // Three cases count as a change: a value cleared to null, a new value for an absent
            // key, or a different value. When old is null, the second and third cases both match
            // and write the same value. Setting null on a key that is absent or already null
            // changes nothing and sends no notification.
            if (value == null && old != null) {
                mData.put(key, value);
                notify = true;
            }

            if (value != null && old == null) {
                mData.put(key, value);
                notify = true;
            }

            if (value != null && !value.equals(old)) {
                mData.put(key, value);
                notify = true;
            }

            // Example: with {a=1}, upDate(a,1) sends nothing, while upDate(a,2) stores 2 and
            // notifies a=2.
            if (notify){
                notifyChange(key,value);
            }
        }
    }

    @Override
    public void upDate(Map<String, String> status) {
        if (null!=status&&!status.isEmpty()) {
            HashMap<String, String> change = new HashMap<>();

            Iterator<String> it = status.keySet().iterator();
            while (it.hasNext()) {
                String k = it.next();
                String v = status.get(k);
                String old = mData.get(k);

                // Same change rules as the single-key form, with only changed keys put into
                // change; e.g. {a=1,b=2} updated with {a=1,b=3,c=null} notifies just b=3.
                if (v == null && old != null) {
                    change.put(k, v);
                    mData.put(k, v);
                }

                if (v != null && old == null) {
                    change.put(k, v);
                    mData.put(k, v);
                }

                if (v != null && !v.equals(old)) {
                    change.put(k, v);
                    mData.put(k, v);
                }
            }

            if(!change.isEmpty()){
                notifyChange(change);
            }
        }
    }

    @Override
    public List<String> getProviderFilter() {
        if (null!=mFilterList) {
            return (ArrayList<String>) mFilterList.clone();
        }
        return null;
    }

    @Override
    public String getProviderName() {
        return mName;
    }

    @Override
    public Float getFloat(String key) throws NumberFormatException {
        if (TextUtils.isEmpty(key)||null==mData) {
            return null;
        }
        // A missing key returns null rather than being passed to Float.valueOf.
        String value = mData.get(key);
        if (null==value) {
            return null;
        }
        return Float.valueOf(value);
    }

    @Override
    public String getString(String key) {
        if (TextUtils.isEmpty(key)||null==mData) {
            return null;
        }
        return mData.get(key);
    }

    @Override
    public Integer getInt(String key) throws NumberFormatException {
        if (TextUtils.isEmpty(key)||null==mData) {
            return null;
        }
        // Integer.valueOf parses the stored text and throws NumberFormatException for text that is
        // not a whole number.
        return Integer.valueOf(mData.get(key));
    }

    @Override
    public Long getLong(String key) throws NumberFormatException {
        if (TextUtils.isEmpty(key)||null==mData) {
            return null;
        }
        return Long.valueOf(mData.get(key));
    }

    @Override
    public void onDestroy() {
        // Clears the stored data and the filter, then lets the base class drop every observer;
        // getString and getFloat then return null for any key.
        if (null!=mData) {
            mData.clear();
        }

        if (null!=mFilterList) {
            mFilterList.clear();
        }
        super.onDestroy();
    }
}
