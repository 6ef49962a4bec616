/*
 * A ContextThemeWrapper that carries a SkinResourceProvider, so later inflation steps such as
 * wrapThemeContext can recover the skin provider from the context alone.
 */
package com.nd.android.skin.resource;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * 支持换肤资源的上下文
 */
public class SkinContextWrapper extends ContextThemeWrapper {

	private SkinResourceProvider skinProvider;

	public SkinContextWrapper(Context base, SkinResourceProvider skinProvider) {
		super(base, SkinResourcesWrapper.getThemeResId(base));                      // 使用base的主题ID
		this.skinProvider = skinProvider;
	}

	public SkinResourceProvider getSkinProvider() {
		return skinProvider;
	}
}
