package com.nd.android.skin.attr;

import android.view.View;

import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * attr处理器。用于自定义添加支持的属性
 */
public abstract class SkinAttrHandler {

	/**
	 * Registry key for this handler. It must be unique, because a later handler with the same name
	 * replaces the earlier one.
	 */
	public abstract String getAttrName();

	/**
	 * 将资源应用给当前view
	 *
	 * @param resources    sdk插件的资源
	 * @param view         要修改的view
	 * @param resname      资源名称
	 * @param restype      资源类型，通常有color,drawable,mipmap,dimen等几种
	 */
	public abstract void apply(SkinResourceProvider resources, View view, String resname, String restype);
}
