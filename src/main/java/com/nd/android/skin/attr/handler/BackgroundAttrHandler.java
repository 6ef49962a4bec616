/*
 * Sets a view background from a skin color or drawable resolved by name; any other value type is
 * ignored.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 处理背景属性
 */
public class BackgroundAttrHandler extends SkinAttrHandler {
	@Override
	public String getAttrName() {
		return "background";
	}

	@Override
	public void apply(SkinResourceProvider resources, View view, String resname, String restype) {
        if("color".equals(restype)) {
            int color = resources.getColor(resname);

            // A resolved color of 0 is treated as not found, so a fully transparent 0x00000000
            // background is never applied.
            if(color != 0){
                view.setBackgroundColor(color);
            }
        }else if("drawable".equals(restype)) {
            // A null drawable leaves the current background unchanged.
            Drawable drawable = resources.getDrawable(resname);
            if(drawable != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
	}
}
