/*
 * Sets an ImageView image from a skin drawable.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

public class SrcAttrHandler extends SkinAttrHandler {
    @Override
    public String getAttrName() {
        return "src";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        // Unlike the other drawable handlers, the value type is not checked, so any type is
        // resolved through getDrawable.
        if(view instanceof ImageView){
            Drawable drawable = resources.getDrawable(resname);
            if(drawable != null) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }
}
