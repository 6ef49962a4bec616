/*
 * Holds module settings as statics. The URL constants are read once through ApiConfig.getSetting
 * when the class is first loaded, while courseId and paperType are mutable fields shared by every
 * caller and start at 0.
 */
package com.up91.android.exercise.config;

import com.nd.hy.android.hermes.assist.base.ApiConfig;

/**
 * 题库模块配置：接口地址来自 assets/settings.properties（经 ApiConfig.getSetting 读取）。
 */
public class ExerciseConfig {

    /**
     * 题库接口地址
     */
    public static final String BASE_URL = ApiConfig.getSetting("exercise.base_url");

    /**
     * 广告接口地址（snmi、adview、yz 三家广告平台及广告服务器时间）
     */
    public static final String SM_AD_URL = ApiConfig.getSetting("exercise.ad.sm_url");
    /**
     * Each URL is fixed once the class is loaded; changing the settings later in the same process
     * does not update these fields.
     */
    public static final String ADVIEW_AD_URL = ApiConfig.getSetting("exercise.ad.adview_url");
    public static final String YZ_AD_URL = ApiConfig.getSetting("exercise.ad.yz_url");
    public static final String AD_TIME_URL = ApiConfig.getSetting("exercise.ad.time_url");

    /**
     * 竞赛答案以原始格式提交
     */
    public static final boolean RAW = true;

    /**
     * 刷题提交时附带的课程id
     */
    public static int courseId;

    /**
     * 提交试卷的试卷类型
     */
    public static int paperType;
}
