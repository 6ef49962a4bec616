/*
 * Runs the app's registered startup tasks in parallel when called from a splash activity, blocks
 * until they all finish, and resolves a per-app folder on external storage. callTask reads the
 * task list and config from the AppFactory singleton and hands one wrapper per task to the
 * config's mTaskExecutor. It then waits on a CountDownLatch sized to the list and logs and reports
 * the total time. getAppRootSdCardDir builds a path under FileUtils.getSDPath() and creates the
 * folder when it is missing.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.app.Activity;
import android.content.Context;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.businessInterface.IRunnableWithContext;
import com.nd.smartcan.appfactory.businessInterface.Operate.IContextType;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class IContextTypeImp implements IContextType {

	private final String TAG = "IContextTypeImp";
	
	/**
	 * 仅在 SplashActivity 中执行：把所有注册的任务并行交给 mTaskExecutor，并等待全部完成
	 */
	@Override
	public void callTask(final Context context) {
		if (null == context) {
			Logger.w(TAG, "context is null ");
			return ;
		}
		AppFactoryConfig apfConfig = AppFactory.instance().getApfConfig();
		final ArrayList<IRunnableWithContext> task = AppFactory.instance().getTask();
		if (null == task ) {
			Logger.w(TAG, "AppFactory.instance().getTask() is null ");
			return ;
		}
		if (null == apfConfig ) {
			Logger.w(TAG, "apfConfig is null ");
			return ;
		}
		// The class-name check is a substring match, so any Activity whose class name contains
		// SplashActivity qualifies; any other context returns without running a task.
		boolean bSpileActivity = context instanceof Activity && context.getClass().getName().contains("SplashActivity");
		if (!bSpileActivity) {
			return ;
		}
		// The lock on AppFactory.class is held through await, so a second caller waits until every
		// task of the first call has finished.
		synchronized (AppFactory.class) {
			final int tasksize = task.size();
			if (tasksize > 0) {
					{
						long startTime = System.currentTimeMillis();
						// There is one count per task: with 3 tasks the latch starts at 3, and
						// await returns after the third countDown.
						final CountDownLatch countDownLatch = new CountDownLatch(tasksize);
						// Tasks receive the application context rather than the Activity.
						final Context appContext = context.getApplicationContext();
						for (int i = 0; i < tasksize; i++) {
							final IRunnableWithContext runTask = task.get(i);
							Runnable runnable = new Runnable() {
								
								@Override
								public void run() {
									try {
										long startTime = System.currentTimeMillis();
										runTask.call(appContext);
										long endTime = System.currentTimeMillis();
										Logger.i(TAG, "callTask " + runTask.getClass().getName() +" 调用耗时 " + (endTime - startTime));
									} catch (Exception e) {
										Logger.w(TAG, " callTask 调用异常"+runTask.getClass().getName()+ "-------------------" + e.getMessage());
									} finally {
										// countDown runs in finally, so it always runs, even when a
										// task throws an Error, and await cannot block forever.
										countDownLatch.countDown();
									}
								}
							};
							apfConfig.mTaskExecutor.execute(runnable);
						}
						try {
							// If the thread is interrupted, the wait ends early with a log line
							// and the timing is still reported, even though tasks may still be
							// running.
							countDownLatch.await();
						} catch (InterruptedException e) {
							Logger.w(TAG, " callTask countDownLatch.await() -------------------" + e.getMessage());
						}
						long endTime = System.currentTimeMillis();
						Logger.i(TAG, "callTask  总的调用耗时 " + (endTime - startTime));
						DataCollection.stopMethodTracing(context,"appFactoryPerformance",
								"app_life_timebusiness_all_just_one", "" +(endTime - startTime) );
						
					}
			}
		}
	}
	
	
@Override
public String getAppRootSdCardDir(Context context) {
	// Null is returned for a null context, a missing SD path or a failed mkdirs; otherwise the
	// folder path is returned.
	String rootDir = null;
	if (null == context) {
		Logger.w(TAG, "getAppRootSdCardDir context 参数是空");
		return rootDir;
	}
	File root = FileUtils.getSDPath();
	if (null == root) {
		Logger.w(TAG, "getAppRootSdCardDir sd卡不可用");
		return rootDir;
	} else { //create
		String appName = context.getPackageName();
		// For example, an SD path of /sdcard and a package name a.b give /sdcard/a.b.
		String appRootSdCardDir = root.getPath() + File.separator + appName;
		File appRootDir = new File(appRootSdCardDir);
		if( !appRootDir.exists()) {
			boolean bCreated = appRootDir.mkdirs();
			if (!bCreated) {
				Logger.w(TAG, "getAppRootSdCardDir sd卡创建文件夹失败,要创建的路径是 " + appRootSdCardDir);
				return rootDir;
			}
		}
		rootDir = appRootDir.getPath();
	}
	return rootDir;
}
	
	
	public IContextTypeImp() {
		super();
	}

}
