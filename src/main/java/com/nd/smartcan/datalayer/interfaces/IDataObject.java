package com.nd.smartcan.datalayer.interfaces;

import java.util.Map;

/**
 * 频道的list/detail数据必须是以map的形式传输，其中的item也是map的形式，所以该接口提供操作map的方法。
 * 
 */
public interface IDataObject {

    /**
     * 获得频道的list/detail的原始数据
     * 
     * @return 原始的数据
     */
    public Map<String, Object> resultMap();

    /**
     * 从原始数据中获得指定key的数据
     * 
     * @param key 数据的key
     * @return 具体的数据
     */
    public Object get(String key);

    /**
     * 往频道list/detail原始数据中添加数据项
     * 
     * @param key 添加数据项的key
     * @param object 添加数据项的数据
     */
    public void put(String key, Object object);
}
