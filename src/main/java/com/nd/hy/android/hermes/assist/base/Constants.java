/*
 * Holds the default share title, text, link and image link used by the assist module.
 */
package com.nd.hy.android.hermes.assist.base;

/**
 * 助手模块的常量：默认分享内容（链接来自 assets/settings.properties）
 */
public final class Constants {

    public static final String SHARE_TITLE = "一起来备考";

    public static final String SHARE_CONTENT = "我正在用这款应用备考，题库、课程随时学，一起来吧！";

    /**
     * Both links are read from settings once, when the class is first initialised, and stay fixed
     * after that.
     */
    public static final String SHARE_URL = ApiConfig.getSetting("assist.share_url");

    public static final String SHARE_IMAGE_URL = ApiConfig.getSetting("assist.share_image_url");

    private Constants() {
    }
}
