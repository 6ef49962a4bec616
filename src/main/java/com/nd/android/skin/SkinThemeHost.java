/*
 * A host that accepts a theme resource id through setTheme.
 */
package com.nd.android.skin;

/**
 * 可设置换肤主题的宿主
 */
public interface SkinThemeHost {
    void setTheme(int resId);
}
