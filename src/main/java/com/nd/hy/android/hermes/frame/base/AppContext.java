package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

/**
 * Static holder; the resource getters return null or -1 until setAppContext has been called.
 */
public final class AppContext
{

    private static Context appContext = null;

    private static boolean debugEnabled = false;

    /**
     * 设置系统上下文
     *
     * @param context 上下文
     */
    public static void setAppContext(Context context)
    {
        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not retained. A null context throws NullPointerException.
        appContext = context.getApplicationContext();
    }

    /**
     * 获取系统上下文
     */
    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * 获取系统上下文，同 {@link #getAppContext()}
     */
    public static Context getContext()
    {
        return appContext;
    }

    private static volatile boolean ready = false;

    /**
     * 应用的后台初始化是否已完成（"sGlobalEventApplicationIsReady" 已发出）
     */
    public static boolean isReady()
    {
        return ready;
    }

    public static void setReady(boolean ready)
    {
        AppContext.ready = ready;
    }

    /**
     * 是否开启调试模式
     */
    public static boolean getDebugEnabled()
    {
        return debugEnabled;
    }

    /**
     * 开启调试模式
     *
     * @param debugEnabled 是否开启
     */
    public static void setDebugEnabled(boolean debugEnabled)
    {
        AppContext.debugEnabled = debugEnabled;
    }

    /**
     * 获取颜色
     *
     * @param resId 资源编号
     * @return 颜色值，未设置上下文时为 -1
     */
    public static int getColor(int resId)
    {
        // -1 is also the int for opaque white (0xFFFFFFFF), so the result alone does not show
        // whether the context was set.
        return appContext == null ? -1 : appContext.getResources().getColor(resId);
    }

    /**
     * 获取字符串
     *
     * @param resId 资源编号
     * @return 字符串，未设置上下文时为 null
     */
    public static String getString(int resId)
    {
        return appContext == null ? null : appContext.getResources().getString(resId);
    }

    /**
     * 获取带格式化输出的字符串
     *
     * @param formatResId 资源编号
     * @param param       格式化输出参数
     * @return 字符串，未设置上下文时为 null
     */
    public static String getFormattedString(int formatResId, Object... param)
    {
        // param fills the format specifiers of the resource string, as in String.format.
        return appContext == null ? null : appContext.getResources().getString(formatResId, param);
    }

    /**
     * 同 {@link #getFormattedString(int, Object...)}
     */
    public static String formatString(int formatResId, Object... param)
    {
        return getFormattedString(formatResId, param);
    }
}
