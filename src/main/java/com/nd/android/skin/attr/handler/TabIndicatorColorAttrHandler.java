/*
 * Sets the selected tab indicator color of a TabLayout from a skin color.
 */
package com.nd.android.skin.attr.handler;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 处理    TabLayout.setSelectedTabIndicatorColor属性
 */
public class TabIndicatorColorAttrHandler extends SkinAttrHandler {

	@Override
	public String getAttrName() {
		return "tabIndicatorColor";
	}

	@Override
	public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

		if(view != null && view instanceof TabLayout && "color".equals(restype)){
			try {
				// A NotFoundException from the lookup is ignored, and a result of 0 counts as
				// missing, so in both cases the indicator is left as it is.
				int tabTextColor = resources.getColor(resname);
				if (tabTextColor != 0) {
					TabLayout tabLayout = (TabLayout) view;
					tabLayout.setSelectedTabIndicatorColor(tabTextColor);
				}
			}catch (Resources.NotFoundException e){}
		}
	}
}
