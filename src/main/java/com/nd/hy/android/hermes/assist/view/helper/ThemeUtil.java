/*
 * Holds the day or night theme as an index into themeStyles, loaded lazily from SharedPreferences
 * while currentThemeIndex is -1 and saved whenever a style is applied. Activities set the current
 * style through applyTheme; switchTheme moves to the next style, and recreateActivity restarts the
 * screen so it picks up the change.
 */
package com.nd.hy.android.hermes.assist.view.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppContext;

public final class ThemeUtil {

    public static final int[] themeStyles = new int[] {
            R.style.Theme_App_Days, R.style.Theme_App_Night };

    public static final int defaultThemeStyle = R.style.Theme_App_Days;

    private static int currentThemeIndex = -1;

    public static int getThemeStyle() {
        if (currentThemeIndex == -1) {
            currentThemeIndex = loadThemeIndex();
        }
        return themeStyles[currentThemeIndex];
    }

    public static boolean isDayTheme() {
        return getThemeStyle() == defaultThemeStyle;
    }

    private static SharedPreferencesHelper prefs;

    public static SharedPreferencesHelper getPrefs() {
        if (prefs == null) {
            prefs = new SharedPreferencesHelper(AppContext.getAppContext(), ThemeUtil.class.getSimpleName());
        }
        return prefs;
    }

    private static int loadThemeIndex() {
        int index = 0;
        // A missing key reads as 0.
        int themeId = getPrefs().getInt("CurrentThemeId");
        for (int i = 0; i < themeStyles.length; i++) {
            // The stored number may be an index or a style resource id: a value above the array
            // length is matched against the ids, one below it against positions, so 1 gives night
            // and 0 or no entry gives day; any unmatched value, including exactly 2, leaves index
            // 0.
            if (themeId > themeStyles.length) {
                if (themeId == themeStyles[i]) {
                    currentThemeIndex = i;
                    index = currentThemeIndex;
                    break;
                }
            } else if (themeId < themeStyles.length) {
                if (themeId == i) {
                    currentThemeIndex = i;
                    index = currentThemeIndex;
                    break;
                }
            }
        }
        return index;
    }

    private static void saveThemeIndex() {
        getPrefs().putInt("CurrentThemeId", currentThemeIndex);
        getPrefs().putBoolean("RecentThemeChange", true);
    }

    public static void switchTheme() {
        int currentStyle = getThemeStyle();
        int count = themeStyles.length;
        for (int i = 0; i < count; i++) {
            if (currentStyle == themeStyles[i]) {
                // Wraps around: from night, the last entry, the next style is day at index 0.
                int nextStyle = i < count - 1 ? themeStyles[i + 1] :
                        themeStyles[0];
                applyThemeStyle(nextStyle);
                break;
            }
        }
    }

    private static int indexOfStyle(int style) {
        for (int i = 0; i < themeStyles.length; i++) {
            if (themeStyles[i] == style) {
                return i;
            }
        }
        return 0;
    }

    public static boolean applyThemeStyle(int style) {
        // Reads the current style before changing it, so currentThemeIndex must already be loaded,
        // as switchTheme ensures by calling getThemeStyle first.
        boolean isChanged = style != themeStyles[currentThemeIndex];
        // indexOfStyle maps an unknown style to 0, the day theme.
        currentThemeIndex = indexOfStyle(style);
        saveThemeIndex();
        return isChanged;
    }

    public static void applyTheme(Activity activity) {
        // setTheme affects only views inflated afterwards, so this call belongs before
        // setContentView.
        activity.setTheme(getThemeStyle());
    }

    public static int getThemeAttrResId(int attrResId) {
        //给定一个资源id数组attrs,然后调用context.getTheme().obtainStyledAttributes(attrs),这个方法会返回一个TypedArray对象,在w这个TypedArray中临时保存着我们前面的上下文根据attrs来解析出来的相应的值。
        //我们可以通过这个TypedArray的getColor,getString等等系列的get方法来获取相应的值。
        int[] attrs = new int[] {attrResId};
        // The attribute is resolved from the current style resource itself, not from an activity's
        // applied theme; a missing attribute yields 0.
        TypedArray typedArray = AppContext.getAppContext().getTheme().obtainStyledAttributes(getThemeStyle(), attrs);
        int result = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return result;
    }

    public static int getThemeAttrColor(int attrResId) {
        int[] attrs = new int[] {attrResId};
        TypedArray typedArray = AppContext.getAppContext().getTheme().obtainStyledAttributes(getThemeStyle(), attrs);
        int result = typedArray.getColor(0, 0);
        typedArray.recycle();
        return result;
    }

    public static void recreateActivity(Activity activity) {
        recreateActivityWithExtras(activity, null);
    }

    public static void recreateActivityWithExtras(Activity activity, Bundle extras) {
        final Intent intent = activity.getIntent();
        if (extras != null) {
            // The extras are added to the activity's own intent object, which is then launched
            // again.
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // Passing 0,0 after startActivity and again after finish suppresses both the opening and
        // the closing transition.
        activity.overridePendingTransition(0,0);
        activity.finish();
        activity.overridePendingTransition(0,0);
    }

}
