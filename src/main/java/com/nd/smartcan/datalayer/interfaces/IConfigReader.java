/*
 * Looks up a configuration value by block and key, given a default value.
 */
package com.nd.smartcan.datalayer.interfaces;

/**
 * 自定义的读取config接口
 */
public interface IConfigReader {

    public String getConfig(String block, String key, String defValue);
}
