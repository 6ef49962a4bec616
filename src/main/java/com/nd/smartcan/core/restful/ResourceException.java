/*
 * Carries a Status and optional server error details for a failed resource request.
 * ClientResourceUtils.toResourceException and createJsonConvertException here build it and then
 * attach an ExtraErrorInfo. Once that info is attached, getMessage reports the server's message
 * ahead of the one given at construction.
 */
package com.nd.smartcan.core.restful;

/**
 * 资源访问异常：带请求状态和服务端错误体
 */
public class ResourceException extends Exception {
    private static final long serialVersionUID = 1L;

    private Status mStatus;
    private ExtraErrorInfo mExtraErrorInfo;

    public ResourceException(Status status) {
        this(status, null, null);
    }

    public ResourceException(Status status, String message) {
        this(status, message, null);
    }

    public ResourceException(Status status, Throwable cause) {
        this(status, null, cause);
    }

    public ResourceException(Status status, String message, Throwable cause) {
        // Without an explicit message the status text is used, such as 1000 Network connection
        // failed; with a null status and no message it stays null.
        super(message != null ? message : (status == null ? null : status.toString()), cause);
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }

    public void setExtraErrorInfo(ExtraErrorInfo extraErrorInfo) {
        mExtraErrorInfo = extraErrorInfo;
    }

    @Override
    public String getMessage() {
        // Attaching error info after construction changes what getMessage returns from then on.
        if (mExtraErrorInfo != null && mExtraErrorInfo.getMessage() != null) {
            return mExtraErrorInfo.getMessage();
        }
        return super.getMessage();
    }

    /**
     * JSON 转换失败：状态为客户端内部错误，原始 JSON 放在错误体中
     */
    public static ResourceException createJsonConvertException(String json, Throwable cause) {
        // A cause with message Bad token gives status 1002 and message json convert error: Bad
        // token. The attached info has code MAF/JSON_CONVERT_ERROR and keeps the failed JSON.
        // getMessage then returns just Bad token, because the info's message takes precedence.
        ResourceException e = new ResourceException(Status.CONNECTOR_ERROR_INTERNAL,
                "json convert error: " + (cause == null ? "" : cause.getMessage()), cause);
        ExtraErrorInfo info = new ExtraErrorInfo("MAF/JSON_CONVERT_ERROR",
                cause == null ? null : cause.getMessage(), null, null, null, null);
        info.setJson(json);
        e.setExtraErrorInfo(info);
        return e;
    }
}
