/*
 * Resolves Android resources through the skin manager's resource loader first and, in the
 * overloads that take a Context or Resources, falls back to the app's own resources when the skin
 * yields nothing. Each getter comes in id and name forms. The plain forms query only the skin
 * loader, and the Context forms call the plain form first and then the Context's Resources. Name
 * forms with a Context turn the name into an app id with getIdentifier and pass it to the id form,
 * so the skin is asked again by id before the app is read. Most getters signal a miss with a
 * sentinel rather than an exception: null for objects, 0 for colors and attribute names, and zero
 * or less for dimensions. Only Resources.NotFoundException is caught; it is printed and swallowed,
 * and any other exception reaches the caller.
 */
package com.nd.sdp.android.common.res.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.nd.android.skin.resource.SkinManager;

/**
 * 换肤工具类，换肤的使用方法同Resources一致。
 * 带Context的方法在皮肤中取不到资源时，会自动fallback至当前Context的Resources获取该资源。
 */
public final class CommonSkinUtils {

    /**
     * 从皮肤包或者外部工程获取Drawable
     * @param resId Drawable资源id
     */
    public static Drawable getDrawable(@DrawableRes int resId) {
        // Stays null when the skin loader throws NotFoundException, and null is the value the
        // Context overload checks to decide whether to fall back.
        Drawable temp = null;
        try {
            temp = SkinManager.getInstance().getResourceLoader().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取Drawable,当最后得到Drawable为null时，会自动获取无皮肤的Drawable
     * @param context Context
     * @param resId Drawable资源id
     */
    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        // Skin first: a drawable found in the skin wins over the app's own, and the Context is
        // read only when the skin result is null.
        Drawable temp = getDrawable(resId);
        if (temp == null && context != null) {
            try {
                // ContextCompat loads from the app's resources in the way the running API level
                // supports. An id of 0, or an id the app does not know, throws NotFoundException
                // here; it is caught, so the method returns null.
                temp = ContextCompat.getDrawable(context, resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取Drawable
     * @param resName Drawable资源名
     */
    public static Drawable getDrawable(String resName) {
        Drawable temp = null;
        // TextUtils.isEmpty is true for both null and "", so either one skips the skin call and
        // returns null.
        if (!TextUtils.isEmpty(resName)) {
            try {
                temp = SkinManager.getInstance().getResourceLoader().getDrawable(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取Drawable,当最后得到Drawable为null时，会自动获取无皮肤的Drawable
     * @param context Context
     * @param resName Drawable资源名
     */
    public static Drawable getDrawable(Context context, String resName) {
        Drawable temp = null;
        if (!TextUtils.isEmpty(resName)) {
            // The name is tried in the skin first, and only a null result leads to mapping the
            // name to an id in the app's package.
            temp = getDrawable(resName);
            if (temp == null && context != null) {
                try {
                    // getIdentifier returns 0 when the app has no drawable of that name. That 0
                    // still goes to the id overload, where the skin and ContextCompat are both
                    // asked for id 0 and the result ends as null. Example: a name missing from the
                    // skin but present in the app gives the app's id, which is tried in the skin
                    // by id and then loaded from the app.
                    int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                    // This id overload asks the skin a second time, now by id, before it reads the
                    // Context.
                    temp = getDrawable(context, resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取Color
     * @param resId color资源id
     */
    public static int getColor(@ColorRes int resId) {
        // 0 doubles as the not-found marker, so a skin that throws yields 0.
        int temp = 0;
        try {
            temp = SkinManager.getInstance().getResourceLoader().getColor(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取Color
     * @param context Context
     * @param resId color资源id
     */
    public static int getColor(Context context, @ColorRes int resId) {
        int temp = getColor(resId);
        // The fallback test is temp == 0, so a skin color of 0x00000000 (fully transparent black)
        // cannot be told apart from a miss, and the app's color for the same id is returned
        // instead.
        if (temp == 0 && context != null) {
            try {
                // A NotFoundException from the app's resources leaves temp at 0, so the caller
                // sees the same marker for a miss in both places.
                temp = ContextCompat.getColor(context, resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取Color
     * @param resName color资源名
     */
    public static int getColor(String resName) {
        int temp = 0;
        // An empty or null name returns 0 without asking the skin.
        if (!TextUtils.isEmpty(resName)) {
            try {
                temp = SkinManager.getInstance().getResourceLoader().getColor(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取Color
     * @param context Context
     * @param resName color资源名
     */
    public static int getColor(Context context, String resName) {
        int temp = 0;
        if (!TextUtils.isEmpty(resName)) {
            temp = getColor(resName);
            if (temp == 0 && context != null) {
                try {
                    // The "color" type limits getIdentifier to color resources in the Context's
                    // package. A missing name gives id 0, and getColor(context, 0) then ends at 0
                    // after both lookups fail.
                    int resId = context.getResources().getIdentifier(resName, "color", context.getPackageName());
                    temp = getColor(context, resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取ColorStateList
     * @param resId color资源id
     */
    public static ColorStateList getColorStateList(@ColorRes int resId) {
        ColorStateList temp = null;
        try {
            temp = SkinManager.getInstance().getResourceLoader().getColorStateList(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取ColorStateList
     * @param context Context
     * @param resId color资源id
     */
    public static ColorStateList getColorStateList(Context context, @ColorRes int resId) {
        // Same skin-then-Context order as the drawable overload, with null as the miss marker.
        // Unlike getColor, a state list whose colors are all 0 still counts as found.
        ColorStateList temp = getColorStateList(resId);
        if (temp == null && context != null) {
            try {
                // A NotFoundException from the app leaves temp null, so null means neither the
                // skin nor the app had the id.
                temp = ContextCompat.getColorStateList(context, resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取ColorStateList
     * @param resName color资源名
     */
    public static ColorStateList getColorStateList(String resName) {
        ColorStateList temp = null;
        if (!TextUtils.isEmpty(resName)) {
            try {
                temp = SkinManager.getInstance().getResourceLoader().getColorStateList(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取ColorStateList
     * @param context Context
     * @param resName color资源名
     */
    public static ColorStateList getColorStateList(Context context, String resName) {
        ColorStateList temp = null;
        if (!TextUtils.isEmpty(resName)) {
            temp = getColorStateList(resName);
            if (temp == null && context != null) {
                try {
                    // State lists are looked up under the "color" type, the same type
                    // getColor(Context, String) uses, so one name works for both a plain color and
                    // a selector.
                    int resId = context.getResources().getIdentifier(resName, "color", context.getPackageName());
                    temp = getColorStateList(context, resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取TypedArray
     * @param resId array资源id
     */
    public static TypedArray obtainTypedArray(@ArrayRes int resId) {
        TypedArray temp = null;
        try {
            // The loader method is getTypedArray, while this class exposes it as obtainTypedArray
            // to match the Resources method it stands in for.
            temp = SkinManager.getInstance().getResourceLoader().getTypedArray(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取TypedArray
     * @param context Context
     * @param resId array资源id
     */
    public static TypedArray obtainTypedArray(Context context, @ArrayRes int resId) {
        // Null from the skin, whether it came from a throw or a plain miss, leads to the app's own
        // array.
        TypedArray temp = obtainTypedArray(resId);
        if (temp == null && context != null) {
            try {
                // An array from Resources.obtainTypedArray is a pooled object, so the caller
                // should call recycle() on it when done.
                temp = context.getResources().obtainTypedArray(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取TypedArray
     * @param resName array资源名
     */
    public static TypedArray obtainTypedArray(String resName) {
        TypedArray temp = null;
        if (!TextUtils.isEmpty(resName)) {
            try {
                temp = SkinManager.getInstance().getResourceLoader().getTypedArray(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取TypedArray
     * @param context Context
     * @param resName array资源名
     */
    public static TypedArray obtainTypedArray(Context context, String resName) {
        TypedArray temp = null;
        if (!TextUtils.isEmpty(resName)) {
            temp = obtainTypedArray(resName);
            if (temp == null && context != null) {
                try {
                    // Typed, int, string and text arrays all use the "array" type in
                    // getIdentifier, since they share one resource type; a missing name gives id 0
                    // and ends in null.
                    int resId = context.getResources().getIdentifier(resName, "array", context.getPackageName());
                    temp = obtainTypedArray(context, resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取int数组
     * @param resId int-array资源id
     */
    public static int[] getIntArray(@ArrayRes int resId) {
        int[] temp = null;
        try {
            // Null stays the miss marker; an empty int array from the skin is not null and is
            // returned as found.
            temp = SkinManager.getInstance().getResourceLoader().getIntArray(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取int数组
     * @param context Context
     * @param resId int-array资源id
     */
    public static int[] getIntArray(Context context, @ArrayRes int resId) {
        // The Context is read only when the skin gives null, so a skin array replaces the app's
        // array entirely rather than merging with it.
        int[] temp = getIntArray(resId);
        if (temp == null && context != null) {
            try {
                // Resources.getIntArray throws NotFoundException for an unknown id, which is
                // caught and leaves temp null.
                temp = context.getResources().getIntArray(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取int数组
     * @param resName int-array资源名
     */
    public static int[] getIntArray(String resName) {
        int[] temp = null;
        if (!TextUtils.isEmpty(resName)) {
            try {
                temp = SkinManager.getInstance().getResourceLoader().getIntArray(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取int数组
     * @param context Context
     * @param resName int-array资源名
     */
    public static int[] getIntArray(Context context, String resName) {
        int[] temp = null;
        if (!TextUtils.isEmpty(resName)) {
            temp = getIntArray(resName);
            if (temp == null && context != null) {
                try {
                    // The resolved app id goes through getIntArray(context, resId), which asks the
                    // skin by id and then the app.
                    int resId = context.getResources().getIdentifier(resName, "array", context.getPackageName());
                    temp = getIntArray(context, resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取字符串数组
     * @param resId string-array资源id
     */
    public static String[] getStringArray(@ArrayRes int resId) {
        String[] temp = null;
        try {
            // A skin miss that throws leaves null, which is what the Context overload checks for.
            temp = SkinManager.getInstance().getResourceLoader().getStringArray(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取字符串数组
     * @param context Context
     * @param resId string-array资源id
     */
    public static String[] getStringArray(Context context, @ArrayRes int resId) {
        String[] temp = getStringArray(resId);
        if (temp == null && context != null) {
            try {
                // The app's array is used only when the skin's is null.
                temp = context.getResources().getStringArray(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取字符串数组
     * @param resName string-array资源名
     */
    public static String[] getStringArray(String resName) {
        String[] temp = null;
        if (!TextUtils.isEmpty(resName)) {
            try {
                temp = SkinManager.getInstance().getResourceLoader().getStringArray(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取字符串数组
     * @param context Context
     * @param resName string-array资源名
     */
    public static String[] getStringArray(Context context, String resName) {
        String[] temp = null;
        if (!TextUtils.isEmpty(resName)) {
            temp = getStringArray(resName);
            if (temp == null && context != null) {
                try {
                    // Same name-to-id step as the other array getters; the id then passes through
                    // the skin again before the app.
                    int resId = context.getResources().getIdentifier(resName, "array", context.getPackageName());
                    temp = getStringArray(context, resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取文本数组
     * @param resId array资源id
     */
    public static CharSequence[] getTextArray(@ArrayRes int resId) {
        CharSequence[] temp = null;
        try {
            // Text arrays keep any styling spans in their items, which a string array drops; both
            // come from the same "array" type.
            temp = SkinManager.getInstance().getResourceLoader().getTextArray(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取文本数组
     * @param context Context
     * @param resId array资源id
     */
    public static CharSequence[] getTextArray(Context context, @ArrayRes int resId) {
        CharSequence[] temp = getTextArray(resId);
        if (temp == null && context != null) {
            try {
                // Resources.getTextArray throws NotFoundException for an unknown id, which is
                // caught and leaves temp null.
                temp = context.getResources().getTextArray(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取文本数组
     * @param resName array资源名
     */
    public static CharSequence[] getTextArray(String resName) {
        CharSequence[] temp = null;
        if (!TextUtils.isEmpty(resName)) {
            try {
                temp = SkinManager.getInstance().getResourceLoader().getTextArray(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取文本数组
     * @param context Context
     * @param resName array资源名
     */
    public static CharSequence[] getTextArray(Context context, String resName) {
        CharSequence[] temp = null;
        if (!TextUtils.isEmpty(resName)) {
            temp = getTextArray(resName);
            if (temp == null && context != null) {
                try {
                    // A name absent from both the skin and the app maps to id 0, and the call
                    // below then ends in null.
                    int resId = context.getResources().getIdentifier(resName, "array", context.getPackageName());
                    temp = getTextArray(context, resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取属性ID
     * @param resId attr资源id
     */
    public static int getAttrIdentifier(@AttrRes int resId) {
        // The default is the incoming id itself, not 0, so when the skin throws the caller gets
        // back the id it passed in.
        int temp = resId;
        try {
            temp = SkinManager.getInstance().getResourceLoader().getThemeAttr(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取属性ID
     * @param resName attr资源名
     */
    public static int getAttrIdentifier(String resName) {
        // Here the default is 0, which is the miss marker the Context overload checks.
        int temp = 0;
        if (!TextUtils.isEmpty(resName)) {
            try {
                temp = SkinManager.getInstance().getResourceLoader().getThemeAttr(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取属性ID
     * @param context Context
     * @param resName attr资源名
     */
    public static int getAttrIdentifier(Context context, String resName) {
        int temp = 0;
        if (!TextUtils.isEmpty(resName)) {
            // The Context is used only to resolve the name; there is no Context overload for an
            // attribute id, so the app's theme is never read here.
            temp = getAttrIdentifier(resName);
            if (temp == 0 && context != null) {
                try {
                    int resId = context.getResources().getIdentifier(resName, "attr", context.getPackageName());
                    // The app's attr id goes to getAttrIdentifier(int), which asks the skin again.
                    // If that call throws, the app's own attr id comes back unchanged. Example: a
                    // name absent from the skin but declared in the app yields the app's attr id
                    // when the skin fails again.
                    temp = getAttrIdentifier(resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取尺寸信息
     * @param resId dimen资源id
     */
    public static float getDimension(@DimenRes int resId) {
        // 0 is the not-found default, and the Context overload treats it, or any negative value,
        // as a miss.
        float temp = 0;
        try {
            temp = SkinManager.getInstance().getResourceLoader().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取尺寸信息
     * @param context Context
     * @param resId dimen资源id
     */
    public static float getDimension(Context context, @DimenRes int resId) {
        float temp = getDimension(resId);
        // The context is consulted when the skin returns zero or a negative value. A 0 from the
        // skin, including the not-found default above, leads to the context's dimension.
        if (temp <= 0 && context != null) {
            try {
                // Resources.getDimension returns the value already scaled to pixels as a float;
                // for example, 16dp on a density 2.0 screen gives 32.0.
                temp = context.getResources().getDimension(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取尺寸信息
     * @param resName dimen资源名
     */
    public static float getDimension(String resName) {
        float temp = 0;
        // An empty or null name returns 0 without asking the skin.
        if (!TextUtils.isEmpty(resName)) {
            try {
                temp = SkinManager.getInstance().getResourceLoader().getDimension(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取尺寸信息
     * @param context Context
     * @param resName dimen资源名
     */
    public static float getDimension(Context context, String resName) {
        float temp = 0;
        if (!TextUtils.isEmpty(resName)) {
            temp = getDimension(resName);
            // Same rule as the id overload: a zero or negative skin value leads to the name lookup
            // in the app. An empty name returns 0.
            if (temp <= 0 && context != null) {
                try {
                    int resId = context.getResources().getIdentifier(resName, "dimen", context.getPackageName());
                    // The resolved app id goes to the id overload, which asks the skin by id and
                    // then the Context, each step with the zero-or-less rule.
                    temp = getDimension(context, resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取尺寸信息,返回值为像素
     * @param resId dimen资源id
     */
    public static int getDimensionPixelSize(@DimenRes int resId) {
        // 0 is the not-found default and leads to the fallback in the Context overload.
        int temp = 0;
        try {
            // 根据资源ID获得资源像素值
            temp = SkinManager.getInstance().getResourceLoader().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取尺寸信息,返回值为像素
     * @param context Context
     * @param resId dimen资源id
     */
    public static int getDimensionPixelSize(Context context, @DimenRes int resId) {
        int temp = getDimensionPixelSize(resId);
        // As with getDimension, a zero or negative pixel size triggers the context lookup.
        if (temp <= 0 && context != null) {
            try {
                // Resources.getDimensionPixelSize rounds the scaled value and makes any nonzero
                // size at least 1 pixel; for example, 0.3dp at density 2.0 (0.6 px) becomes 1.
                temp = context.getResources().getDimensionPixelSize(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取尺寸信息,返回值为像素
     * @param resName dimen资源名
     */
    public static int getDimensionPixelSize(String resName) {
        int temp = 0;
        // An empty or null name returns 0 without asking the skin.
        if (!TextUtils.isEmpty(resName)) {
            try {
                // 根据资源名获得资源像素值
                temp = SkinManager.getInstance().getResourceLoader().getDimensionPixelSize(resName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取尺寸信息,返回值为像素
     * @param context Context
     * @param resName dimen资源名
     */
    public static int getDimensionPixelSize(Context context, String resName) {
        int temp = 0;
        if (!TextUtils.isEmpty(resName)) {
            temp = getDimensionPixelSize(resName);
            if (temp <= 0 && context != null) {
                try {
                    // A name absent from the app gives id 0, which is tried in the skin and then
                    // in the app, and ends at 0.
                    int resId = context.getResources().getIdentifier(resName, "dimen", context.getPackageName());
                    temp = getDimensionPixelSize(context, resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * 获得皮肤包或者外部工程资源ID
     * @param resId resource资源id
     */
    public static int getResourceId(int resId) {
        // Starts as the given id, so when the skin throws, the caller gets back the id it passed
        // in and can keep using it.
        int temp = resId;
        try {
            temp = SkinManager.getInstance().getResourceLoader().getResourceId(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从皮肤包或者外部工程获取Bitmap对象
     * @param resources Resources
     * @param resId 资源ID
     */
    public static Bitmap decodeResource(Resources resources, @DrawableRes int resId) {
        Bitmap temp = null;
        try {
            // The id is first mapped to the skin's id for the same resource. On a skin error
            // getResourceId returns resId itself, which is then decoded against the skin's
            // Resources.
            int id = getResourceId(resId);
            // BitmapFactory.decodeResource returns null when the data cannot be decoded into a
            // bitmap, so both a thrown NotFoundException and undecodable data lead to the fallback
            // below.
            temp = BitmapFactory.decodeResource(SkinManager.getInstance().getResourceLoader().getResources(), id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        if (temp == null && resources != null) {
            try {
                // The fallback decodes the original resId, not the mapped id, because the mapped
                // id belongs to the skin's resource table. A null Resources skips this step, and
                // the method then returns null.
                temp = BitmapFactory.decodeResource(resources, resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }
}
