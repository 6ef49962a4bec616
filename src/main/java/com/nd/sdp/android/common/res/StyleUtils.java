/*
 * Builds themed contexts and inflaters from an existing context, and walks a chain of context
 * wrappers back to the Activity underneath.
 */
package com.nd.sdp.android.common.res;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

/**
 * 主题工具类
 */
public class StyleUtils {

    /**
     * 此方法与android原始的获取inflater的方法不一样
     * 此方法支持皆在不同的风格的inflater，并已添加字体样式
     * 注意:原生样式会替代原先的样式
     *
     * @param context  上下文
     * @param resid    风格id
     * @return 指定风格的LayoutInflater对象
     */
    public static LayoutInflater getThemeInflater(@NonNull Context context, @StyleRes int resid) {
        // @NonNull is not enforced at runtime, so null is rejected here with
        // IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException();
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, resid);
        // Forced application puts the stored font style over the matching attributes of resid.
        contextThemeWrapper.getTheme().applyStyle(FontPref.getFontStyle(), true);
        return LayoutInflater.from(contextThemeWrapper);
    }

    /**
     * 获取指定主题的上下文
     *
     * @param context  上下文
     * @param resid    风格id
     * @return 指定风格的Context
     */
    public static Context getThemeContext(@NonNull Context context, @StyleRes int resid) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // Unlike getThemeInflater, no font style is layered on here.
        return new ContextThemeWrapper(context,resid);
    }

    /**
     * 只针对contextThemeWrapper的从context转到activity的转换
     *
     * @param context 上下文
     * @return sitable Activity
     */
    public static Activity contextThemeWrapperToActivity(@NonNull Context context) {
        // Recurses through getBaseContext() of each wrapper until an Activity is found; a chain
        // that ends in a context that is neither throws IllegalArgumentException.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return contextThemeWrapperToActivity(((ContextWrapper) context).getBaseContext());
        } else {
            throw new IllegalArgumentException();
        }
    }
}
