/*
 * Turns failures into a ResourceException subtype in four ways. It can copy the status, message
 * and extra error info of an existing resource exception, or build a status from a code and
 * message. It can also wrap any exception under status code 0, or take a status and error body
 * directly.
 */
package com.nd.smartcan.frame.exception;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

/**
 * 数据访问异常：由资源异常转来（保留状态与错误体），或由本地校验产生（状态码 + 说明）
 */
public class DaoException extends ResourceException {
    private static final long serialVersionUID = 1L;

    public DaoException(int code, String message) {
        super(new Status(code, message), message);
    }

    public DaoException(ResourceException e) {
        // Keeps the original cause when one exists; otherwise it chains the wrapped exception
        // itself so its stack is not lost.
        super(e.getStatus(), e.getMessage(), e.getCause() != null ? e.getCause() : e);
        setExtraErrorInfo(e.getExtraErrorInfo());
    }

    public DaoException(Exception e) {
        super(new Status(0, e == null ? null : e.getMessage()), e == null ? null : e.getMessage(), e);
    }

    public DaoException(Status status, ExtraErrorInfo extraErrorInfo) {
        super(status);
        setExtraErrorInfo(extraErrorInfo);
    }
}
