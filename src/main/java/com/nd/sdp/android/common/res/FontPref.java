/*
 * Stores the user's global font size in Remember as a level from 0 (small) to 4 (extra-extra
 * large), under a key built from KEY_UID. It also maps levels to and from FontStyle theme
 * resources. Levels 3 and 4 are only honoured when the default locale equals Locale.CHINA. Under
 * any other locale, reading replaces them with level 2 and writes that level back. Helpers list
 * the selectable styles with their display names and read a pixel size for one attribute of a
 * style.
 */
package com.nd.sdp.android.common.res;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.StyleRes;
import android.support.annotation.StyleableRes;

import com.tumblr.remember.Remember;

import java.util.Locale;

/**
 * 全局字体的存储和读取.
 */
public class FontPref {
    /**
     * Formatted with KEY_UID, e.g. uid "42" gives "sdp_common_font_style_42"; before setUserId is
     * called the uid is null and the key ends in "null".
     */
    public static final String KEY_FONT_STYLE = "sdp_common_font_style_%s";

    private static final int PREF_SMALL = 0;
    private static final int PREF_MEDIUM = 1;
    private static final int PREF_LARGE = 2;
    private static final int PREF_XLARGE = 3;
    private static final int PREF_XXLARGE = 4;
    public static String KEY_UID;

    public static void setUserId(String uid) {
        KEY_UID = uid;
    }

    /**
     * 存储字体
     *
     * @param themeResId 主题ID
     */
    public static void setFontStyle(@StyleRes int themeResId) {
        // Any style id not listed here falls back to the medium level.
        int flag;
        if (themeResId == R.style.FontStyle_Small) {
            flag = PREF_SMALL;
        } else if (themeResId == R.style.FontStyle_Medium) {
            flag = PREF_MEDIUM;
        } else if (themeResId == R.style.FontStyle_Large) {
            flag = PREF_LARGE;
        } else if (themeResId == R.style.FontStyle_XLarge) {
            flag = PREF_XLARGE;
        } else if (themeResId == R.style.FontStyle_XXLarge) {
            flag = PREF_XXLARGE;
        } else {
            flag = PREF_MEDIUM;
        }
        Remember.putInt(String.format(KEY_FONT_STYLE, KEY_UID), flag);
    }

    /**
     * 根据用户设置获取主题
     *
     * @return 主题ID
     */
    public static @StyleRes
    int getFontStyle() {
        int style;
        // A missing key defaults to medium, and any unknown stored value also maps to medium in
        // the default branch.
        switch (Remember.getInt(String.format(KEY_FONT_STYLE, KEY_UID), PREF_MEDIUM)) {
            case PREF_SMALL:
                style = R.style.FontStyle_Small;
                break;
            case PREF_MEDIUM:
                style = R.style.FontStyle_Medium;
                break;
            case PREF_LARGE:
                style = R.style.FontStyle_Large;
                break;
            case PREF_XLARGE:
                // Exact match on Locale.CHINA, so other Chinese locales such as zh_TW take the
                // downgrade branch.
                if (Locale.CHINA.equals(Locale.getDefault())) {
                    style = R.style.FontStyle_XLarge;
                } else {
                    // Persists the downgrade so later reads return level 2 directly.
                    setFontStyle(R.style.FontStyle_Large);
                    style = R.style.FontStyle_Large;
                }
                break;
            case PREF_XXLARGE:
                if (Locale.CHINA.equals(Locale.getDefault())) {
                    style = R.style.FontStyle_XXLarge;
                } else {
                    setFontStyle(R.style.FontStyle_Large);
                    style = R.style.FontStyle_Large;
                }
                break;
            default:
                style = R.style.FontStyle_Medium;
                break;
        }
        return style;
    }

    /**
     * Follows the same rules as getFontStyle but returns the raw level. For example, a stored 4
     * under en_US returns 2 and rewrites the stored value to 2, while an out-of-range stored 9
     * returns 1 without being rewritten.
     */
    public static int getFontStyleLevel() {
        int style = Remember.getInt(String.format(KEY_FONT_STYLE, KEY_UID), PREF_MEDIUM);
        switch (style) {
            case PREF_SMALL:
            case PREF_MEDIUM:
            case PREF_LARGE:
                break;
            case PREF_XLARGE:
                if (!Locale.CHINA.equals(Locale.getDefault())) {
                    style = PREF_LARGE;
                    setFontStyleLevel(PREF_LARGE);
                }
                break;
            case PREF_XXLARGE:
                if (!Locale.CHINA.equals(Locale.getDefault())) {
                    style = PREF_LARGE;
                    setFontStyleLevel(PREF_LARGE);
                }
                break;
            default:
                style = PREF_MEDIUM;
                break;
        }
        return style;
    }

    public static void setFontStyleLevel(int level) {
        // Clamps into 0..4, e.g. 7 becomes 4 and -1 becomes 0; the locale limit is not applied
        // here and is only enforced on the next getFontStyleLevel or getFontStyle read.
        if (level < PREF_SMALL) {
            level = PREF_SMALL;
        }
        if (level > PREF_XXLARGE) {
            level = PREF_XXLARGE;
        }
        Remember.putInt(String.format(KEY_FONT_STYLE, KEY_UID), level);
    }

    public static int getMaxFontStyleLevel() {
        // 4 under Locale.CHINA, 2 elsewhere, matching the downgrade done on read.
        return Locale.CHINA.equals(Locale.getDefault()) ? PREF_XXLARGE : PREF_LARGE;
    }

    public static int getMinFontStyleLevel() {
        return PREF_SMALL;
    }

    /**
     * 根据字体档位获取指定字体大小
     *
     * @param context 影响resources的上下文对象
     * @param style   主题Id
     * @param attr    主题窗体中styleable下起attr作用的属性
     * @return 当前档位下的字体大小，单位是像素px
     */
    public static int getSizeByLevel(Context context, @StyleRes int style, @StyleableRes int attr) {
        // attr is an index into the FontSize styleable. A missing attribute gives 0, and the
        // TypedArray is recycled after the single read.
        TypedArray a = context.obtainStyledAttributes(style, R.styleable.FontSize);
        int size = a.getDimensionPixelSize(attr, 0);
        a.recycle();
        return size;
    }

    public static @StyleRes
    int[] getStyleResArray(Resources res) {
        String[] names = getStyleNameArray(res);
        // The length of the name array decides the list. Three names give small to large only, and
        // any other count gives all five styles, in the same order as the names.
        if (names.length == 3) {
            return new int[]{
                    R.style.FontStyle_Small,
                    R.style.FontStyle_Medium,
                    R.style.FontStyle_Large,
            };
        } else {
            return new int[]{
                    R.style.FontStyle_Small,
                    R.style.FontStyle_Medium,
                    R.style.FontStyle_Large,
                    R.style.FontStyle_XLarge,
                    R.style.FontStyle_XXLarge
            };
        }
    }

    public static String[] getStyleNameArray(Resources res) {
        return res.getStringArray(R.array.FontStyleName);
    }

    public static String getFontStyleName(Resources res) {
        String laceholder = "";
        @StyleRes int currentStyle = getFontStyle();
        @StyleRes int[] styles = getStyleResArray(res);
        String[] names = getStyleNameArray(res);
        // Pairs names with styles by position and returns the empty string when the current style
        // is not in the list.
        for (int i = 0; i < styles.length; ++i) {
            if (styles[i] == currentStyle) {
                return names[i];
            }
        }
        return laceholder;
    }
}
