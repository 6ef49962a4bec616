package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: WeChat's answer,
 * errCode 0 success, -1 failure, -2 cancelled; getType() the command (5 = pay).
 */
public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
