/*
 * Loads skin Resources on a background thread and hands them to SkinManager. onPreExecute notifies
 * the listener and records the start time; loadSkin sets skinPath, skinResources and
 * skinPackageName; onPostExecute reports the elapsed time and, on success, calls applySkin before
 * notifying the listener. With no argument it uses the app's own resources; with one existing file
 * it builds Resources over a new AssetManager. Built Resources are cached per path in a static map
 * of weak references.
 */
package com.nd.android.skin.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.android.skin.util.PackageArchiveUtil;
import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SkinChangeTask extends AsyncTask<String, Void, Boolean> {
	private Resources skinResources;
	private String skinPackageName;
	private SkinLoadListener listener;
	private String skinPath;
	private Context appContext;
	/**
	 * Shared by every task. A weak reference lets a cached Resources be collected, after which the
	 * next load for that path builds it again.
	 */
	private static Map<String, WeakReference<Resources>> resourceCache = new HashMap<String, WeakReference<Resources>>();
	// 起始时间
	private long startTime = 0;

	public SkinChangeTask(Context context, SkinLoadListener listener) {
		// A null context leaves appContext null, and any loadSkin branch that reads resources then
		// fails into the catch and returns false.
		if (context != null) {
			this.appContext = context.getApplicationContext();
		}
		this.listener = listener;
		Logger.i("skin","SkinChangeTask new SkinChangeTask  ");

	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onStart();
		}
		// 记录起始时间
		startTime = System.currentTimeMillis();
	}

	@Override
	protected Boolean doInBackground(String... skinPath) {
		return loadSkin(skinPath);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		reportResult(result);
	}

	/**
	 * The argument count picks the case: 0 selects the default skin, 1 loads that file, and 2 or
	 * more fall through and return false.
	 */
	protected Boolean loadSkin(String... skinPath) {
		try {
			if (skinPath.length == 0) {
				Logger.i("skin","SkinChangeTask 没有传入皮肤路径，使用默认皮肤 1");
				// The same sentinel SkinManager.init stores as the current path, so applySkin
				// records the default skin under it.
				this.skinPath = "default_skin_path";
				skinResources = appContext.getResources();
				Logger.i("skin","SkinChangeTask 没有传入皮肤路径，使用默认皮肤 2");
				skinPackageName = appContext.getPackageName();
				Logger.i("skin","SkinChangeTask 没有传入皮肤路径，使用默认皮肤 3");
				return true;
			} else if (skinPath.length == 1) {
				// 目前只支持一个皮肤路径
				this.skinPath = skinPath[0];
				Logger.i("skin","SkinChangeTask 切换皮肤，路径是  " + this.skinPath);
				// An empty path or a missing file returns false without throwing.
				if (TextUtils.isEmpty(this.skinPath)||!new File(this.skinPath).exists()) {
					Logger.i("skin","SkinChangeTask 皮肤文件不存在，要还的皮肤文件地址是 " + this.skinPath);
					return false;
				}
				// Null when the path was never cached or its weak reference has been cleared;
				// either way it is rebuilt below.
				skinResources = resourceCache.get(this.skinPath) == null ? null : resourceCache.get(this.skinPath).get();

				if(skinResources == null){
					// 获取AssetManager对象
					AssetManager assetManager = AssetManager.class.newInstance();
					// 将目标路径的皮肤包addAssetPath进AssetManager里面
					assetManager.getClass().getMethod("addAssetPath", String.class).invoke(assetManager, this.skinPath);
					Resources tempResources = appContext.getResources();
					//调用 Resources(AssetManager assets, DisplayMetrics metrics, Configuration
					//config)构造函数来获取Resources对象，这里的参数全部取自于默认的Resources
					skinResources = new Resources(assetManager,
							tempResources.getDisplayMetrics(),
							tempResources.getConfiguration());
					resourceCache.put(this.skinPath, new WeakReference<Resources>(skinResources));
				}

				// 获取皮肤文件的skinPackageName
				this.skinPackageName = PackageArchiveUtil.getApkPackageName(appContext,this.skinPath);


				return true;
			}
		} catch (Exception e) {
			// Any failure in loading, such as a bad archive or reflection refusing the call, is
			// printed and turns into false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * applySkin runs before onSuccess, so the listener sees the new skin already installed; on
	 * failure SkinManager is left untouched.
	 */
	protected void reportResult(Boolean result) {

		// 记录结束时间
		long endTime = System.currentTimeMillis();

		DataCollection.stopMethodTracing(appContext,"appFactoryPerformance","app_life_time_skin_loader_wait",""+(endTime-startTime));
		Logger.i("skin","SkinChangeTask new SkinChangeTask  onPostExecute");
		if (result) {
			SkinManager.getInstance().applySkin(skinPath,skinResources, skinPackageName);
			if (listener != null) {
				listener.onSuccess();
			}
		} else {
			if (listener != null) {
				listener.onFailed();
			}
		}
	}
}
