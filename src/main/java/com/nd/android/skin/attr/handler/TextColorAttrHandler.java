/*
 * Sets TextView text color from a skin resource, preferring a full color state list so that
 * pressed and disabled states come from the skin.
 */
package com.nd.android.skin.attr.handler;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 处理    android:textColor属性
 */
public class TextColorAttrHandler extends SkinAttrHandler {
	@Override
	public String getAttrName() {
		return "textColor";
	}

	@Override
	public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        if("color".equals(restype) && view instanceof TextView){
            TextView textView = (TextView)view;

            ColorStateList colorList = resources.getColorStateList(resname);
            // A non-null state list replaces all state colors at once.
            if(colorList != null)
                textView.setTextColor(colorList);
            else {
                int color = resources.getColor(resname);
                // A plain color of 0 is treated as missing and leaves the current color unchanged.
                if(color != 0){
                    textView.setTextColor(color);
                }
            }
        }
	}
}
