package com.nd.sdp.android.common.res.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 用户屏幕适配的单位转换 或者资源转换的工具类
 *
 */
public final class CommonResUtils {

	/***
	 * 获取sp转换值
	 *
	 * @param contex 上下文
	 * @param spId  sp id资源
	 * @return sp值
	 */
	public static float getDimenSpValue(Context contex,int spId){
		if(contex == null){
			return 0;
		}
		// getDimension returns px, which is converted back to sp using scaledDensity. For example,
		// 32px at a scaledDensity of 2.0 gives 16.
		return getDimensOriginalValue(contex, TypedValue.COMPLEX_UNIT_SP, contex.getResources().getDimension(spId));
	}

	/**
	 * 获取dip转换值
	 *
	 * @param contex 上下文
	 * @param dimenId  id资源
	 * @return dip值
	 */
	public static float getDimenDipValue(Context contex,int dimenId){
		if(contex == null){
			return 0;
		}
		return getDimensOriginalValue(contex, TypedValue.COMPLEX_UNIT_DIP, contex.getResources().getDimension(dimenId));
	}

	/**
	 * 将px转换为px/dp/sp/pt等单位的值.<br>
	 * <br>
	 * 复杂单位 android.util.TypedValue.COMPLEX_UNIT_DIP(dp)<br>
	 * android.util.TypedValue.COMPLEX_UNIT_SP(sp)<br>
	 * android.util.TypedValue.COMPLEX_UNIT_PT(pt)<br>
	 * android.util.TypedValue.COMPLEX_UNIT_IN(in)<br>
	 * android.util.TypedValue.COMPLEX_UNIT_MM(mm)<br>
	 * <br>
	 *
	 * @param unit  目标单位类型
	 * @param values  px值
	 * @return 转换后的值，未知单位返回0
	 */
	public static float getDimensOriginalValue(Context mContext, int unit, float values) {
		// A null context or an unknown unit gives 0. A PX unit returns the input unchanged.
		if (mContext == null) {
			return 0;
		}
		float result = values;
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		switch (unit) {
		case TypedValue.COMPLEX_UNIT_DIP:
			result = values / metrics.density;
			break;
		case TypedValue.COMPLEX_UNIT_SP:
			result = values / metrics.scaledDensity;
			break;
		case TypedValue.COMPLEX_UNIT_IN:
			result = values / (metrics.xdpi);
			break;
		case TypedValue.COMPLEX_UNIT_MM:
			// One inch is 25.4 mm, so at an xdpi of 254, 100px gives 10mm.
			result = values / (metrics.xdpi * (1.0f / 25.4f));
			break;
		case TypedValue.COMPLEX_UNIT_PT:
			// One inch is 72 pt, so at an xdpi of 144, 100px gives 50pt.
			result = values / (metrics.xdpi * (1.0f / 72));
			break;
		case TypedValue.COMPLEX_UNIT_PX:
			break;
		default:
			return 0;
		}
		return result;
	}

	/***
	 * dip转px
	 *
	 * @param c
	 *            上下文
	 * @param pxValue
	 *            dip值
	 * @return 转的px
	 */
	public static int dip2px(Context c, float pxValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest whole number. For example, 10dp at a
		// density of 1.5 gives 15px, and 10.3dp gives 15.95, which becomes 15.
		return (int) (pxValue * scale + 0.5f);
	}

	/***
	 * px转dip
	 *
	 * @param c
	 *            上下文
	 * @param dpiValue
	 *            px值
	 * @return 转的dip
	 */
	public static int px2dip(Context c, float dpiValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// This also rounds by adding 0.5. For example, 15px at a density of 2.0 gives 7.5 plus
		// 0.5, which is 8dp.
		return (int) (dpiValue / scale + 0.5f);
	}
}
