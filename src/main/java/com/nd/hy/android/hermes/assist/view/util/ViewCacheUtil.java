/*
 * Static hook that forwards to HtmlImageGetter.clearCache. The private constructor stops instances
 * from being made.
 */
package com.nd.hy.android.hermes.assist.view.util;

import com.nd.hy.android.hermes.assist.view.helper.HtmlImageGetter;

/**
 * 视图缓存：退出登录时清除
 */
public final class ViewCacheUtil {

    private ViewCacheUtil() {
    }

    /**
     * 清除题目文字中图片的缓存
     */
    public static void clear() {
        HtmlImageGetter.clearCache();
    }
}
