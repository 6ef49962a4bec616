package com.nd.hy.android.commons.bus;

/**
 * 事件接收者
 */
public interface EventReceiver<T> {

    /**
     * @param eventTag 事件名
     * @param obj      事件数据，可为 null
     */
    void onEvent(String eventTag, T obj);
}
