package com.nd.smartcan.commons.util.language;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可由 AppFactory JS 桥按类名、方法名反射调用的方法（参数为 Context 与 JSON 字符串）
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AppFactoryJSBridge {
}
