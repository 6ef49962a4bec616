/*
 * Keeps the chosen font style as an index into fontStyles, cached in a static field and saved per
 * user in SharedPreferences. A currentIndex of -1 means not yet read, so getFontStyleResId loads
 * it lazily on first use, and resetFontIndex forces a reload on the next call, for example after
 * another user signs in. setFontIndex stores a checked index, and getFontSize reads a dimension
 * from the selected style.
 */
package com.nd.hy.android.hermes.assist.view.helper;

import android.content.Context;
import android.content.res.TypedArray;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;

@SuppressWarnings("unused")
public class FontThemeHelper {

    private static int currentIndex = -1;
    /**
     * Position matters: saved indexes point into this array, and index 0, Medium, is what a
     * missing preference loads as, because getInt defaults to 0.
     */
    public static final int[] fontStyles = new int[]{
            R.style.Beikao_FontStyle_Medium,
            R.style.Beikao_FontStyle_Small,
            R.style.Beikao_FontStyle_Large,
            R.style.Beikao_FontStyle_XLarge};

    /**
     * 获取当前字体索引
     * @return 当前字体索引
     */
    public static int getFontIndex() {
        return currentIndex;

    }

    /**
     * 设置当前字体索引
     * @param fontIndex 当前字体索引
     */
    public static void setFontIndex(int fontIndex) {
        // Out-of-range input falls back to 0 rather than failing, so 7 or -2 both select Medium
        // before it is saved.
        if (fontIndex >= 0 && fontIndex < fontStyles.length) {
            currentIndex = fontIndex;
        } else {
            currentIndex = 0;
        }
        saveFontIndex();
    }

    /**
     * 重置字体索引
     */
    public static void resetFontIndex() {
        currentIndex = -1;
    }

    /**
     * 获取字体样式资源ID
     * @return 字体样式资源ID
     */
    public static int getFontStyleResId() {
        if (currentIndex == -1) {
            currentIndex = loadFontIndex();
        }
        return fontStyles[currentIndex];
    }

    /**
     * 保存当前字体索引
     */
    private static void saveFontIndex() {
        // Both keys end in the current user id, so each user has a separate entry in the same
        // preference file.
        getPrefs().putInt("CurrentFontThemeId" + "_" + AssistModule.INSTANCE.getUserState().getUserId(), currentIndex);
        getPrefs().putBoolean("RecentFontThemeChange" + "_" + AssistModule.INSTANCE.getUserState().getUserId(), true);
    }

    private static SharedPreferencesHelper prefs;

    /**
     * 获取SharedPreferences辅助类类对象
     * @return SharedPreferences辅助类类对象
     */
    public static SharedPreferencesHelper getPrefs() {
        if (prefs == null) {
            prefs = new SharedPreferencesHelper(AppContext.getAppContext(), FontThemeHelper.class.getSimpleName());
        }
        return prefs;
    }

    /**
     * 加载当前字体索引
     * @return 当前字体索引
     */
    private static int loadFontIndex() {
        return getPrefs().getInt("CurrentFontThemeId" + "_" + AssistModule.INSTANCE.getUserState().getUserId());
    }

    /**
     * 获取指定索引的字体大小
     * @param index 索引
     * @return 字体大小
     */
    public static float getFontSize(Context context, int index) {
        // 获取字体尺寸样式
        final TypedArray typedArray = AppContext.getAppContext().obtainStyledAttributes(getFontStyleResId(), R.styleable.FontSize);
        // 根据屏幕密度进行调整
        final float fontSize = DensityUtils.roundQuotient(
                typedArray.getDimension(index, 0),
                AppContext.getAppContext().getResources().getDisplayMetrics().scaledDensity);
        // The dimension, read in pixels from the current font style with index naming a slot of
        // R.styleable.FontSize, has already been passed with scaledDensity to
        // DensityUtils.roundQuotient, so recycling only now returns the array to the framework for
        // reuse.
        typedArray.recycle();
        return fontSize;
    }
}
