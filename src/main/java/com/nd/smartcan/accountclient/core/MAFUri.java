/*
 * Builds UC and CS service addresses. It defines ${Key} placeholder strings for configuration
 * lookup, API version and path segments, and per-environment base URLs. Each getter pair maps a
 * UCEnv's integer value, 0 through 6, to a base URL. The no-argument form delegates with
 * UCEnv.Product, and a null environment returns the same URL as case 0. Everything is static and
 * the private constructor blocks instantiation.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.UCEnv;

import java.io.Serializable;

/**
 * <p>Description：URI拼装</p>
 */
public final class MAFUri implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form's identity stable across builds.
     */
    private static final long serialVersionUID = 6066038404055442044L;
    private static final String TAG = "MAFUri";

    /**
     * The deprecated key has the same text as HTTP_CONFIG_KEY_UC_BASE_URL, so both placeholder
     * constants evaluate to "${UCBaseUrl}".
     */
    @Deprecated
    public static final String HTTP_CONFIG_KEY_BASE_URL = "UCBaseUrl";
    @Deprecated
    public static final String HTTP_CONFIG_VALUE_BASE_URL = "${" + HTTP_CONFIG_KEY_BASE_URL + "}";

    public static final String HTTP_CONFIG_KEY_UC_BASE_URL = "UCBaseUrl";
    /**
     * Placeholders wrap a key as "${" + key + "}", for example "${CSBaseUrl}" for the CS key
     * below.
     */
    public static final String HTTP_CONFIG_VALUE_UC_BASE_URL = "${" + HTTP_CONFIG_KEY_UC_BASE_URL + "}";

    public static final String HTTP_CONFIG_KEY_CS_BASE_URL = "CSBaseUrl";
    public static final String HTTP_CONFIG_VALUE_CS_BASE_URL = "${" + HTTP_CONFIG_KEY_CS_BASE_URL + "}";

    public static final String HTTP_CONFIG_KEY_CAPTCHA_BASE_URL = "CaptchaBaseUrl";
    public static final String HTTP_CONFIG_VALUE_CAPTCHA_BASE_URL = "${" + HTTP_CONFIG_KEY_CAPTCHA_BASE_URL + "}";

    public static final String HTTP_CONFIG_KEY_CS_SESSION_URL = "CSSessionUrl";
    public static final String HTTP_CONFIG_VALUE_CS_SESSION_URL = "${" + HTTP_CONFIG_KEY_CS_SESSION_URL + "}";

    // cs v0.1
    public static final String CS_VERSION = "v0.1/";

    public static final String CS_GET_PRO_URL = "http://cs-cdn.example/";

    // U--C 路径:
    public static final String UC_VERSION = "v0.93/";

    // User 部分
    public static final String API_MODEL_USER = "users";
    public static final String API_MODEL_TOKEN = "tokens";
    public static final String API_MODEL_THIRD_TOKENS = "third_tokens";

    // 短信
    public static final String API_MODEL_SMS = "smses";

    // 服务端时间
    public static final String API_MODEL_SERVER_TIME = "server/time";

    private MAFUri() {}

    /**
     * 获取 U--C 服务的的 URL
     * @return
     */
    public static String getUcServerUrl() {
        // The no-argument overload always uses UCEnv.Product; callers that need another
        // environment must pass it explicitly.
        return getUcServerUrl(UCEnv.Product);
    }

    public static String getUcServerUrl(UCEnv ucEnv) {
        String strUrl = "https://uc.example/";
        // A null environment returns the same URL as case 0 without reading getValue().
        if (ucEnv == null) {
            return strUrl;
        }

        switch (ucEnv.getValue()) {
            // default sits directly above case 0 with no break between them, so any value outside
            // 1 to 6 falls through to case 0 and gets the same URL.
            default:
            case 0:
                strUrl = "https://uc.example/";
                break;
            case 1:
                strUrl = "http://uc-dev.example/";
                break;
            case 2:
                strUrl = "http://uc-debug.example/";
                break;
            case 3:
                strUrl = "http://uc-qa.example/";
                break;
            case 4:
                strUrl = "https://uc-beta.example/";
                break;
            case 5:
                strUrl = "https://uc-aws.example/";
                break;
            case 6:
                strUrl = "https://uc-partner.example/";
                break;
        }

        return strUrl;
    }

    /**
     * 获取 C--S Session tokens 的 URL
     * @return
     */
    public static String getCsSessionUrl() {
        // Same pattern as getUcServerUrl: the no-argument form uses UCEnv.Product.
        return getCsSessionUrl(UCEnv.Product);
    }

    public static String getCsSessionUrl(UCEnv ucEnv) {
        String strUrl = "http://cs-session.example/";
        if (ucEnv == null) {
            return strUrl;
        }

        // The CS session URLs follow the same 0 to 6 mapping, and any other value falls through to
        // case 0's URL.
        switch (ucEnv.getValue()) {
            default:
            case 0:
                strUrl = "http://cs-session.example/";
                break;
            case 1:
                strUrl = "http://cs-session-dev.example/";
                break;
            case 2:
                strUrl = "http://cs-session-debug.example/";
                break;
            case 3:
                strUrl = "http://cs-session-qa.example/";
                break;
            case 4:
                strUrl = "http://cs-session-beta.example/";
                break;
            case 5:
                strUrl = "http://cs-session-aws.example/";
                break;
            case 6:
                strUrl = "http://cs-session-partner.example/";
                break;
        }
        return strUrl;
    }

    public static String getCsBaseUrl() {
        // Same pattern as the other getters: the no-argument form uses UCEnv.Product.
        return getCsBaseUrl(UCEnv.Product);
    }

    public static String getCsBaseUrl(UCEnv ucEnv) {
        String strUrl = "http://cs.example/";
        if (ucEnv == null) {
            return strUrl;
        }

        // Unknown values again fall through to case 0; null returns that same URL early.
        switch (ucEnv.getValue()) {
            default:
            case 0:
                strUrl = "http://cs.example/";
                break;
            case 1:
                strUrl = "http://cs-dev.example/";
                break;
            case 2:
                strUrl = "http://cs-debug.example/";
                break;
            case 3:
                strUrl = "http://cs-qa.example/";
                break;
            case 4:
                strUrl = "http://cs-beta.example/";
                break;
            case 5:
                strUrl = "http://cs-aws.example/";
                break;
            case 6:
                strUrl = "http://cs-partner.example/";
                break;
        }
        return strUrl;
    }
}
