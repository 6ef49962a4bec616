/*
 * Wraps a paged list data source for one item type. The constructor stamps the define with the Api
 * id, type "cacheProxy" and mode "list", and getDataLayer registers it lazily as the "base" source
 * of a DataLayerBase, after a round trip through JSON into a map. The synchronous retrieveData and
 * nextPage walk the returned items into a new list. The async retrieveDataAsync and nextPageAsync
 * share one InnerListListener. That listener accumulates items across pages unless the source
 * option "_maf_merge_previous_data" reads "false", and it posts each callback to the caller's
 * Handler when one is supplied. Among server errors, only code 21 reaches the caller, and the done
 * that follows it is then suppressed.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataLayerBase;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * List Data-Layer Operation 列表数据层操作实现类
 *
 * @param <T> list item POJO class
 */
public class ListDataLayer<T> {
    /**
     * When the item class is String, nextPage returns each item as JSON text instead of a
     * converted POJO.
     */
    private static final String STRING_TYPE = "java.lang.String";
    private static final String TAG = "ListDataLayer";
    protected static final String DATASOURCE_NAME = "base";
    private DataSourceDefine mDataDefine;
    private Class<T> mTClass;
    private IDataLayer mDataLayer;
    private InnerListListener mListListener;
    /**
     * Private mapper with default settings, used only to turn the define into a map.
     */
    private ObjectMapper mObjectMapper = new ObjectMapper();

    public ListDataLayer(Api api, DataSourceDefine dataDefine, Class<T> tClass) {
        mDataDefine = dataDefine;
        mTClass = tClass;
        setPrivateField(api);
    }

    /**
     * getListDataLayer
     * 获取数据层对象
     *
     * @return DataLayer
     */
    public IDataLayer getDataLayer() {
        if (mDataLayer == null) {
            mDataLayer = new DataLayerBase();
            mDataLayer.addDataSource(DATASOURCE_NAME, getMapFormDataSourceDefine(mDataDefine));
        }
        return mDataLayer;
    }

    /**
     * @param define DataLayer dataSource with {@link com.nd.smartcan.frame.model.DataSourceDefine}, default data source is "base".
     * @return Object map
     */
    private Map<String, Object> getMapFormDataSourceDefine(DataSourceDefine define) {
        try {
            // If serialization or parsing fails, the failure is logged and the source is
            // registered with an empty map instead of throwing. The JsonProcessingException catch
            // has to come before the IOException catch, because it is a subclass of IOException.
            String jsonString = mObjectMapper.writeValueAsString(define);
            Map<String, Object> dataSourceMap = mObjectMapper.readValue(jsonString, Map.class);
            return dataSourceMap;
        } catch (JsonProcessingException e) {
            Logger.w(TAG, "getMapFormDataSourceDefine" + e.getMessage());
        } catch (IOException e) {
            Logger.w(TAG, "getMapFormDataSourceDefine" + e.getMessage());
        }
        return new HashMap<String, Object>();
    }

    private void setPrivateField(Api api) {
        if (mDataDefine == null) {
            // A null define is only logged; construction still succeeds.
            Logger.e(getClass(), "DataLayer define error");
        } else {
            mDataDefine.setApiId(api);
            mDataDefine.setType("cacheProxy");
            mDataDefine.setMode("list");
        }
    }

    /**
     * Reset dataSource cursor for retrieving from the beginning.
     * 重置dataSource游标，使数据源从头开始读取数据。
     */
    public void reset() {
        getDataLayer().reset();
    }

    /**
     * Apply outside parameter to dataSource
     * 将外部参数应用到数据源
     *
     * @param params HASH Object[key=value], parameter
     */
    public void applyParam(Map<String, Object> params) {
        getDataLayer().applyParam(params);
    }

    /**
     * set DataSource options
     * <p/>
     * 设置数据源API操作参数
     *
     * @param options [key=value]
     */
    public void setOptions(Map<String, Object> options) {
        getDataLayer().setOptions(options);
    }

    /**
     * Asynchronously start to retrieve data from data source.
     * 异步方式启用数据源获取数据
     *
     * @param listListener         callback listener 回调
     * @param isRefreshRetrievings whether to refresh 是否刷新
     */
    public void retrieveDataAsync(IListDataRetrieveListener<T> listListener,
                                     boolean isRefreshRetrievings) {
        IDataLayer dataLayer = getDataLayer();
        // The shared listener is retargeted to listListener, so a retrieval that is still running
        // reports to the newest listener.
        dataLayer.retrieveDataAsync(getListListener(listListener), isRefreshRetrievings);
    }

