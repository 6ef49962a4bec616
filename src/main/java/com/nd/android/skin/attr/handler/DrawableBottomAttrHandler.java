/*
 * Puts a skin drawable in the bottom compound drawable slot of a TextView while keeping the other
 * three slots.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

public class DrawableBottomAttrHandler extends SkinAttrHandler {

	/**
	 * Indices follow the getCompoundDrawables array order: left 0, top 1, right 2, bottom 3.
	 */
	final int leftIndex = 0; final int topIndex = 1; final int rightIndex = 2;
    @Override
    public String getAttrName() {
        return "drawableBottom";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        if(view != null && view instanceof TextView && "drawable".equals(restype)){
            TextView textView = (TextView)view;

            Drawable drawableBottom = resources.getDrawable(resname);
            
            if(drawableBottom != null) {
                Drawable[] drawables = textView.getCompoundDrawables();
                // If the array is empty, the drawable is passed as the first argument, which is
                // the left slot, not the bottom.
                if(drawables.length <= 0)
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawableBottom, null, null, null);
                else {
                    // Existing left, top and right drawables are passed back in, so only the
                    // bottom changes; all four get bounds from their intrinsic size.
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawables[leftIndex], drawables[topIndex], drawables[rightIndex], drawableBottom);
                }
            }
        }
    }
}
