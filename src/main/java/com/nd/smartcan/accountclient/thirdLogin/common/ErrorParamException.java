/*
 * Checked exception carrying a third-party auth error code; the message embeds the code, e.g. 3
 * gives "third platform auth error: 3".
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

/**
 * 第三方登录参数错误，错误码见 {@link ThirdPlatformAuthErrCode}
 */
public class ErrorParamException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mErrCode;

    public ErrorParamException(int errCode) {
        super("third platform auth error: " + errCode);
        mErrCode = errCode;
    }

    public int getErrCode() {
        return mErrCode;
    }
}
