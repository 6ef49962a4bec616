/*
 * Static holders for string resource ids; each stays 0 until SdkR.init fills it.
 */
package com.nd.paysdk.r;

/**
 * SDK 用到的字符串资源 id，由 {@link SdkR#init} 按名字查出
 */
public class StringResIds {

    public static int sdkInitFailed;

    public static int payParamsInvalid;
}