    /**
     * Asynchronously start to retrieve next page data from data source
     * 异步方式启用数据源获取下一页数据
     *
     * @param listListener callback listener 回调
     */
    public void nextPageAsync(IListDataRetrieveListener<T> listListener) {
        IDataLayer dataLayer = getDataLayer();
        IDataSource dataSource = dataLayer.dataSourceForName(DATASOURCE_NAME);
        // Pages straight through the "base" source with the same shared listener, so in merge mode
        // the listener's accumulated list keeps growing from the current cursor.
        dataSource.nextPageAsync(getListListener(listListener));
    }

    /**
     * read-forward operation 从数据源读取下一页数据
     *
     * @param isRefresh whether is refresh retrieving 是否刷新
     * @return data from data-source
     * @throws DaoException if the data source fails
     */

    public List<T> nextPage(boolean isRefresh) throws DaoException {
        try {
            IDataLayer dataLayer = getDataLayer();
            IDataSource dataSource = dataLayer.dataSourceForName(DATASOURCE_NAME);
            IDataResult dataResult = dataSource.nextPage(isRefresh);

            List<T> list = new ArrayList<T>();

            // A null page result or a null item list gives an empty list rather than an error.
            if (dataResult != null) {
                List<IDataObject> dbList = dataResult.allItems();
                if (dbList != null) {
                    for (IDataObject item : dbList) {
                        Map<String, Object> map = item.resultMap();
                        // For String items the raw item map is serialized with org.json, for
                        // example a map {id=1} becomes the text {"id":1}. The unchecked cast holds
                        // because T is String in this branch; every other type goes through
                        // PojoConverter.
                        if (mTClass.getName().equals(STRING_TYPE)) {
                            JSONObject json = new JSONObject(map);
                            list.add((T) json.toString());
                        } else {
                            T model = PojoConverter.map2pojo(map, mTClass);
                            list.add(model);
                        }
                    }
                }
            }
            return list;
        } catch (SdkException e) {
            // SDK failures are logged and rethrown as DaoException.
            Logger.w(TAG, "nextPage" + e.getMessage());
            throw new DaoException(e);
        }
    }

    public DataSourceDefine getDataSourceDefine() {
        return mDataDefine;
    }

    /**
     * retrieve data from data source
     * 获取数据
     *
     * @param isRefresh whether to refresh 是否刷新
     * @return list of models
     */
    public List<T> retrieveData(boolean isRefresh) throws DaoException {
        try {
            Map<String, IDataResult> results = getDataLayer().retrieveData(isRefresh);
            IDataResult result = results.get(DATASOURCE_NAME);
            List<T> list = new ArrayList<T>();
            // Loops while next() advances the cursor, converting the item at each position; the
            // "base" entry must be present in the result map.
            while (result.next()) {
                // Looks up the same object as result again, so getPojo reads the item the cursor
                // now points at.
                IDataResult dataResult = results.get(DATASOURCE_NAME);
                T model = dataResult.getPojo(mTClass);
                list.add(model);
            }
            return list;
        } catch (SdkException e) {
            Logger.w(TAG, "retrieveData" + e.getMessage());
            throw new DaoException(e);
        }
    }

    public IDataLayer.IDataLayerRetrieveListener getListListener(IListDataRetrieveListener<T> listener) {
        if (mListListener == null) {
            // The first listener seeds the instance, and later calls only swap the target, so
            // mModelList carries over between retrievals on this layer.
            mListListener = new InnerListListener<T>(listener, mTClass);
        }
        mListListener.setCallBackListener(listener);
        return mListListener;
    }

    /**
     * Turns data layer events into typed list callbacks. It keeps mModelList across pages, and
     * uses isError to carry state between a server event and the done that follows it.
     */
    public static class InnerListListener<T> implements IDataLayer.IDataLayerRetrieveListener {
        private IListDataRetrieveListener<T> mCallBackListener;
        /**
         * Set after a code 21 error has been reported, so the following done is not also reported;
         * cleared at each cache or server event.
         */
        private boolean isError = false;
        /**
         * Models accumulated across pages in merge mode; cleared only when the full result's
         * cursor is at its start.
         */
        private List<T> mModelList = new ArrayList<T>();
        private Class<T> mTClass;

        public InnerListListener(IListDataRetrieveListener<T> listener, Class<T> tClass) {
            mCallBackListener = listener;
            mTClass = tClass;
        }

        public void setCallBackListener(IListDataRetrieveListener<T> listener) {
            mCallBackListener = listener;
        }

        private boolean mergePrevious(IDataSource ds) {
            Map<String, Object> options = ds.getOptions();
            // Merge is the default. Only an option whose string form is exactly "false" turns it
            // off, for example Boolean.FALSE or "false", while "False", another value or a missing
            // option all keep merging.
            boolean isMerge = true;
            if (options != null) {
                Object obj = options.get("_maf_merge_previous_data");
                if (obj != null) {
                    String strVal = obj.toString();
                    if (strVal != null) {
                        if (strVal.equals("false")) {
                            isMerge = false;
                        }
                    }
                }
            }
            return isMerge;
        }

