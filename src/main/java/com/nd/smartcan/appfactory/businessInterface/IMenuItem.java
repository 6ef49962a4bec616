package com.nd.smartcan.appfactory.businessInterface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 菜单接口，用于定义菜单。
 * 
 *
 */
@Deprecated
public interface IMenuItem {

	/**
	 * 点击事件，如果返回True代表menu已经完成点击事件，内部不需要做特殊处理，如果返回False代表需要内部再处理一次，通常情况是程序内没有恰当的处理。
	 * @param activity 页面
	 * @param view 菜单View
	 * @param serviceId 组件id
	 * @return 是否处理了点击事件
	 */
	public boolean doOnClick(Context activity, View view, String serviceId);

	/**
	 * 用于获取菜单id，通过JS添加menu项目的时候回调的事件，会传入该ID。
	 * @return 菜单id
	 */
	public String getMenuId();
	
	/**
	 * 获取菜单图标资源。
	 * @return 图标资源对象
	 */
	public Drawable getMenuIcon();

	/**
	 * 获取菜单文字。
	 * @return 菜单文字
	 */
	public String getMenuName();

	/**
	 * 获取菜单文字颜色。
	 * @return 文字颜色id
	 */
	@Deprecated
	public int getMenuTextColor();
	
	/**
	 * 获取菜单文字颜色。
	 * @return 文字颜色对象
	 */
	@Deprecated
	public ColorStateList getMenuTextColorStateList();
	
	/**
	 * 获取菜单文字字体尺寸。
	 * @return 字体尺寸
	 */
	@Deprecated
	public float getMenuFontSize();

}
