package com.nd.smartcan.appfactory.component;

import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/**
 * 角标（badget）变化的监听
 */
public interface IBadgetChangeListener {
    /**
     * @param key   角标的键
     * @param param 变化后的角标数据
     */
    void onChange(String key, MapScriptable param);
}
