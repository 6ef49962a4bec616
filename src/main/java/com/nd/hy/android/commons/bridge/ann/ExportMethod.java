/*
 * Marks a method for export. Runtime retention is needed because BridgeManager reads the
 * annotation by reflection, and name is the key that callers pass to call.
 */
package com.nd.hy.android.commons.bridge.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 把注册对象的方法以 name 导出，供 {@link com.nd.hy.android.commons.bridge.BridgeManager#call(String, Object...)} 调用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExportMethod {

    String name();
}
