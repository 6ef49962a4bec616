/*
 * Puts a skin drawable in the top compound drawable slot of a TextView, keeping its left, right
 * and bottom drawables.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

public class DrawableTopAttrHandler extends SkinAttrHandler {

	/**
	 * Indices into getCompoundDrawables ordered left 0, top 1, right 2, bottom 3; top is the
	 * replaced slot.
	 */
	final int leftIndex = 0; final int rightIndex = 2; final int bottomIndex = 3;
    @Override
    public String getAttrName() {
        return "drawableTop";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        if(view != null && view instanceof TextView && "drawable".equals(restype)){
            TextView textView = (TextView)view;

            Drawable drawableTop = resources.getDrawable(resname);
            
            if(drawableTop != null) {
                Drawable[] drawables = textView.getCompoundDrawables();
                // An empty array sends the drawable to the first argument, the left slot, instead
                // of the top.
                if(drawables.length <= 0)
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
                else {
                    // Reuses the current left, right and bottom drawables and passes the new one
                    // in the top position.
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawables[leftIndex], drawableTop, drawables[rightIndex], drawables[bottomIndex]);
                }
            }
        }
    }
}
