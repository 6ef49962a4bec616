/*
 * Replaces the indeterminate animation drawable of a ProgressBar with a skin drawable resolved by
 * name.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

public class IndeterminateDrawableAttrHandler extends SkinAttrHandler {
    @Override
    public String getAttrName() {
        return "indeterminateDrawable";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        if(view != null && view instanceof ProgressBar && "drawable".equals(restype)) {
            ProgressBar tv = (ProgressBar) view;
            Drawable d = resources.getDrawable(resname);
            if(d != null) {
                // Bounds are set to the drawable's minimum width and height before it is handed
                // over, so it has a size from the start.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                tv.setIndeterminateDrawable(d);
            }
        }
    }
}
