/*
 * Changes only the selected text color of a TabLayout's tabs and keeps the current normal color.
 */
package com.nd.android.skin.attr.handler;

import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 处理    TabLayout选中文字颜色属性
 */
public class TabSelectedTextColorAttrHandler extends SkinAttrHandler {

    @Override
    public String getAttrName() {
        return "tabSelectedTextColor";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {
        if(view != null && view instanceof TabLayout && "color".equals(restype)){
            TabLayout tabLayout = (TabLayout) view;
            ColorStateList tabTextColors = ((TabLayout) view).getTabTextColors();
            // If the tab layout has no text colors, or its default color is 0, the handler does
            // nothing.
            int tabTextNormalColor = tabTextColors == null ? 0 : tabTextColors.getDefaultColor();
            if(tabTextNormalColor != 0) {
                // A state list is preferred, and its selected-state color is read. Otherwise a
                // plain color is used. For example, current normal gray with a skin list giving
                // red when selected results in setTabTextColors(gray, red).
                ColorStateList colorList = resources.getColorStateList(resname);
                int ret;
                if(colorList == null)
                    ret = resources.getColor(resname);
                else
                    ret = colorList.getColorForState(new int[]{android.R.attr.state_selected}, 0);
                // A selected color of 0, which is also the fallback when the list has no selected
                // state, counts as missing.
                if(ret != 0)
                    tabLayout.setTabTextColors(tabTextNormalColor, ret);
            }
        }
    }
}
