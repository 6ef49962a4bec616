/*
 * Holds the string keys and identifiers shared by the third-party login code: component and info
 * keys, platform identifiers, property names for each platform's app credentials and on/off
 * switches, and the ND99 base address config key with its default value.
 */
package com.nd.smartcan.accountclient.thirdLogin;

/**
 * 第三方登录常量类
 */
public class ThirdLoginConstant {
    public static final String KEY_THIRD_LOGIN_COMPONENT = "com.nd.sdp.thirdlogincom";
    public static final String KEY_THIRD_LOGIN_PLATFORM = "third_login_platform";
    public static final String KEY_THIRD_LOGIN_TEXT = "third_login_text";
    public static final String KEY_THIRD_LOGIN_LOGO = "third_login_logo";
    public static final String KEY_THIRD_LOGIN_INFO = "third_login_info";
    /**
     * Same text as KEY_THIRD_LOGIN_INFO, so an event name and a key with this value cannot be told
     * apart by the string alone.
     */
    public static final String EVENT_THIRD_LOGIN_INFO = "third_login_info";

    /**
     * Platform identifiers; each equals the matching ThirdPlatformType constant, so either set can
     * serve as the lookup key in ThirdPlatformAuthFactoryManager.
     */
    public static final String THIRD_LOGIN_PLATFORM_QQ = "qq";
    public static final String THIRD_LOGIN_PLATFORM_WEIXIN = "weixin";
    public static final String THIRD_LOGIN_PLATFORM_SINAWB = "sinawb";
    public static final String THIRD_LOGIN_PLATFORM_FACEBOOK = "facebook";
    public static final String THIRD_LOGIN_PLATFORM_TWITTER = "twitter";
    public static final String THIRD_LOGIN_PLATFORM_GOOGLE = "google";
    public static final String THIRD_LOGIN_PLATFORM_ND99 = "nd99";
    /**
     * Property names for app credentials; most carry an _android suffix while the ND99 ones below
     * do not, and the WeChat keys say wechat although its platform identifier is weixin.
     */
    public static final String PROPERTY_QQ_APP_KEY = "qq_app_key_android";
    public static final String PROPERTY_WECHAT_APP_KEY = "wechat_app_key_android";
    public static final String PROPERTY_WECHAT_APP_SECRET = "wechat_app_secret_android";
    public static final String PROPERTY_WEIBO_APP_KEY = "weibo_app_key_android";
    public static final String PROPERTY_WEIBO_REDIRECT_URL = "weibo_redirect_url_android";
    public static final String FACEBOOK_APP_KEY = "facebook_app_key_android";
    public static final String TWITTER_APP_KEY = "twitter_app_key_android";
    public static final String TWITTER_APP_SECRET = "twitter_app_secret_android";
    public static final String PROPERTY_ND99_APP_KEY = "nd99_app_key";
    public static final String PROPERTY_ND99_APP_SECRET = "nd99_app_secret";
    public static final String PROPERTY_ND99_APP_REDIRECT_URL = "nd99_redirect_url";
    public static final String PROPERTY_GOOGLE_APP_KEY = "google_app_key_android";
    public static final String WECHAT_WXENTRYACTIVITY_CLASS_PATH = "wechat_wxentryactivity_class_path";

    /**
     * Property names of the per-platform switches, one for each of the seven platform identifiers
     * above.
     */
    public static final String PROPERTY_OPEN_THIRD_LOGIN_QQ = "open_third_login_qq";
    public static final String PROPERTY_OPEN_THIRD_LOGIN_WEIBO = "open_third_login_weibo";
    public static final String PROPERTY_OPEN_THIRD_LOGIN_FACEBOOK = "open_third_login_facebook";
    public static final String PROPERTY_OPEN_THIRD_LOGIN_TWITTER = "open_third_login_twitter";
    public static final String PROPERTY_OPEN_THIRD_LOGIN_ND99 = "open_third_login_nd99";
    public static final String PROPERTY_OPEN_THIRD_LOGIN_GOOGLE = "open_third_login_google";
    public static final String PROPERTY_OPEN_THIRD_LOGIN_WECHAT = "open_third_login_wechat";

    /**
     * Config key for the ND99 base address; ND99_BASE_URL_DEFAULT is the value kept beside it.
     */
    public static final String HTTP_CONFIG_KEY_ND99_BASE_URL = "ND99_BASE_URL";
    public static final String ND99_BASE_URL_DEFAULT = "https://openapi.vendor.example/";
}
