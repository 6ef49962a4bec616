/*
 * Immutable record pairing a reflected method with the object it is invoked on. It also records
 * whether the method runs synchronously and whether the target is a registered module object. All
 * fields are set once in the constructor.
 */
package com.nd.android.react.wrapper.core.bridge;

import java.lang.reflect.Method;

/**
 * 一个暴露给 js 的方法：所属对象、方法、同步与否。
 */
public class JsMethodEntry {
    private final Object target;
    private final Method method;
    private final boolean sync;
    /**
     * true 表示方法属于已注册的模块对象（而不是按类新建的实例）
     */
    private final boolean moduleMethod;

    public JsMethodEntry(Object target, Method method, boolean sync, boolean moduleMethod) {
        this.target = target;
        this.method = method;
        this.sync = sync;
        this.moduleMethod = moduleMethod;
    }

    public Object getTarget() {
        return target;
    }

    public Method getMethod() {
        return method;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isModuleMethod() {
        return moduleMethod;
    }
}
