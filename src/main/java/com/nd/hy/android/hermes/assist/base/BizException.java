/*
 * Business error whose message is the text the caller will show to the user.
 */
package com.nd.hy.android.hermes.assist.base;

import com.nd.hy.android.hermes.frame.exception.HermesException;

/**
 * 业务异常：消息会作为请求错误显示给用户
 */
public class BizException extends HermesException {

    public BizException(String message) {
        super(message);
    }
}
