/*
 * Replaces the support-library action menu item view so that, under a non-default skin, its text
 * color comes from the skin theme's amTextColor attribute and its icon from a same-named drawable
 * in the skin package. The text color is applied once in the constructor, which also stores the
 * provider. The icon is swapped each time initialize runs, before the superclass reads the item's
 * icon. Both steps do nothing when the provider reports the default skin.
 */
package com.nd.android.skin.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuItemImpl;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.nd.android.skin.R;
import com.nd.android.skin.resource.SkinResourceProvider;
import com.nd.android.skin.resource.SkinResourcesWrapper;

import java.lang.reflect.Field;

/**
 * a ActionMenuItemView replacement for skin
 */
public class SkinActionMenuItemView extends ActionMenuItemView {
    /**
     * Set by applySkin during construction and read later by applyIconSkin, so initialize relies
     * on a constructor having run first.
     */
    private SkinResourceProvider skinResourceProvider;

    public SkinActionMenuItemView(Context context, AttributeSet attrs) {
        // Wraps the process-wide skin provider with this context, so the inflation-style
        // constructors need no provider argument.
        this(context, new SkinResourcesWrapper(context, SkinResourcesWrapper.getSkinProvider()), attrs);
    }

    public SkinActionMenuItemView(Context context, SkinResourceProvider provider, AttributeSet attrs) {
        // actionMenuTextAppearance serves as the default style attribute.
        this(context, provider, attrs, R.attr.actionMenuTextAppearance);
    }

    public SkinActionMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        this(context, new SkinResourcesWrapper(context, SkinResourcesWrapper.getSkinProvider()), attrs, defStyle);
    }

    public SkinActionMenuItemView(Context context, SkinResourceProvider provider, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applySkin(provider);
    }

    private void applySkin(SkinResourceProvider provider) {
        this.skinResourceProvider = provider;
        if (!skinResourceProvider.isDefaultSkin()) {
            // getResourceId translates the library's attr id into the id of the same name in the
            // skin package, which is the id the skin theme knows.
            int[] attr = new int[]{provider.getResourceId(R.attr.amTextColor)};

            // With no AttributeSet and no style, only the theme itself is consulted.
            TypedArray a = skinResourceProvider.getTheme().obtainStyledAttributes(null, attr, 0, 0);
            try {
                // -1 means the theme sets no resource for the attribute, and the normal text color
                // stays.
                int id = a.getResourceId(0, -1);
                if (id != -1) {
                    // A state list is preferred so per-state colors carry over. A plain color is
                    // used only when this returns null, and a zero result is ignored.
                    ColorStateList colorStateList = skinResourceProvider.getResources().getColorStateList(id);
                    if (colorStateList == null) {
                        int color = skinResourceProvider.getResources().getColor(id);
                        if (color != 0) {
                            this.setTextColor(color);
                        }
                    } else {
                        this.setTextColor(colorStateList);
                    }
                }
            } catch (Resources.NotFoundException e) {
                // A missing resource is only logged, and the text color from the normal theme
                // stays.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initialize(MenuItemImpl itemData, int menuType) {
        // Runs before super.initialize so that the icon the superclass reads from itemData is
        // already the skinned one.
        this.applyIconSkin(itemData);
        super.initialize(itemData, menuType);
    }

    private void applyIconSkin(MenuItemImpl itemData) {
        if (itemData == null || skinResourceProvider.isDefaultSkin()) {
            return;
        }

        try {
            // Reads the item's private icon resource id by reflection, because the icon is
            // re-resolved by name in the skin package.
            Field mIconResIdField = MenuItemImpl.class.getDeclaredField("mIconResId");
            mIconResIdField.setAccessible(true);//强制转换成public
            Object ret = mIconResIdField.get(itemData);
            if (ret != null && ret instanceof Integer) {
                int mIconResId = ((Integer) ret).intValue();
                // Zero or below means there is no resource id, so there is no name to map and the
                // icon is left alone.
                if (mIconResId > 0) {
                    // The name comes from the host resources, where the id belongs. For example,
                    // an id named ic_search is looked up as drawable ic_search in the skin.
                    String resName = getContext().getResources().getResourceEntryName(mIconResId);
                    if (TextUtils.isEmpty(resName)) {
                        return;
                    }

                    // If the skin package lacks the drawable, this returns null and the original
                    // icon stays.
                    Drawable drawable = skinResourceProvider.getDrawable(resName);
                    if (drawable != null) {
                        itemData.setIcon(drawable);
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            // Reflection failures are only logged, and the item keeps its unskinned icon.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
