package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;

/**
 * Detail Data-Layer Operation 详情数据层操作回调接口
 *
 * @param <T> detail data model
 */
public interface IDataRetrieveListener<T> {
    /**
     * call this method when data-retrieve finished.
     * 数据获取完成时调用本方法
     */
    void done();

    /**
     * get callback looper handler
     * @return callback looper handler, null to call back on the calling thread
     */
    Handler getCallBackLooperHandler();

    /**
     * call this method when cache data has retirieved.
     * 缓存数据获取完成时调用本方法
     * @param model cache data
     * @param isLastCache is last cache data
     */
    void onCacheDataRetrieve(T model, boolean isLastCache);

    /**
     * call this method when data-retrieve error happened.
     * 数据获取发生异常时调用本方法
     * @param e exception
     */
    void onException(Exception e);

    /**
     * call this method when server data has retirieved.
     * 服务器数据获取完成时调用本方法
     * @param model server data
     */
    void onServerDataRetrieve(T model);
}
