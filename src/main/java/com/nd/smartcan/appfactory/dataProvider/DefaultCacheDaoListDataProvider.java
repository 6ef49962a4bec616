/*
 * Loads a list of JSON strings through a CacheDao subclass set up with this provider's URL and
 * expiry, and returns them as a ListCursor of string maps. Each query builds a new DefaultCacheDao
 * and calls its blocking listAllData. That method starts the asynchronous list call and waits on a
 * latch that DefaultListener releases from any of its callbacks. It then converts the strings left
 * in mList with DataProviderUtils.Json2Map. The latch and mList are provider fields shared with
 * the listener, so listAllData holds the provider's monitor for the whole exchange, and queries
 * refuse to run on the main loop because they block for up to 10 seconds.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 基于DefaultCacheDao的list数据提供
 */
public class DefaultCacheDaoListDataProvider extends ListDataProviderBase {
    private static final String TAG = "DefaultCacheDaoDataProviderBase";

    /**
     * Raw JSON strings from the most recent listener callback; set to null before each list call
     * and read after the latch wait.
     */
    private List<String> mList;
    private String mName;
    private ArrayList<String> mFilterList;
    private String mUrl;
    /**
     * Default expiry of 600 passed to withExpire; the constructor replaces it only with larger
     * values, e.g. expire 300 keeps 600 while 1200 is used as given.
     */
    private int mExpireTime = 10 * 60;
    private DefaultCacheDao mCacheDao;
    /**
     * Single-count latch created anew for each listAllData call; whichever listener callback
     * arrives first releases the waiting query.
     */
    private CountDownLatch mBegin;

    /**
     * Validates name and filter through DataProviderUtils and rejects an empty URL; the filter is
     * copied, so later changes to the caller's list do not reach the provider.
     */
    public DefaultCacheDaoListDataProvider(String providerName, List<String> filter, String url, int expire) {
        DataProviderUtils.checkParamValid(providerName, filter);
        if (TextUtils.isEmpty(url)){
            throw new IllegalStateException("url 为空");
        }
        mName = providerName;
        if (null!=filter) {
            mFilterList = new ArrayList<>(filter);
        }

        mUrl = url;
        if (expire>10*60) {
            mExpireTime = expire;
        }
    }

    @Override
    public List<String> getProviderFilter() {
        if (null!=mFilterList) {
            // Returns a copy so callers cannot alter the stored filter.
            return (ArrayList<String>) mFilterList.clone();
        }
        return null;
    }

    @Override
    public String getProviderName() {
        return mName;
    }

    @Override
    public ICursor query() {
        DataProviderUtils.checkIsNotMianLoop();

        mCacheDao = new DefaultCacheDao();
        // Blocks until a listener callback or the 10-second timeout; a missing or empty result,
        // including a timeout with no data, gives null instead of an empty cursor.
        List<HashMap<String, String>> list =  mCacheDao.listAllData(new DefaultListener(),null,false);

        if (null==list||list.isEmpty()) {
            Logger.w(TAG, "query 返回数据为空");
            return null;
        }

        return new ListCursor(list);
    }

    @Override
    public ICursor query(Map<String, String> params, int index, int pageSize) {
        DataProviderUtils.checkIsNotMianLoop();

        mCacheDao = new DefaultCacheDao();
        Map<String,Object> apiParams = new HashMap<>();
        // Caller parameters are copied into the Object-valued map that list() takes.
        if (null!=params&&!params.isEmpty()) {
            for (Map.Entry<String,String> entry:params.entrySet()) {
                apiParams.put(entry.getKey(),entry.getValue());
            }
        }

        // Paging goes to the API as raw offset and limit values: index 20 with pageSize 10 sends
        // offset=20 and limit=10; a negative index or a non-positive size leaves that key out.
        if (index>=0) {
            apiParams.put("offset",index);
        }
        if (pageSize>0) {
            apiParams.put("limit",pageSize);
        }
        List<HashMap<String, String>> list =  mCacheDao.listAllData(new DefaultListener(),apiParams,false);

        if (null==list||list.isEmpty()) {
            Logger.w(TAG, "query 返回数据为空");
            return null;
        }

        return new ListCursor(list);
    }

    @Override
    public void onDestroy() {
        if (null!=mFilterList) {
            mFilterList.clear();
        }
        super.onDestroy();
    }


    /**
     * 数据监听
     */
    class DefaultListener implements IListDataRetrieveListener<String> {

        @Override
        public void onCacheDataRetrieve(List<String> list, Map<String, Object> map, boolean hitCache) {
            Logger.i(TAG, "IListDataRetrieveListener : onCacheDataRetrieve");
            // Stores the cached list and releases the waiting query, which then converts whatever
            // mList holds at that moment.
            mList = list;
            mBegin.countDown();
        }

        @Override
        public void onServerDataRetrieve(List<String> list, Map<String, Object> map) {
            Logger.i(TAG, "IListDataRetrieveListener : onServerDataRetrieve");
            mList = list;

            // Server data also triggers the base class's notifyChange, before the latch is
            // released.
            notifyChange();

            mBegin.countDown();
        }

        @Override
        public void done() {
            Logger.i(TAG, "IListDataRetrieveListener : done");
            // Completion without data still releases the wait, so the query ends before the
            // timeout and returns null if mList was never set.
            mBegin.countDown();
        }

        @Override
        public void onException(Exception e) {
            Logger.w(TAG, "IListDataRetrieveListener : onException , "+e.getMessage());
            e.printStackTrace();
            // Failures are only logged; releasing the latch lets the query return null at once
            // instead of waiting the full 10 seconds.
            mBegin.countDown();
        }

        @Override
        public Handler getCallBackLooperHandler() {
            return null;
        }

    }

    class DefaultCacheDao extends CacheDao<String>{

        @Override
        protected String getResourceUri() {
            return null ;
        }

        @Override
        protected DataSourceDefine getDefaultListDefine() {
            // Builds the list definition from the base default plus this provider's URL and
            // expiry.
            return super.getDefaultListDefine().withApi(mUrl).withExpire(mExpireTime);
        }

        public List<HashMap<String,String>> listAllData(IListDataRetrieveListener<String> listener, Map<String, Object> params, boolean forceRetrieved){
            synchronized (DefaultCacheDaoListDataProvider.this) {
                try {
                    // The latch is recreated per call under the provider lock; the listener reads the
                    // outer field mBegin, so it must exist before list() starts.
                    mBegin = new CountDownLatch(1);
                    mList = null;
                    list(listener, params, forceRetrieved);
                    // The boolean result of await is ignored, so after a timeout the method goes
                    // on with whatever mList holds, normally still null.
                    mBegin.await(10, TimeUnit.SECONDS);
                    if ( null==mList||mList.isEmpty()) {
                        return null;
                    }

                    List<HashMap<String,String>> list = new ArrayList<>();
                    for (int i = 0;i<mList.size();i++) {
                        // Each string is parsed into a map; a single JSONException discards the
                        // whole list and the method returns null.
                        list.add(DataProviderUtils.Json2Map(mList.get(i)));
                    }
                    return list;
                }catch (InterruptedException ie){
                    ie.printStackTrace();
                    Logger.w(TAG,"catch InterruptedException : "+ie.getMessage());
                }catch (JSONException jsone){
                    jsone.printStackTrace();
                    Logger.w(TAG,"catch JSONException : "+jsone.getMessage());
                }

                return null;
            }
        }
    }
}
