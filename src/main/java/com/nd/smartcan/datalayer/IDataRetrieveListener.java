package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataObject;

import java.util.List;

/**
 * Callback that may fire twice for one request, once for data from the cache and once for data
 * from the server.
 */
public interface IDataRetrieveListener<T extends IDataObject>{
    /**
     * 从主存储获取数据时触发
     *
     * @param result 从主存拉到的数据集合
     * @param e
     */
    public void onServerDataRetrieve(List<T> result, SdkException e);

    /**
     * 从缓存获取数据时触发
     *
     * @param result
     * @param e
     */
    public void onCacheDataRetrieve(List<T> result, SdkException e);
}
