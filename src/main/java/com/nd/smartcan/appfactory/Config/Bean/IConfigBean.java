package com.nd.smartcan.appfactory.Config.Bean;

import android.content.Context;

import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.HashMap;
import java.util.Map;

/**
 * This is read access to one configuration identified by getConfigId, plus setProperty for passing
 * values between pages.
 */
public interface IConfigBean {
    /***
     * 获取配置文件id
     *
     * @return
     */
    String getConfigId();

    /***
     * 设置值，方便在页面间传值
     *
     * @param Key
     * @param Value
     */
    void setProperty(String Key, String Value);

    /***
     * 获取单一值
     *
     * @param Key          查找关键字
     * @param defaultValue
     * @return
     */
    String getProperty(String Key, String defaultValue);

    /***
     * 获取单一Group中的值
     *
     * @param Key          查找关键字
     * @param defaultValue
     * @return
     */
    String getGroupProperty(String Key, String defaultValue);

    /***
     * 直接获取string属性值，转成bool，容错处理，有效失败返回默认值
     *
     * @param Key          关键字
     * @param defaultValue
     * @return
     */
    boolean getPropertyBool(String Key, boolean defaultValue);

    /***
     * 直接获取string属性值，转成int，容错处理，有效失败返回默认值
     *
     * @param Key          关键字
     * @param defaultValue
     * @return
     */
    int getPropertyInt(String Key, int defaultValue);

    /**
     * idx is an index into a group property; see ConfigBean for how results are converted to
     * strings.
     */
    String getProperty(String key, int idx, String defaultValue);

    /**
     * Returns the property at idx only when it is a Map, otherwise null.
     */
    Map<String, Object> getPropertyMap(String key, int idx, String defaultValue);

    /***
     * 获取分组条目个数
     *
     * @param key
     * @return
     */
    int getGroupItemCount(String key);

    /**
     * A flat view of the single-value properties as strings.
     */
    HashMap<String, String> getAllSingleProperty();

    Map<String, Object> getAllSinglePropertyWithObject();

    /**
     * 通过图片名称 获取到drawable id
     *
     * @param context 上下文
     * @param imgName 有可能带扩展名，xx.png
     * @return 返回drawable id 如果返回0 失败
     */
    int getDrawableId(Context context, String imgName);

    /**
     * 获取配置的完整字符串
     *
     * @return 返回配置的完整字符串
     */
    String toJsString();

    /**
     * Wraps the string value of key in a PageUri, or returns defaultValue when it is absent or
     * empty.
     */
    PageUri getPropertyPageUri(String key, PageUri defaultValue);
}
