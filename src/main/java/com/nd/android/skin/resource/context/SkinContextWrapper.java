/*
 * Theme-wrapping context whose getResources returns the Resources passed in instead of the wrapped
 * context's, so anything created from it resolves resources there.
 */
package com.nd.android.skin.resource.context;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.view.ContextThemeWrapper;

/**
 *
 * a ContextWrapper for using for skin
 */
public class SkinContextWrapper extends ContextThemeWrapper{
    private Resources resources;

    public SkinContextWrapper(Context context, Resources.Theme theme, Resources resources){
        super(context, theme);
        this.resources = resources;
    }

    @Override
    public Resources getResources() {
        return resources;
    }
}
