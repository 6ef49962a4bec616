/*
 * A view factory for inflation without AppCompat that creates each tag through
 * LayoutInflater.createView and applies skin attributes to the result. A short name is tried as
 * android.view only when it is "View", then android.widget, then android.webkit; a dotted name is
 * used as is. Attributes are applied through one SkinResourcesWrapper built at construction, only
 * when the skin was non-default at construction, the stored skin is still non-default and loading
 * has succeeded.
 */
package com.nd.android.skin.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.android.skin.Skin;
import com.nd.android.skin.attr.SkinAttr;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;

/**
 * 皮肤加载器，拦截XML布局实例化View的过程，将皮肤属性应用至目标View上
 */
public class SkinLayoutInflater extends SkinInflaterFactory {
	/**
	 * Built once from the constructor's context and reused for every view this inflater creates.
	 */
	protected SkinResourcesWrapper skinFactory;
	private boolean skinEnabled = false;
	/**
	 * 皮肤加载器
	 *
	 * @param context 上下文
	 * @param loader  皮肤包加载器
	 */
	public SkinLayoutInflater(Context context, SkinResourceProvider loader) {
		skinFactory = new SkinResourcesWrapper(context, loader);
		this.skinEnabled = !loader.isDefaultSkin();
	}


	/**
	 * 替换系统皮肤属性，每一个Inflate一个View的时候会回调用此方法
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		View view = createViewFromTag(context, name, attrs);

		if (view == null) {
			view = null;
		} else if (skinEnabled)
		{
			List<SkinAttr> viewAttrs = collectSkinAttrs(context, view, attrs);
			// Checks the persisted skin through SkinManager, separately from skinEnabled, which
			// was fixed at construction.
			if (!SkinManager.getInstance().isDefaultSkin(context))
			{
				// A null attribute list or an unfinished load skips applying; only INIT and
				// PENDING are logged.
				if (Skin.status == Skin.InitStatus.SUCCESS && viewAttrs != null) {
					for (SkinAttr attr : viewAttrs) {
						attr.apply(skinFactory);
					}
				} else {
					if (Skin.status == Skin.InitStatus.INIT) {
						Logger.e(getClass(), "没有初始化!!!!!!!!");
					} else if (Skin.status == Skin.InitStatus.PENDING) {
						Logger.e(getClass(), "皮肤资源包还没有加载完成!!!!!!!!");
					}
				}
			}
		}
		return view;
	}


	private View createViewFromTag(Context context, String name, AttributeSet attrs) {

		View view = null;

		try {

			// A short name runs through the prefix chain, where each later step runs only if the
			// previous one gave null.
			if (-1 == name.indexOf('.')) {      //name 不含有点

				if ("View".equals(name)) {
					view = LayoutInflater.from(context).createView(name, "android.view.", attrs);
				}

				if (view == null) {
					view = LayoutInflater.from(context).createView(name, "android.widget.", attrs);
				}

				if (view == null) {
					view = LayoutInflater.from(context).createView(name, "android.webkit.", attrs);
				}

			} else {
				view = LayoutInflater.from(context).createView(name, null, attrs);
			}
			Logger.i(getClass(), "about to create " + name);

		} catch (Exception e) {
			// Any creation failure is logged with the tag name, and the tag yields null.
			Logger.e(getClass(), "error while create 【" + name + "】 : " + e.getMessage());
			view = null;

		}

		return view;
	}
}
