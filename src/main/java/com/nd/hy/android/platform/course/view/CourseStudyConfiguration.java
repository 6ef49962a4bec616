/*
 * Holds the options of the course study screen as a Serializable value. The nested Builder carries
 * the values, and the protected constructor reads its fields directly. Only the non-Wi-Fi flag has
 * a setter, so every other value is fixed after construction. getPluginPath supplies a default
 * file name when none was given, and the FULLSCREEN constants are the values the full-screen type
 * is compared with.
 */
package com.nd.hy.android.platform.course.view;

import android.text.TextUtils;

import com.nd.hy.android.video.engine.model.ScaleType;

import java.io.Serializable;

public class CourseStudyConfiguration implements Serializable {
    private static final String COURSE_STUDY_DEFAULT_PLUGIN = "course_study_expand.xml";
    /**
     * 非wifi环境下是否能播放课程资源
     */
    private boolean mEnableStudyOnNonWifi = false;
    /**
     * 默认初始化到某个Tab
     */
    private int mDefaultTabIndex = 0;

    /**
     * 自定义学习界面样式
     */
    private int mStudyActivityStyle = 0;

    /**
     * 配置CollapsingToolbarLayout 高度
     */
    private int mCollapsingToolbarHeight = 0;

    /**
     * 进入学习页面的额外传入参数
     */
    private int mIntentFlags = 0;

    /**
     * 配置 Activity 全屏模式
     */
    private int mFullScreenType = 0;

    /**
     * 配置预加载页面个数
     */
    private int mOffscreenPageLimit = 1;

    /**
     * 播放器拉伸的类型
     */
    private ScaleType mScaleTypePlayer = ScaleType.FitOriginal;

    /**
     * 配置阅读器是否适应宽度
     */
    private boolean mEnableReaderFitWidth = false;
    /**
     * 插件地址
     */
    private String mPluginPath;
    /**
     * 是否为单资源模式
     */
    private boolean mEnableSingleResource;

    /**
     * Copies every field from the builder, the ones with initializers included, so a builder left
     * untouched yields false, 0 and null rather than the values written on the fields above (such
     * as a page limit of 1 or FitOriginal).
     */
    protected CourseStudyConfiguration(Builder builder) {
        this.mPluginPath = builder.pluginPath;
        this.mEnableStudyOnNonWifi = builder.enableStudyOnNonWifi;
        this.mDefaultTabIndex = builder.defaultTabIndex;
        this.mStudyActivityStyle = builder.studyActivityStyle;
        this.mCollapsingToolbarHeight = builder.collapsingToolbarHeight;
        this.mIntentFlags = builder.intentFlags;
        this.mEnableReaderFitWidth = builder.enableReaderFitWidth;
        this.mScaleTypePlayer = builder.scaleTypePlayer;
        this.mOffscreenPageLimit = builder.offscreenPageLimit;
        this.mEnableSingleResource = builder.enableSingleResource;
        this.mFullScreenType = builder.fullScreenType;
    }

    /**
     * Null and empty both count as unset, because TextUtils.isEmpty is true for either, and
     * course_study_expand.xml is returned in their place.
     */
    public String getPluginPath() {
        return TextUtils.isEmpty(mPluginPath) ? COURSE_STUDY_DEFAULT_PLUGIN : mPluginPath;
    }

    public boolean isEnableStudyOnNonWifi() {
        return mEnableStudyOnNonWifi;
    }

    public void setEnableStudyOnNonWifi(boolean enableStudyOnNonWifi) {
        mEnableStudyOnNonWifi = enableStudyOnNonWifi;
    }

    public int getDefaultTabIndex() {
        return mDefaultTabIndex;
    }

    public int getStudyActivityStyle() {
        return mStudyActivityStyle;
    }

    public int getCollapsingToolbarHeight() {
        return mCollapsingToolbarHeight;
    }

    public ScaleType getScaleTypePlayer() {
        return mScaleTypePlayer;
    }

    public int getIntentFlags() {
        return mIntentFlags;
    }

    public boolean isEnableReaderFitWidth() {
        return mEnableReaderFitWidth;
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public boolean isEnableSingleResource() {
        return mEnableSingleResource;
    }

    public int getFullScreenType() {
        return mFullScreenType;
    }

    /**
     * The three single modes are distinct bits (1, 2, 4), and FULLSCREEN_ALL equals their union,
     * 1|2|4 = 7.
     */
    public final static int FULLSCREEN_NONE = 0;    //无全屏
    public final static int FULLSCREEN_VIDEO = 1;   //视频全屏
    public final static int FULLSCREEN_DOC = 2;     //文档全屏
    public final static int FULLSCREEN_EXERCISE = 4;    //习题全屏
    public final static int FULLSCREEN_ALL = 7;     //所有全屏

    /**
     * Holds the values the constructor reads; its fields start at the Java defaults of null, false
     * and 0.
     */
    public static class Builder {
        private String pluginPath;
        private boolean enableStudyOnNonWifi;
        private int defaultTabIndex;
        private int studyActivityStyle;
        private int collapsingToolbarHeight;
        private int intentFlags;
        private boolean enableReaderFitWidth;
        private ScaleType scaleTypePlayer;
        private int offscreenPageLimit;
        private boolean enableSingleResource;
        private int fullScreenType;
    }
}
