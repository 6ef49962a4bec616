/*
 * Search text field that, under a non-default skin, reads text color, hint color and cursor
 * drawable from the skin theme through three remapped attributes. It applies each of the three
 * values on its own. Every value sits in its own try block, so a missing resource affects only
 * that value. The cursor is set by reflection on the TextView's editor object.
 */
package com.nd.android.skin.compat;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

import com.nd.android.skin.R;
import com.nd.android.skin.util.ReflectionUtil;
import com.nd.android.skin.resource.SkinResourceProvider;
import com.nd.android.skin.resource.SkinResourcesWrapper;

import java.lang.reflect.Field;

/**
 * a SearchAutoComplete replacement for skin
 */
public class SkinSearchAutoComplete extends SearchView.SearchAutoComplete {
    public SkinSearchAutoComplete(Context context, AttributeSet attrs) {
        // Wraps the process-wide skin provider with this context, so the inflation constructors
        // need no provider argument.
        this(context, new SkinResourcesWrapper(context, SkinResourcesWrapper.getSkinProvider()), attrs);
    }

    public SkinSearchAutoComplete(Context context, SkinResourceProvider skinResourceProvider, AttributeSet attrs) {
        // autoCompleteTextViewStyle serves as the default style attribute.
        this(context, skinResourceProvider, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public SkinSearchAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        this(context, new SkinResourcesWrapper(context, SkinResourcesWrapper.getSkinProvider()), attrs, defStyle);
    }

    public SkinSearchAutoComplete(Context context, SkinResourceProvider skinResourceProvider, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applySkin(skinResourceProvider);
    }

    private void applySkin(SkinResourceProvider provider) {
        if (!provider.isDefaultSkin()) {
            // The order (0 text, 1 hint, 2 cursor) must match the indices read below.
            int[] attr = new int[]{provider.getResourceId(R.attr.svTextColor),
                    provider.getResourceId(R.attr.svTextHintColor), provider.getResourceId(R.attr.svTextCursorDrawable)};

            // Reads only the skin theme and passes no layout attributes, so skin values override
            // colors set in the layout.
            TypedArray a = provider.getTheme().obtainStyledAttributes(null, attr, 0, 0);
            try {
                int id = a.getResourceId(0, -1);
                if (id != -1) {
                    // A single color is taken; a state-list resource collapses to its default
                    // color.
                    int color = provider.getResources().getColor(id);
                    setTextColor(color);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            try {
                int id = a.getResourceId(1, -1);
                if (id != -1) {
                    int color = provider.getResources().getColor(id);
                    setHintTextColor(color);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            try {
                // -1 means the skin theme leaves the cursor unset, and the platform cursor stays.
                int id = a.getResourceId(2, -1);
                if (id != -1) {
                    Drawable cursorDrawable = provider.getResources().getDrawable(id);
                    setCursorDrawable(cursorDrawable);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void setCursorDrawable(Drawable d) {
        // A null drawable leaves the cursor untouched.
        if (d != null) {
            try {
                // Finds the field named mEditor, whose object holds the cursor drawables.
                Field mCursorDrawableRes = ReflectionUtil.findField(this, "mEditor");
                if (mCursorDrawableRes != null) {
                    mCursorDrawableRes.setAccessible(true);
                    // The same drawable fills both slots of the editor's two-element cursor array.
                    ReflectionUtil.setField(mCursorDrawableRes.get(this), "mCursorDrawable", new Drawable[]{d, d});
                }
            } catch (Exception e) {
                // Any reflection failure, such as a missing field, is logged, and the default
                // cursor stays.
                e.printStackTrace();
            }
        }
    }
}
