/*
 * Changes only the normal text color of a TabLayout's tabs and keeps the current selected color.
 */
package com.nd.android.skin.attr.handler;

import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 处理    TabLayout.setTabTextColors属性
 */
public class TabTextColorAttrHandler extends SkinAttrHandler {

	@Override
	public String getAttrName() {
		return "tabTextColor";
	}

	@Override
	public void apply(SkinResourceProvider resources, View view, String resname, String restype) {
		if(view != null && view instanceof TabLayout && "color".equals(restype)){
			TabLayout tabLayout = (TabLayout) view;
			ColorStateList tabTextColors = ((TabLayout) view).getTabTextColors();
			// If there are no text colors, or the current selected-state color is 0, the handler
			// does nothing.
			int tabTextSelectedColor = tabTextColors == null ? 0 : tabTextColors.getColorForState(new int[]{android.R.attr.state_selected}, 0);
			if(tabTextSelectedColor != 0) {
				// The default color of a skin state list becomes the normal color, with a plain
				// color as fallback. For example, skin default blue with current selected white
				// gives setTabTextColors(blue, white).
				ColorStateList colorList = resources.getColorStateList(resname);
				int ret;
				if(colorList == null) {
					ret = resources.getColor(resname);
				}
				else {
					ret = colorList.getDefaultColor();
				}
				if(ret != 0) {
					tabLayout.setTabTextColors(ret, tabTextSelectedColor);
				}
			}
		}
	}
}
