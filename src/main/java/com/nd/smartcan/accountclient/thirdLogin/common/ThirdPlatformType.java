/*
 * Platform type strings matching ThirdLoginConstant's THIRD_LOGIN_PLATFORM_* values one to one.
 * Factory lookup compares strings exactly, so case and spelling must match, e.g. weixin rather
 * than wechat.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

public final class ThirdPlatformType {
    private ThirdPlatformType() {
    }

    /** QQ */
    public static final String PLATFORM_TYPE_QQ         = "qq";
    /** 微信 */
    public static final String PLATFORM_TYPE_WEIXIN     = "weixin";
    /** 新浪微博 */
    public static final String PLATFORM_TYPE_SINA_WEIBO = "sinawb";
    /** facebook */
    public static final String PLATFORM_TYPE_FACEBOOK   = "facebook";
    /** twitter */
    public static final String PLATFORM_TYPE_TWITTER    = "twitter";
    /** google */
    public static final String PLATFORM_TYPE_GOOGLE      = "google";
    /** ND99 */
    public static final String PLATFORM_TYPE_ND99       = "nd99";

}
