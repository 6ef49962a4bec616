/*
 * Puts a skin drawable in the left compound drawable slot of a TextView while keeping the top,
 * right and bottom drawables it already has.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

public class DrawableLeftAttrHandler extends SkinAttrHandler {

	/**
	 * Indices into the getCompoundDrawables array, ordered left 0, top 1, right 2, bottom 3; left
	 * needs none because it is replaced.
	 */
	final int topIndex = 1; final int rightIndex = 2; final int bottomIndex = 3;
    @Override
    public String getAttrName() {
        return "drawableLeft";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        if(view != null && view instanceof TextView && "drawable".equals(restype)){
            TextView textView = (TextView)view;

            Drawable drawableLeft = resources.getDrawable(resname);
            
            if(drawableLeft != null) {
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                Drawable[] drawables = textView.getCompoundDrawables();
                // With an empty array, the new drawable takes the left slot and the other three
                // are cleared.
                if(drawables.length <= 0)
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                else {
                    // Only the left slot changes; the other three current drawables are reused as
                    // they are.
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawables[topIndex], drawables[rightIndex], drawables[bottomIndex]);
                }
            }
        }
    }
}
