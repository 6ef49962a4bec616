/*
 * Lets callers reach the host's Skin or set a theme directly.
 */
package com.nd.android.skin;

/**
 * 持有 Skin 的宿主（Activity）
 */
public interface SkinHost {
    Skin getSkin();

    /**
     * 直接设置系统主题，不经过换肤
     */
    void setSysTheme(int resId);
}
