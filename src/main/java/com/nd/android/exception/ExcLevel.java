/*
 * Severity of a reported exception, stored by name; ERROR is the default level.
 */
package com.nd.android.exception;

/**
 * 异常级别，按名称存入异常表的 level 列
 */
public enum ExcLevel {
    WARN,
    ERROR,
    FATAL
}
