/*
 * Sets a Toolbar navigation icon from a skin drawable resolved by name.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 处理    Toolbar的navigationIcon属性
 */
public class NavigationIconAttrHandler extends SkinAttrHandler {
	@Override
	public String getAttrName() {
		return "navigationIcon";
	}

	@Override
	public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

		if(view != null && view instanceof Toolbar && "drawable".equals(restype)) {

				Drawable drawable = resources.getDrawable(resname);

				// A drawable that does not resolve leaves the current icon in place.
				if(drawable != null) {
					((Toolbar)view).setNavigationIcon(drawable);
				}
			}
	}
}
