package com.nd.hy.android.commons.bus.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个方法接收 {@link com.nd.hy.android.commons.bus.EventBus} 上的事件。
 * 方法可以没有参数、带一个参数（事件数据）或带两个参数（事件名, 事件数据）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReceiveEvents {

    /**
     * 接收的事件名
     */
    String[] name();
}
