package com.nd.hy.android.hermes.frame.base;

/**
 * 请求处理器
 */
public interface RequestProcessor extends RequestTask {
}
