/*
 * EduApp parses APP_ID with Integer.parseInt at startup, so it must stay a decimal string in int
 * range. CONFIG_KEY is the same value as APP_KEY, so changing one changes both. EDIT_PASSWORD_URL
 * is read from ApiConfig once, when this class is first initialized; later changes to that setting
 * are not seen.
 */
package com.hy.up91.android.edu.base.constant;

import com.nd.hy.android.hermes.assist.base.ApiConfig;

/**
 * 应用常量
 */
public class AppConstants {

    /** 应用ID（服务端按长整型解析） */
    public static final String APP_ID = "1001";

    /** 在线参数的应用Key */
    public static final String APP_KEY = "up91_edu_android";

    /** 在线参数 exercise_config 中本应用的配置Key */
    public static final String CONFIG_KEY = APP_KEY;

    /** config表相关配置项 */
    public static final String CONFIG_KEY_D = "config_key_d";
    /**
     * Keys E to J are config table item names in the same series as CONFIG_KEY_D.
     */
    public static final String CONFIG_KEY_E = "config_key_e";
    public static final String CONFIG_KEY_F = "config_key_f";
    public static final String CONFIG_KEY_G = "config_key_g";
    public static final String CONFIG_KEY_H = "config_key_h";
    public static final String CONFIG_KEY_I = "config_key_i";
    public static final String CONFIG_KEY_J = "config_key_j";

    /** UC组织名 */
    public static final String ORG_NAME = "up91";

    /** 新浪微博第三方登录Key */
    public static final String SINA_LOGIN_KEY = "sina_weibo";

    /** 微信支付AppId */
    public static final String WX_APP_ID = "wx_up91_edu";

    /** 课程切换列表是否显示专题 */
    public static final boolean SHOW_SPECIALS = true;

    /** 修改密码页面 */
    public static final String EDIT_PASSWORD_URL = ApiConfig.getSetting("edu.edit_password_url");
}
