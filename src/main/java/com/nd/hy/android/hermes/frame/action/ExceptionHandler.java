package com.nd.hy.android.hermes.frame.action;

import com.nd.hy.android.hermes.frame.exception.HermesException;

/**
 * Action 执行异常的处理器
 */
public interface ExceptionHandler {

    /**
     * @param ex Action 抛出的异常
     * @return true 表示已处理；也可抛出 HermesException 作为请求的错误
     */
    boolean handle(Exception ex) throws HermesException;
}
