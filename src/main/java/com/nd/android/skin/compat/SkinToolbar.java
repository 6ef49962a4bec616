/*
 * Extends the support Toolbar so that its navigation icon and its title and subtitle text styles
 * come from a SkinResourceProvider instead of the view's own context. The constructor resolves the
 * themed navigation icon once. It sets that icon on the navigation button and, through reflection
 * on Toolbar's private fields, on the collapse button too. Each title or subtitle setter first
 * lets Toolbar set the text, then re-reads the stored text appearance id and applies it against
 * the skin context. Reflection errors are printed and otherwise ignored, so the stock Toolbar look
 * remains.
 */
package com.nd.android.skin.compat;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.nd.android.skin.R;
import com.nd.android.skin.resource.SkinResourceProvider;

import java.lang.reflect.Field;

public class SkinToolbar extends Toolbar
{
    /**
     * Still null while the superclass constructor runs, because it is assigned only after super
     * returns; the appearance helpers test for that.
     */
    private SkinResourceProvider skinHelper;

    public SkinToolbar(Context context, SkinResourceProvider skinHelper, AttributeSet attrs)
    {
        super(context, attrs);
        this.skinHelper = skinHelper;

        try
        {
            // The attribute id is mapped through the provider, so the lookup uses the skin's
            // attribute in the skin's own theme.
            final int[] attr = new int[] {skinHelper.getThemeAttr(R.attr.navigationIcon) };

            TypedArray a = skinHelper.getTheme().obtainStyledAttributes(null, attr, 0, 0);
            // -1 is the fallback when the skin theme does not define the attribute, and then the
            // stock icon is kept.
            int resId = a.getResourceId(0, -1);

            if (resId != -1)
            {
                Drawable drawable = skinHelper.getResources().getDrawable(resId);
                setNavigationIcon(drawable);
                // Setting the private field as well as the public icon keeps the button shown for
                // collapsed action views in line with the navigation button.
                setToolbarField("mCollapseIcon", drawable);
                updateCollapseButtonIcon(drawable);
            }

            a.recycle();
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        updateTitleAppearance();
    }

    @Override
    public void setTitle(int resId)
    {
        super.setTitle(resId);
        updateTitleAppearance();
    }

    @Override
    public void setSubtitle(CharSequence title)
    {
        super.setSubtitle(title);
        updateSubtitleAppearance();
    }

    @Override
    public void setSubtitle(int resId)
    {
        super.setSubtitle(resId);
        updateSubtitleAppearance();
    }

    private void updateTitleAppearance()
    {
        // Skipped when there is no provider yet or the default skin is active, leaving the
        // appearance Toolbar already applied.
        if (skinHelper == null || skinHelper.isDefaultSkin())
        {
            return;
        }

        try
        {
            Field field = Toolbar.class.getDeclaredField("mTitleTextAppearance");
            field.setAccessible(true);
            // The field holds a style resource id, and passing it with the skin context resolves
            // that id against the skin's resources.
            int appearance = field.getInt(this);
            setTitleTextAppearance(skinHelper.getContext(), appearance);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
    }

    private void updateSubtitleAppearance()
    {
        if (skinHelper == null || skinHelper.isDefaultSkin())
        {
            return;
        }

        try
        {
            Field field = Toolbar.class.getDeclaredField("mSubtitleTextAppearance");
            field.setAccessible(true);
            int appearance = field.getInt(this);
            setSubtitleTextAppearance(skinHelper.getContext(), appearance);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks only among fields declared by Toolbar itself, so any other name ends in a printed
     * NoSuchFieldException.
     */
    private void setToolbarField(String fieldName, Object value)
    {
        try
        {
            Field field = Toolbar.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(this, value);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    private void updateCollapseButtonIcon(Drawable drawable)
    {
        try
        {
            Field field = Toolbar.class.getDeclaredField("mCollapseButtonView");
            field.setAccessible(true);
            Object obj = field.get(this);
            if (obj != null)
            {
                ((ImageButton)obj).setImageDrawable(drawable);
            }
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }
}
