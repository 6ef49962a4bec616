/*
 * The skin resource lookups that inflaters and skin-aware widgets go through. Most lookups come in
 * pairs, one by numeric resource id and one by resource name, and there are accessors for the
 * contexts and for whether the default skin is active.
 */
package com.nd.android.skin.resource;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;

/**
 * 皮肤资源加载器接口
 */
public interface SkinResourceProvider {

	/**
	 * 获取资源
	 */
	Resources getResources();

	/**
	 * 获取当前主题
	 */
	Resources.Theme getTheme();

	/**
	 * 获取资源ID
	 *
	 * @param name 资源名
	 */
	int getIdentifier(String name);

	/**
	 * 重新映射资源id
	 */
	int getResourceId(int id);

	int getThemeAttr(@AttrRes int attrId);

	int getThemeAttr(String name);

	/**
	 * 获取颜色
	 *
	 * @param colorId Android原生资源id
	 */
	int getColor(@ColorRes int colorId);

	int getColor(String name);

	/**
	 * 获取ColorStateList
	 */
	ColorStateList getColorStateList(@ColorRes int colorId);

	ColorStateList getColorStateList(String name);

	Drawable getDrawable(@DrawableRes int drawableId);

	Drawable getDrawable(String name);

	float getDimension(@DimenRes int dimenId);

	int getDimensionPixelSize(@DimenRes int dimenId);

	int getDimensionPixelSize(String name);

	float getDimension(String name);

	String[] getStringArray(@ArrayRes int id);

	String[] getStringArray(String name);

	CharSequence[] getTextArray(@ArrayRes int id);

	CharSequence[] getTextArray(String name);

	int[] getIntArray(@ArrayRes int id);

	int[] getIntArray(String name);

	int getInteger(@IntegerRes int id);

	int getInteger(String name);

	TypedArray getTypedArray(@ArrayRes int arrayId);

	TypedArray getTypedArray(String name);

	/**
	 * Separate from getHostContext, which AppCompatSkinInflater checks for an Activity in order to
	 * find the window decor view.
	 */
	Context getContext();

	Context getHostContext();

	/**
	 * Both inflaters read this once at construction to decide whether to collect and apply skin
	 * attributes at all.
	 */
	boolean isDefaultSkin();
}
