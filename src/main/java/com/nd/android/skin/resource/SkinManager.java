/*
 * A process-wide singleton that coordinates skins. init keeps the application context, creates the
 * static SkinResourceProviderImpl seeded with the app's own resources, sets the current path to
 * the default sentinel and registers the attribute handlers. changeSkin starts a SkinChangeTask,
 * which on success calls applySkin to persist the path through SkinStorage and swap the provider's
 * resources. init must run before changeSkin, applySkin or the storage queries, because they
 * dereference fields that only init sets.
 */
package com.nd.android.skin.resource;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.nd.android.skin.SkinStorage;
import com.nd.android.skin.attr.SkinAttrRegistry;
import com.nd.android.skin.attr.handler.BackgroundAttrHandler;
import com.nd.android.skin.attr.handler.ButtonDrawableAttrHandler;
import com.nd.android.skin.attr.handler.CardBackgroundColorAttrHandler;
import com.nd.android.skin.attr.handler.DrawableBottomAttrHandler;
import com.nd.android.skin.attr.handler.DrawableLeftAttrHandler;
import com.nd.android.skin.attr.handler.DrawableRightAttrHandler;
import com.nd.android.skin.attr.handler.DrawableTopAttrHandler;
import com.nd.android.skin.attr.handler.IndeterminateDrawableAttrHandler;
import com.nd.android.skin.attr.handler.LayoutHeightAttrHandler;
import com.nd.android.skin.attr.handler.NavigationIconAttrHandler;
import com.nd.android.skin.attr.handler.ProgressDrawableAttrHandler;
import com.nd.android.skin.attr.handler.SrcAttrHandler;
import com.nd.android.skin.attr.handler.SubtitleTextAppearanceAttrHandler;
import com.nd.android.skin.attr.handler.TabIndicatorColorAttrHandler;
import com.nd.android.skin.attr.handler.TabSelectedTextColorAttrHandler;
import com.nd.android.skin.attr.handler.TabTextColorAttrHandler;
import com.nd.android.skin.attr.handler.TextAppearanceAttrHandler;
import com.nd.android.skin.attr.handler.TextColorAttrHandler;
import com.nd.android.skin.attr.handler.TextCursorDrawableAttrHandler;
import com.nd.android.skin.attr.handler.TitleTextAppearanceAttrHandler;
import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.android.skin.listener.SkinMarker;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤管理类，维持皮肤当前的Resources
 */
public class SkinManager {
	/**
	 * Static and replaced by each init call; getResourceLoader returns null before the first init.
	 */
	private static SkinResourceProviderImpl resourceLoader;
	private static SkinManager instance;
	private static Object lock = new Object();
	private List<SkinMarker> listeners;
	private String currentSkinPath;
	private SkinStorage skinStorage;
	private Context context;

	private SkinManager() {
	}

	/**
	 * Lazily creates the single instance; the lock is taken only while instance still reads null.
	 */
	public static SkinManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SkinManager();
				}
			}
		}
		return instance;
	}

	public void init(Context context, SkinStorage skinStorage) {
		if (context != null) {
			// Keeps the application context rather than the caller's, for the provider, storage
			// calls and applySkin.
			context = context.getApplicationContext();
		}
		resourceLoader = new SkinResourceProviderImpl(context);
		this.skinStorage = skinStorage;
		// Matches the sentinel SkinChangeTask uses for the default skin, so asking for
		// "default_skin_path" right after init ends in changeSkin's early return.
		this.currentSkinPath = "default_skin_path";
		this.context = context;
		//将默认皮肤传入进去
		resourceLoader.setSkin(context.getResources(), context.getPackageName());

		// Registers the handlers with the shared registry on every init call.
		SkinAttrRegistry.getInstance().register(new BackgroundAttrHandler());
		SkinAttrRegistry.getInstance().register(new TextColorAttrHandler());
		SkinAttrRegistry.getInstance().register(new SrcAttrHandler());
		SkinAttrRegistry.getInstance().register(new SubtitleTextAppearanceAttrHandler());
		SkinAttrRegistry.getInstance().register(new TitleTextAppearanceAttrHandler());
		SkinAttrRegistry.getInstance().register(new TabIndicatorColorAttrHandler());
		SkinAttrRegistry.getInstance().register(new TabTextColorAttrHandler());
		SkinAttrRegistry.getInstance().register(new TabSelectedTextColorAttrHandler());
		SkinAttrRegistry.getInstance().register(new DrawableLeftAttrHandler());
		SkinAttrRegistry.getInstance().register(new DrawableRightAttrHandler());
		SkinAttrRegistry.getInstance().register(new DrawableTopAttrHandler());
		SkinAttrRegistry.getInstance().register(new DrawableBottomAttrHandler());
		SkinAttrRegistry.getInstance().register(new ButtonDrawableAttrHandler());
		SkinAttrRegistry.getInstance().register(new TextAppearanceAttrHandler());
		SkinAttrRegistry.getInstance().register(new IndeterminateDrawableAttrHandler());
		SkinAttrRegistry.getInstance().register(new ProgressDrawableAttrHandler());
		SkinAttrRegistry.getInstance().register(new CardBackgroundColorAttrHandler());
		SkinAttrRegistry.getInstance().register(new NavigationIconAttrHandler());
		SkinAttrRegistry.getInstance().register(new LayoutHeightAttrHandler());
		SkinAttrRegistry.getInstance().register(new TextCursorDrawableAttrHandler());
	}

	public void changeSkin(Context context, String skinPackagePath, SkinLoadListener loadListener) {
		if (context != null) {
			context = context.getApplicationContext();
		}
		// Asking for the path already applied reports success at once without starting a task;
		// loadListener must be non-null here, while SkinChangeTask accepts a null listener.
		if (currentSkinPath.equals(skinPackagePath)) {
			Logger.w(SkinManager.class, "You need not have changed skin; already is from: " + skinPackagePath);
			loadListener.onSuccess();
			return;
		}
		// A null or empty path runs the task with no arguments, which loads the default skin.
		if (!TextUtils.isEmpty(skinPackagePath)) {
			new SkinChangeTask(context, loadListener).execute(skinPackagePath);
		} else {
			new SkinChangeTask(context, loadListener).execute();
		}

	}

	/**
	 * The list is created on the first add, and a listener already present by equals is not added
	 * again.
	 */
	public void addListener(SkinMarker listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();

		}

		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeListener(SkinMarker listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Called by SkinChangeTask after a successful load: it stores and persists the path first,
	 * then points the shared provider at the new resources and package name.
	 */
	public void applySkin(String currentSkinPackage, Resources resources, String packageName) {
		setSkinPath(context, currentSkinPackage);
		resourceLoader.setSkin(resources, packageName);
		if (listeners != null) {
			for (SkinMarker listener : listeners) {
			}
		}
	}

	/**
	 * Updates both the in-memory path, which changeSkin compares against, and the persisted one in
	 * SkinStorage.
	 */
	public void setSkinPath(Context context, String currentSkinPackageApk) {
		currentSkinPath = currentSkinPackageApk;
		skinStorage.saveSkinPath(context, currentSkinPackageApk);
	}


	/**
	 * Answers from SkinStorage, not from currentSkinPath.
	 */
	public boolean isDefaultSkin(Context context) {
		return skinStorage.isDefaultSkin(context);
	}

	public String getCustomSkinPath(Context context) {
		return skinStorage.getCustomSkinPath(context);
	}

	public SkinResourceProvider getResourceLoader() {
		return resourceLoader;
	}
}
