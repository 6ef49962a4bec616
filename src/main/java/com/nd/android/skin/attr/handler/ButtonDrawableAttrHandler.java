/*
 * Replaces the check mark drawable of a CompoundButton with a skin drawable; other views, types
 * other than drawable, and unresolved drawables are left alone.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

public class ButtonDrawableAttrHandler extends SkinAttrHandler {

    @Override
    public String getAttrName() {
        return "button";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        // The instanceof test also rejects null, so the null check is covered twice.
        if(view != null && view instanceof CompoundButton && "drawable".equals(restype)) {
            Drawable d = resources.getDrawable(resname);
            if(d != null) {
                CompoundButton tv = (CompoundButton) view;
                tv.setButtonDrawable(d);
            }
        }
    }
}
