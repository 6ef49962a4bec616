/*
 * Singleton exposing assist-module settings from ApiConfig. The site URL and platform code are
 * read once, when the class loads, so a value that is null at that moment stays null. The project
 * id is read again on every call.
 */
package com.nd.hy.android.hermes.assist.base;

import com.nd.hy.android.hermes.assist.AssistModule;

/**
 * 助手模块配置：网站地址与考试项目，来自 assets/settings.properties
 */
public final class AssistConfig {

    /** 网站地址，用于拼接课程页面的链接 */
    public static final String SITE_URL = ApiConfig.getSetting("assist.site_url");

    /** 订单中的平台编码（数字） */
    public static final String PLAT_CODE = ApiConfig.getSetting("assist.plat_code");

    private static final AssistConfig INSTANCE = new AssistConfig();

    private AssistConfig() {
    }

    public static AssistConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @return 考试项目编号，未配置时为 0
     */
    public int getProjectId() {
        String value = ApiConfig.getSetting("assist.project_id");
        // Missing, empty or non-numeric values all give 0. For example, "12" gives 12 and "abc"
        // gives 0.
        if (value == null || value.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 是否为未注册（游客）用户
     */
    public boolean isAnonymousUser() {
        return AssistModule.INSTANCE.isNoneRegisterState();
    }
}
