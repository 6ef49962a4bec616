/*
 * Wraps a failed account request. It keeps the Status from the base class and UC's error body,
 * with accessors that turn the body into a code or a message.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

/**
 * 账号操作异常：保留请求状态和 UC 返回的错误体，错误码见 {@link Code}
 */
public class AccountException extends ResourceException {
    private static final long serialVersionUID = 1L;

    public AccountException(Status status, ExtraErrorInfo extraErrorInfo) {
        super(status);
        setExtraErrorInfo(extraErrorInfo);
    }

    /** UC 错误码；没有错误体时为 {@link Code#NONE_CODE} */
    public Code getCode() {
        return Code.valueOf(getExtraErrorInfo());
    }

    /** UC 返回的错误体 */
    public ExtraErrorInfo getErrorInfo() {
        return getExtraErrorInfo();
    }

    /** UC 返回的错误说明；没有错误体时为状态说明 */
    public String getErrorMessage() {
        ExtraErrorInfo info = getExtraErrorInfo();
        if (info != null && info.getMessage() != null) {
            return info.getMessage();
        }
        // Falls back to the status description when there is no body or the body has no message;
        // returns null only when the status is missing too.
        return getStatus() == null ? null : getStatus().getDescription();
    }
}
