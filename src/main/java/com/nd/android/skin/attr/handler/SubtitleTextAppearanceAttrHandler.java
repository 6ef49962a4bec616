/*
 * Applies a Toolbar subtitle text style looked up by resource name.
 */
package com.nd.android.skin.attr.handler;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 处理    Toolbar的subtitleTextAppearance属性
 */
public class SubtitleTextAppearanceAttrHandler extends SkinAttrHandler {
	@Override
	public String getAttrName() {
		return "subtitleTextAppearance";
	}

	@Override
	public void apply(SkinResourceProvider resources, View view, String resname, String restype) {
		if(view instanceof Toolbar) {
			// The id is not checked for 0 here. Any RuntimeException thrown by the setter is
			// printed and swallowed, so a bad style leaves the toolbar running.
			int styleId = resources.getIdentifier(resname);
			try{
				((Toolbar) view).setSubtitleTextAppearance(resources.getContext(), styleId);
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
