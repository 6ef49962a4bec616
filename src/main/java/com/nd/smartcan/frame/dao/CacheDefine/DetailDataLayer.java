/*
 * Wraps a single-item data source for one POJO type. The constructor stamps the given
 * DataSourceDefine with the Api id, type "cacheProxy" and mode "detail". The first call that needs
 * the data layer builds a DataLayerBase holding that define, converted to a map, under the name
 * "base". The synchronous get methods turn the "base" result into the POJO class, while
 * retrieveDataAsync sends cache, server, done and error events through one reused
 * InnerDetailListener. That listener builds the model on the thread that delivered the event, then
 * calls the caller's listener through its Handler when one is supplied, or directly when it is
 * not.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataLayerBase;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.Map;

/**
 * Detail Data-Layer Operation 详情数据层操作实现类
 *
 * @param <T> detail data POJO class
 */
public class DetailDataLayer<T> {
    private static final String TAG = "DetailDataLayer";
    /**
     * Key under which the only data source is registered and by which get picks its entry out of
     * the result map.
     */
    protected static final String DATASOURCE_NAME = "base";
    /**
     * Stamped by setPrivateField and converted to a map once, when the data layer is first built,
     * so changes made to it afterwards do not reach the data layer.
     */
    private DataSourceDefine mDataDefine;
    private Class<T> mTClass;
    /**
     * Null until the first method that goes through getDataLayer runs.
     */
    private IDataLayer mDataLayer;
    /**
     * Adapter created once and reused by every async retrieval; only its callback target changes
     * between calls.
     */
    private InnerDetailListener mDetailListener;

    public DetailDataLayer(Api api, DataSourceDefine dataDefine, Class<T> tClass) {
        mDataDefine = dataDefine;
        mTClass = tClass;
        setPrivateField(api);
    }

    private void setPrivateField(Api api) {
        if (mDataDefine == null) {
            // A null define is only logged, so construction still succeeds and nothing is stamped.
            Logger.e(TAG, "DataLayer define error");
        } else {
            mDataDefine.setApiId(api);
            mDataDefine.setType("cacheProxy");
            mDataDefine.setMode("detail");
        }
    }

    /**
     * getDetailDataLayer Get DataLayer
     * 获取数据层对象
     *
     * @return DataLayer
     */
    public IDataLayer getDataLayer() {
        Logger.d(TAG, "getDetailDataLayer start");
        // Built on first use, after the constructor has already set the Api id, type and mode on
        // the define.
        if (mDataLayer == null) {
            Logger.d(TAG, "new DataLayerBase");
            mDataLayer = new DataLayerBase();
            mDataLayer.addDataSource(DATASOURCE_NAME, getMapFormDataSourceDefine(mDataDefine));
        }
        Logger.d(TAG, "getDetailDataLayer end");
        return mDataLayer;
    }