        @Override
        public void onCacheDataRetrieve(IDataSource source,
                                        IDataResult dataResult, final boolean isLastItem,
                                        SdkException error) {
            // Clears any earlier error flag, so the next done is reported.
            isError = false;

            boolean isMerge = mergePrevious(source);
            Log.d(TAG, "[onCacheDataRetrieve] isMerge:" + isMerge);
            final List<T> list;
            // Merge mode builds from the source's full result through the shared list; otherwise
            // only this event's dataResult is converted, so each page stands alone.
            if (isMerge) {
                list = makeListDataSet(source);
            } else {
                list = makeListDataSetFromDataResult(dataResult);
            }
            final Map<String, Object> global;
            if (isMerge) {
                global = source.allResult().getGlobal();
            } else {
                global = getGlobalFromDataResult(dataResult);
            }

            // A null handler means the callback runs on the thread that delivered the event.
            final Handler handler = mCallBackListener.getCallBackLooperHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBackListener.onCacheDataRetrieve(list, global, isLastItem);
                    }
                });
            } else {
                mCallBackListener.onCacheDataRetrieve(list, global, isLastItem);

            }
        }

        @Override
        public void onServerDataRetrieve(IDataSource source,
                                         IDataResult dataResult,
                                         final SdkException error) {
            // 错误码为21时回调exception
            isError = false;
            final List<T> list;
            final Map<String, Object> global;
            final Handler handler = mCallBackListener.getCallBackLooperHandler();
            // Only error code 21 is reported as an exception. Any other error, or none, takes the
            // normal branch and builds the list from whatever the source or dataResult holds.
            if (error != null && error.getCode() == 21) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBackListener.onException(new DaoException(error));
                        }
                    });
                } else {
                    mCallBackListener.onException(new DaoException(error));
                }
                // Makes the done that follows skip its callback.
                isError = true;
            } else {
                boolean isMerge = mergePrevious(source);
                Log.d(TAG, "isMerge:" + isMerge);
                // A pending refresh result is adopted only in merge mode, before the full result
                // is read.
                if (isMerge) {
                    if (source.hasRefreshResult()) {
                        Log.d(TAG, "useRefreshResult");
                        source.useRefreshResult();
                    }
                }

                if (isMerge) {
                    list = makeListDataSet(source);
                } else {
                    list = makeListDataSetFromDataResult(dataResult);
                }

                if (isMerge) {
                    global = source.allResult().getGlobal();
                } else {
                    global = getGlobalFromDataResult(dataResult);
                }

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBackListener.onServerDataRetrieve(list, global);
                        }
                    });
                } else {
                    mCallBackListener.onServerDataRetrieve(list, global);
                }
            }
        }

        @Override
        public void done(IDataSource source) {
            // 如果错误则直接退出处理
            if (!isError) {
                final Handler handler = mCallBackListener.getCallBackLooperHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBackListener.done();
                        }
                    });
                } else {
                    mCallBackListener.done();
                }
            }
        }

        @Override
        public void allDone() {

        }

        private Map<String, Object> getGlobalFromDataResult(IDataResult dataResult) {
            // A null dataResult yields an empty map; otherwise the result's own global map is
            // returned without copying.
            Map<String, Object> global = new HashMap<String, Object>();
            if (dataResult == null) {
                Log.d(TAG, "[getGlobalFromDataResult] dr is null");
            } else {
                global = dataResult.getGlobal();
            }
            return global;
        }


        private List<T> makeListDataSetFromDataResult(IDataResult dataResult) {
            ArrayList<T> models = new ArrayList<T>();
            if (dataResult != null && dataResult.count() > 0) {
                Log.d(TAG, "[makeListDataSetFromDataResult] result count = " + dataResult.count());
                // The cursor is set to -1 and getPojo is called before the first next(), so the
                // first read happens at position -1. Null models are dropped, and the loop ends
                // when next() returns false.
                dataResult.moveTo(-1);
                do {
                    T model = dataResult.getPojo(mTClass);
                    if (model != null) {
                        models.add(model);
                    }
                } while (dataResult.next());
            } else {
                Log.d(TAG, "[makeListDataSetFromDataResult] dr is null");
            }
            return models;
        }

        private List<T> makeListDataSet(IDataSource dataSource) {
            IDataResult result = dataSource.allResult();
            // 判断游标是否在0点位置，如果是，则执行clear操作
            if (result.isPointerAtBegin()) {
                mModelList.clear();
            }
            while (result.next()) {
                Logger.i(getClass(), result.resultDictionary().toString());
                T model = result.getPojo(mTClass);
                mModelList.add(model);
            }
            // A snapshot of the shared list is returned, so later pages do not change what the
            // callback receives.
            return new ArrayList<T>(mModelList);
        }
    }
}
