/*
 * Holds the view, handler, resource name and value type found for one attribute, so apply can
 * re-run that handler against whichever resource provider is current.
 */
package com.nd.android.skin.attr;

import android.view.View;

import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 属性类，保存属性运行时必须的信息
 */
public class SkinAttr {
	protected String valueType;
  protected String resourceName;
  protected SkinAttrHandler handler;
	protected View view;

	public SkinAttr(View view, SkinAttrHandler handler, String valueType, String resourceName) {
		this.view = view;
    this.handler = handler;
    this.valueType = valueType;
    this.resourceName = resourceName;
	}

	/**
	 * 将资源应用
	 */
	public void apply(SkinResourceProvider resources) {
		handler.apply(resources, view, resourceName, valueType);
	}
}
