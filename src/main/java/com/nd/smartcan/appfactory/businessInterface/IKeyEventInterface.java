package com.nd.smartcan.appfactory.businessInterface;

import android.view.KeyEvent;

/**
 * 按键事件拦截器接口。
 * 
 *
 */
public interface IKeyEventInterface {
    /**
     * 获取view层到activity层的事件
     *
     * @param event 事件信息
     * @return 事件处理结果 true 代表已处理事件
     */
    public boolean ndDispatchKeyEvent(KeyEvent event);
}
