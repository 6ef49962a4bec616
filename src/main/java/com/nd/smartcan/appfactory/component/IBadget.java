package com.nd.smartcan.appfactory.component;

/**
 * 提供角标（badget）的组件实现此接口
 */
public interface IBadget {
    /**
     * 查询某个角标的状态
     */
    BadgetStatus queryBadget(String key);

    void registerBadgetChange(String key, IBadgetChangeListener listener);

    void unRegisterBadgetChange(String key, IBadgetChangeListener listener);
}
