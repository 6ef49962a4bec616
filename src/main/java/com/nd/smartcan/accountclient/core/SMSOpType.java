/*
 * Lists the SMS operation types; each constant's public id is the integer code the server uses.
 */
package com.nd.smartcan.accountclient.core;

/** 短信操作类型，取值与服务器端对应 */
public enum SMSOpType {
    /** 0	注册（注册、认证和短信验证，验证后只能是注册成功） */
    REGISTER(0),
    /** 1	重设密码 */
    RESETPWD(1),
    /** 2	更新手机号码，验证原手机号码正确性 */
    UPDATEMOBILE(2),
    /** 3	短信登录 */
    SMSLOGIN(3),
    /** 4	重设密码（基于安全问题验证通过） */
    RESETPWDBYSECURITY(4),
    /** 5	验证新手机号码 */
    VERIFYNEWMOBILE(5),
    /** 6	重设密码( 登陆后修改密码发出的短信验证) */
    RESETSECURITY (6);

    /**
     * 服务器端对应的操作类型值
     */
    public int id;

    /**
     * Codes run 0 to 6 in declaration order.
     */
    private SMSOpType(final int intOp) {
        this.id = intOp;
    }
}
