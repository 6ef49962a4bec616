/*
 * Puts a skin drawable in the right compound drawable slot of a TextView, keeping its left, top
 * and bottom drawables.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

public class DrawableRightAttrHandler extends SkinAttrHandler {

	/**
	 * Indices into getCompoundDrawables ordered left 0, top 1, right 2, bottom 3; right is the one
	 * being replaced.
	 */
	final int leftIndex = 0; final int topIndex = 1; final int bottomIndex = 3;
    @Override
    public String getAttrName() {
        return "drawableRight";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        if(view != null && view instanceof TextView && "drawable".equals(restype)){
        	 TextView textView = (TextView)view;

            Drawable drawableRight = resources.getDrawable(resname);
            if(drawableRight != null) {
                Drawable[] drawables = textView.getCompoundDrawables();
                // If the array is empty, the drawable goes to the first argument, the left slot,
                // rather than the right.
                if(drawables.length <= 0)
                	textView.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                else {
                	// Keeps the existing left, top and bottom entries and swaps in the new right
                	// drawable.
                	textView.setCompoundDrawablesWithIntrinsicBounds(drawables[leftIndex], drawables[topIndex], drawableRight, drawables[bottomIndex]);
                }
            }
        }
    }
}
