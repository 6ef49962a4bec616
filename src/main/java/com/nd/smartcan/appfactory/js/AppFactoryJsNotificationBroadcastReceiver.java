/*
 * Brings the app to the front when this broadcast arrives and the app is not already in the
 * foreground. onReceive starts an AsyncTask. Its background step scans the running processes for
 * one named after the package with foreground importance. Its post-execute step, back on the main
 * thread, fetches the package's launch intent and starts it.
 */
package com.nd.smartcan.appfactory.js;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.List;

public class AppFactoryJsNotificationBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the main thread; the boolean is handed to onPostExecute.
				return isAppOnForeground(context);
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if(!result){// 表示应用程序不在前台, 则启动该应用
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
							context.getApplicationContext().getPackageName());
					// Starting an activity from a context that is not an activity requires a new
					// task.
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(launchIntent);
				}
			}
		}.execute();
	}
	
	private boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && 
					appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

}
