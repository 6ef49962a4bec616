/*
 * A SkinResourceProvider that pairs a host Context with another provider. Resource lookups go
 * straight to the delegate. When the delegate is not on the default skin, getContext and getTheme
 * build a new theme on the delegate's Resources. That theme copies the delegate's theme and then
 * overlays the style named after the host context's theme, looked up by name in the skin
 * resources. The Context that carries this theme is built according to SDK level: reflection on
 * ContextThemeWrapper fields from JELLY_BEAN_MR1 up, and a SkinContextWrapper below that.
 */
package com.nd.android.skin.resource;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.support.annotation.DimenRes;
import android.view.ContextThemeWrapper;

import com.nd.android.skin.resource.context.SkinContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SkinResourcesWrapper implements SkinResourceProvider {

    private Context context;

    private SkinResourceProvider delegate;

    public SkinResourcesWrapper(Context context, SkinResourceProvider delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public Context getContext() {
        // When skinned, each call creates a new theme and Context; nothing is cached between
        // calls.
        return isDefaultSkin() ? context : createThemedContext(context);
    }

    @Override
    public Context getHostContext() {
        // This is the context given to the constructor whatever the skin state, unlike getContext.
        return context;
    }

    @Override
    public Resources.Theme getTheme() {
        return isDefaultSkin() ? context.getTheme() : createSkinTheme(context);
    }

    @Override
    public Resources getResources() {
        return delegate.getResources();
    }

    @Override
    public boolean isDefaultSkin() {
        return delegate.isDefaultSkin();
    }

    @Override
    public Drawable getDrawable(String name) {
        return delegate.getDrawable(name);
    }

    @Override
    public Drawable getDrawable(int resId) {
        return delegate.getDrawable(resId);
    }

    @Override
    public int getColor(String name) {
        return delegate.getColor(name);
    }

    @Override
    public int getColor(int resId) {
        return delegate.getColor(resId);
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        return delegate.getColorStateList(name);
    }

    @Override
    public ColorStateList getColorStateList(int resId) {
        return delegate.getColorStateList(resId);
    }

    @Override
    public TypedArray getTypedArray(String name) {
        return delegate.getTypedArray(name);
    }

    @Override
    public TypedArray getTypedArray(@ArrayRes int id) {
        return delegate.getTypedArray(id);
    }

    @Override
    public int[] getIntArray(String name) {
        return new int[0];
    }

    @Override
    public int[] getIntArray(@ArrayRes int id) {
        return delegate.getIntArray(id);
    }

    @Override
    public String[] getStringArray(String name) {
        return new String[0];
    }

    @Override
    public String[] getStringArray(@ArrayRes int id) {
        return delegate.getStringArray(id);
    }

    @Override
    public CharSequence[] getTextArray(String name) {
        return new CharSequence[0];
    }

    @Override
    public CharSequence[] getTextArray(@ArrayRes int id) {
        return delegate.getTextArray(id);
    }

    @Override
    public int getInteger(String name) {
        return delegate.getInteger(name);
    }

    @Override
    public int getInteger(int resId) {
        return delegate.getInteger(resId);
    }

    @Override
    public int getIdentifier(String name) {
        return delegate.getIdentifier(name);
    }

    @Override
    public int getResourceId(int id) {
        return delegate.getResourceId(id);
    }

    @Override
    public int getThemeAttr(int attrId) {
        return delegate.getThemeAttr(attrId);
    }

    @Override
    public int getThemeAttr(String name) {
        return delegate.getThemeAttr(name);
    }

    @Override
    public float getDimension(String name) {
        return delegate.getDimension(name);
    }


    @Override
    public float getDimension(@DimenRes int resId) {
        return delegate.getDimension(resId);
    }


    @Override
    public int getDimensionPixelSize(String name) {
        return delegate.getDimensionPixelSize(name);
    }

    @Override
    public int getDimensionPixelSize(@DimenRes int resId) {
        return delegate.getDimensionPixelSize(resId);
    }


    /**
     * Gives the same result as getDimensionPixelSize(int).
     */
    public int getDimensionPixelSize2(int id) {
        return delegate.getDimensionPixelSize(id);
    }


    /**
     * create a new Context with skin resource & custom theme.
     *
     * @param baseContext original context
     * @return skinContext
     */
    private Context createThemedContext(Context baseContext) {
        Resources.Theme theme = createSkinTheme(baseContext);

        ContextWrapper contextWrapper;
        // On M and later the theme goes into the ContextThemeWrapper constructor, and only
        // mResources is swapped by reflection so that lookups use the skin resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contextWrapper = new ContextThemeWrapper(baseContext, theme);
            setFieldValue(contextWrapper, "mResources", getResources());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Between JELLY_BEAN_MR1 and M the wrapper is created with theme id 0, and both
            // mResources and mTheme are set by reflection.
            contextWrapper = new ContextThemeWrapper(baseContext, 0);
            setFieldValue(contextWrapper, "mResources", getResources());
            setFieldValue(contextWrapper, "mTheme", theme);
        } else {
            // Below JELLY_BEAN_MR1, SkinContextWrapper receives the theme and resources directly.
            contextWrapper = new SkinContextWrapper(baseContext, theme, getResources());
        }

        return contextWrapper;
    }


    private void setFieldValue(Object obj, String name, Object value) {
        try {
            // The field is looked up on ContextThemeWrapper itself, so it must be declared there.
            // If the lookup or the write throws, the trace is printed and the field keeps its
            // value.
            Field resourceField = ContextThemeWrapper.class.getDeclaredField(name);
            resourceField.setAccessible(true);
            resourceField.set(obj, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private Resources.Theme createSkinTheme(Context baseContext) {

        // This is 0 when the reflective lookup fails, and the copy of the delegate's theme is then
        // returned without an overlay.
        int themeResId = getThemeResId(baseContext);

        // The name comes from the host's resources. For example, a host theme entry "AppTheme"
        // selects the style of the same name in the skin resources.
        String themeName = themeResId == 0 ? null
                : baseContext.getResources().getResourceEntryName(themeResId);

        Resources.Theme theme = getResources().newTheme();
        // The new theme starts as a copy of the delegate's theme, and applyStyle with force true
        // lets the named style override values already set.
        theme.setTo(delegate.getTheme());
        if (themeName != null) {
            theme.applyStyle(getIdentifier(themeName), true);
        }
        return theme;
    }

    /**
     * Returns the resource ID of the theme specified in the context.
     *
     * @param context context
     * @return resource ID of the context theme
     */
    public static int getThemeResId(Context context) {
        int themeResId = 0;
        try {
            // Calling getTheme first lets the context settle its theme, and with it the theme
            // resource id, before that id is read.
            context.getTheme();
            // getThemeResId is reached through reflection, and any exception leaves the result at
            // 0.
            final Method getThemResIdMethod = Context.class.getDeclaredMethod("getThemeResId");
            getThemResIdMethod.setAccessible(true);
            themeResId = (int) getThemResIdMethod.invoke(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themeResId;
    }

    public static SkinResourceProvider getSkinProvider() {
        // This is the global provider from SkinManager's resource loader; BaseAppCompatActivity
        // wraps it for menu inflation.
        return SkinManager.getInstance().getResourceLoader();
    }
}
