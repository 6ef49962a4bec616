/*
 * Marks methods the framework exposes to the JavaScript bridge; runtime retention lets them be
 * found by reflection.
 */
package com.nd.smartcan.frame.js.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于框架扫描暴露给BridgeJs的功能方法
 * <ul>
 *     <li>sync表示JsApi是否同步执行，默认为true</li>
 * </ul>
 */
@Target({ ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsMethod {
    // Defaults to true, so an annotated method without an explicit value runs synchronously.
    boolean sync() default true;
}