    /**
     * @param define DataLayer dataSource with {@link com.nd.smartcan.frame.model.DataSourceDefine}, default data source is "base".
     * @return Object map
     */
    private Map<String, Object> getMapFormDataSourceDefine(DataSourceDefine define) {
        Logger.d(TAG, "getMapFormDataSourceDefine start");
        // The shared mapper from Json2Std is used, so the map's keys follow that mapper's
        // settings; convertValue turns the define's bean properties into a new map.
        ObjectMapper om = Json2Std.getObectMapper();
        @SuppressWarnings("unchecked")
        Map<String, Object> map = om.convertValue(define, Map.class);
        Logger.d(TAG, "getMapFormDataSourceDefine end");
        return map;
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
     * Reset dataSource cursor for retrieving from the beginning.
     */
    public void reset() {
        getDataLayer().reset();
    }

    public DataSourceDefine getDataSourceDefine() {
        return mDataDefine;
    }

    public void retrieveDataAsync(IDataRetrieveListener tListener, boolean isRefresh) {
        // The shared listener is rebound to tListener on each call, so events from a retrieval
        // that is still running go to the most recently passed listener.
        getDataLayer().retrieveDataAsync(getDetailListener(tListener), isRefresh);
    }

    /**
     * get
     * 获取模型对象或接口数据
     *
     * @param isRefresh 是否刷新
     * @return 模型对象或接口数据
     */
    public T get(boolean isRefresh) throws DaoException {
        Map<String,IDataResult> dataResultMap;
        try {
            // SDK failures are logged and rethrown as DaoException; the result map is keyed by
            // data source name, and only the "base" entry is read.
            dataResultMap = getDataLayer().retrieveData(isRefresh);
        } catch (SdkException e) {
            Logger.w(TAG, "get:" + e.getMessage());
            throw new DaoException(e);
        }
        IDataResult dataResult = dataResultMap.get(DATASOURCE_NAME);
        // The POJO is read at the result's current cursor; unlike makeDetailDataSet, no next()
        // step is taken first.
        return dataResult.getPojo(mTClass);
    }

    /**
     * get
     * 获取模型对象或接口数据
     *
     * @return 模型对象或接口数据
     */
    public T get() throws DaoException {
        Map<String,IDataResult> dataResultMap;
        try {
            // Same path as get(boolean), with refresh fixed to false.
            dataResultMap = getDataLayer().retrieveData(false);
        } catch (SdkException e) {
            Logger.w(TAG, "get:" + e.getMessage());
            throw new DaoException(e);
        }
        IDataResult dataResult = dataResultMap.get(DATASOURCE_NAME);
        return dataResult.getPojo(mTClass);
    }

    @SuppressWarnings("unchecked")
    protected IDataLayer.IDataLayerRetrieveListener getDetailListener(IDataRetrieveListener<T> tListener) {
        if (mDetailListener == null) {
            // The first listener seeds the instance; setCallBackListener below retargets it on
            // every later call.
            mDetailListener = new InnerDetailListener<T>(tListener, mTClass);
        }
        mDetailListener.setCallBackListener(tListener);
        return mDetailListener;
    }

    /**
     * set DataSource options
     * 设置数据源API操作参数
     *
     * @param options [key=value]
     */
    public void setOptions(Map<String, Object> options) {
        getDataLayer().setOptions(options);
    }

    /**
     * Turns the data layer's source-level events into typed IDataRetrieveListener callbacks,
     * building each model from the source's full result.
     */
    public static class InnerDetailListener<T> implements IDataLayer.IDataLayerRetrieveListener {
        private IDataRetrieveListener<T> mCallBackListener;
        private Class<T> mTClass;

        public InnerDetailListener(IDataRetrieveListener<T> tListener, Class<T> tClass) {
            mCallBackListener = tListener;
            mTClass = tClass;
        }

        public void setCallBackListener(IDataRetrieveListener<T> tListener) {
            mCallBackListener = tListener;
        }

        @Override
        public void onCacheDataRetrieve(IDataSource source,
                                        IDataResult dataResult,
                                        final boolean isLastItem,
                                        SdkException error) {
            // The model is built on the delivering thread before any posting, so only the final
            // callback runs on the handler's thread; dataResult and error are not read here.
            final T model = makeDetailDataSet(source);
            final Handler handler = mCallBackListener.getCallBackLooperHandler();
            // A null handler means the callback runs directly on the thread that delivered the
            // event.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doOnCacheDataRetrieve(model, isLastItem);
                    }
                });
            } else {
                doOnCacheDataRetrieve(model, isLastItem);
            }
        }

        private void doOnCacheDataRetrieve(T model, boolean isLastItem){
            Logger.d(TAG, "onCacheDataRetrieve start");
            mCallBackListener.onCacheDataRetrieve(model, isLastItem);
            Logger.d(TAG, "onCacheDataRetrieve end");
        }

        private void doOnServerDataRetrieve(T model){
            Logger.d(TAG, "onServerDataRetrieve start");
            mCallBackListener.onServerDataRetrieve(model);
            Logger.d(TAG, "onServerDataRetrieve end");
        }

        private void doDone(){
            Logger.d(TAG, "Done start");
            mCallBackListener.done();
            Logger.d(TAG, "Done end");
        }

        private void doOnException(Exception e){
            Logger.d(TAG, "onException start");
            mCallBackListener.onException(e);
            Logger.d(TAG, "onException end");
        }

        @Override
        public void onServerDataRetrieve(IDataSource source,
                                         IDataResult dataResult,
                                         final SdkException error) {

            // An error is the only case where no model is built; it is wrapped in DaoException and
            // reported through onException.
            final Handler handler = mCallBackListener.getCallBackLooperHandler();
            // any error is reported to the listener as an exception
            if (error != null) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            doOnException(new DaoException(error));
                        }
                    });
                } else {
                    doOnException(new DaoException(error));
                }
            } else {
                // A pending refresh result is adopted first, so makeDetailDataSet reads the
                // refreshed data.
                if (source.hasRefreshResult()) {
                    source.useRefreshResult();
                }
                final T model = makeDetailDataSet(source);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            doOnServerDataRetrieve(model);
                        }
                    });
                } else {
                    doOnServerDataRetrieve(model);
                }
            }
        }

        @Override
        public void done(IDataSource source) {
            final Handler handler = mCallBackListener.getCallBackLooperHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doDone();
                    }
                });
            } else {
                doDone();
            }
        }

        @Override
        public void allDone() {

        }

        @SuppressWarnings("unchecked")
        private T makeDetailDataSet(IDataSource dataSource) {
            Logger.d(TAG, "makeDetailDataSet start");
            // The full result is advanced one step with next() and the POJO is read at that
            // position, so the model is the item the cursor lands on after that single step.
            IDataResult dataResult = dataSource.allResult();
            dataResult.next();
            if (dataResult.resultDictionary() != null) {
                Logger.i(TAG, dataResult.resultDictionary().toString());
            }
            T result = dataResult.getPojo(mTClass);
            Logger.d(TAG, "makeDetailDataSet end");
            return result;
        }
    }
}
