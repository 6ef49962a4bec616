/*
 * Sets a view's layout height in pixels from a skin dimension resolved by name.
 */
package com.nd.android.skin.attr.handler;

import android.view.View;
import android.view.ViewGroup;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 处理android:layout_height属性
 */
public class LayoutHeightAttrHandler extends SkinAttrHandler {
	@Override
	public String getAttrName() {
		return "layout_height";
	}

	@Override
	public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        if(view != null && "dimen".equals(restype)) {
	        int dim = resources.getDimensionPixelSize(resname);
	        // Zero is accepted as a height, while negative results are skipped.
	        if(dim >= 0) {
		        ViewGroup.LayoutParams param = view.getLayoutParams();
						// A view without layout params is left unchanged.
						if(param != null) {
							param.height = dim;
							view.setLayoutParams(param);
						}
						
	        }
        } 
	}
}
