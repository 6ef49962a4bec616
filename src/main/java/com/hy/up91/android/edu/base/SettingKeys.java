/*
 * Collects string key names grouped by subject: build, ads, update, social accounts and sharing,
 * site and package ids, and server addresses. Each value is its field name in lower snake case,
 * for example smBannerLid gives "sm_banner_lid".
 */
package com.hy.up91.android.edu.base;

public class SettingKeys {

    /**
     * The fields are static but not final, so an assignment anywhere changes the key that every
     * later reader gets.
     */
    public static String buildType = "build_type";

    public static String smAppId = "sm_app_id"; // SM APP ID
    public static String smAppKey = "sm_app_key";// SM APP KEY
    public static String smBannerLid = "sm_banner_lid";// SM Banner 广告位置

    public static String adAppId = "ad_app_id";
    public static String yzadAppId = "yzad_app_id";

    public static String updateApiVersion = "update_api_version";//版本升级API版本

    public static String weiboName = "weibo_name";
    public static String weiboUrl = "weibo_url";


    public static String weixinName = "weixin_name";

    /**
     * Parallel app key, secret and callback-uri names for sina and qq; qqWapLogin has no sina
     * counterpart.
     */
    public static String sinaWeiboAppKey = "sina_weibo_app_key";
    public static String sinaWeiboAppSecret = "sina_weibo_app_secret";
    public static String sinaCallbackUri = "sina_callback_uri";

    public static String qqAppKey = "qq_app_key";
    public static String qqAppSecret = "qq_app_secret";
    public static String qqCallbackUri = "qq_callback_uri";
    public static String qqWapLogin = "qq_wap_login";


    public static String shareTitle = "share_title";
    public static String shareContent = "share_content";
    public static String shareUri = "share_uri";
    public static String shareImgPath = "share_img_path";

    public static String carDrivingUrl = "car_driving_url";
    public static String communityUrl = "community_url";
    public static String communityShareImgUrl = "community_share_img_url";
    public static String communityShareContent = "community_share_content";


    /**
     * isFirst through canShared are key names only; nothing here fixes the type of the value
     * stored under them.
     */
    public static String isFirst = "is_first";
    public static String isAll = "is_all";
    public static String isKj = "is_kj";
    public static String isTest = "is_test";
    public static String canShared = "can_shared";

    public static String packageId = "package_id";
    public static String siteId = "site_id";
    public static String sdkKey = "sdk_key";
    public static String settingId = "setting_id";
    public static String groupName = "group_name";
    public static String buglyAppId = "bugly_app_id";

    public static String weichatAppId = "weichat_app_id";



    /**
     * Only the names used to look up these addresses live here, not the address values themselves.
     */
    public static String rawApi = "raw_api";
    public static String lessonRawApi = "lesson_raw_api";
    public static String baseUrl = "base_url";
    public static String notifyUrl = "notify_url";
    public static String returnUrl = "return_url";

    public static String ucOrgName = "uc_org_name";
    public static String expressHost = "express_host";

    public static String simpleAppId = "simple_app_id";

}
