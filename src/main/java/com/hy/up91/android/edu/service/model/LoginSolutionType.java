/*
 * Login methods whose ordinal is persisted, so new values must go after TOURIST; inserting one
 * earlier would move TOURIST off 7 and shift every stored number after it.
 */
package com.hy.up91.android.edu.service.model;

/**
 * 登录方案。按序号（ordinal）保存在 "userLoginType" 中，7（游客）表示未注册状态，
 * 见 AssistModule.isNoneRegisterState，因此不能调整顺序。
 */
public enum LoginSolutionType {
    UC,
    AUC,
    MOBILE,
    EMAIL,
    QQ,
    SINA_WEIBO,
    WECHAT,
    TOURIST
}
