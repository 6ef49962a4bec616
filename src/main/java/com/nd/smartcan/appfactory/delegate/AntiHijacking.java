package com.nd.smartcan.appfactory.delegate;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity detection to prevent being hijacked Note: This mechanism is not
 * absolutely prevent hijacking mechanism, the hijacked case is still exist in a
 * few cases, the case is main for incoming SMS Dialog, alert Dialog, the screen
 * of lock screen now
 */

public class AntiHijacking {

	private final static String TAG = "AntiHijacking";
	private final static int START_TASK_TO_FRONT = 2;
	private List<String> sSystemPackages = new ArrayList<String>();
	private boolean mNeedAlarm = true;
	private CheckTask mCheckTask = null;

	/**
	 * Runs the check off the main thread. A false result means the foreground package is neither
	 * this app nor a system app, and a long toast is shown.
	 */
	private class CheckTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return checkActivity(AppFactory.instance().getApplicationContext());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Toast.makeText(AppFactory.instance().getApplicationContext(), R.string.appfactory_activity_covered,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void onResume(Activity activity) {
		if (!(null == activity || activity.isFinishing())) {
			mNeedAlarm = true;
		}
	}

	public void onPause(Activity activity) {
		// A check runs only while mNeedAlarm is set. At most one check is in flight: a new one
		// starts only when none exists or the previous one is no longer running.
		if (!(null == activity || activity.isFinishing()) && mNeedAlarm) {
			if (mCheckTask == null || mCheckTask.getStatus() != AsyncTask.Status.RUNNING) {
				mCheckTask = new CheckTask();
				mCheckTask.execute();
			}

		}
	}

	public void onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			// Only the first back press counts, not key repeats. It means the user is leaving, so
			// the next pause does not warn. onResume sets the flag again.
			mNeedAlarm = false;
		}
	}

	public void setNeedAlarm(boolean needAlarm) {
		mNeedAlarm = needAlarm;
	}

	/**
	 * Whether the current running Activity is owned by system, if true the
	 * method consider as not hijacked by the Activity.
	 * 
	 * @return true if current running Activity belongs to itself or to the
	 *         system, false otherwise
	 */
	public boolean checkActivity(Context context) {
		String runningActivityPackageName = getCurrentPackageName(context);
		// An unknown foreground package is treated as not covered, so no warning is shown.
		if (TextUtils.isEmpty(runningActivityPackageName)) {
			return true;
		}

		// 1. The running Activity belongs to this app
		if (TextUtils.equals(runningActivityPackageName, context.getPackageName())) {
			return true;
		}

		// 2. The running Activity or process belongs to the system
		List<String> systemPackages = getSystemPackages(context);
		for (String packageName : systemPackages) {
			if (TextUtils.equals(packageName, runningActivityPackageName)) {
				return true;
			}
		}

		// 3.Should be covered by some Activity.
		return false;
	}

	/**
	 * Get the current runing Activity or process package name
	 */
	public String getCurrentPackageName(Context context) {
		String runningActivityPackageName = "";
		Logger.i(TAG, "getCurrentPackageName");
		// On API 21 and later the running-process list is read. Older versions take the package of
		// the top activity of the first running task.
		if (Build.VERSION.SDK_INT >= 21) {
			Logger.i(TAG, "Build.VERSION.SDK_INT >= 21");
			runningActivityPackageName = getCurrentPackageNameLollipop(context);
		} else {
			Logger.i(TAG, "Build.VERSION.SDK_INT < 21");
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
			ComponentName componentName = runningTaskInfo.topActivity;

			runningActivityPackageName = componentName.getPackageName();
		}
		Logger.i(TAG, "runningActivityPackageName = " + runningActivityPackageName);
		return runningActivityPackageName;
	}

	/**
	 * get Package List of System
	 */
	public List<String> getSystemPackages(Context context) {
		// The system package list is built once and cached. If the installed list comes back null,
		// the cache stays empty and is rebuilt on the next call.
		if (sSystemPackages.isEmpty()) {
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> appInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

			if (appInfos == null) {
				return sSystemPackages;
			}

			// Sorting does not change which packages are added.
			Collections.sort(appInfos, new ApplicationInfo.DisplayNameComparator(pm));

			for (ApplicationInfo info : appInfos) {
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					sSystemPackages.add(info.packageName);
				}
			}
		}

		return sSystemPackages;
	}

	public String getCurrentPackageNameLollipop(Context context) {
		try {
			Field processStateField = ActivityManager.RunningAppProcessInfo.class
					.getDeclaredField("processState");
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();
			if (appList == null) {
				return "";
			}
			RunningAppProcessInfo app = null;
			for (int i = 0; i < appList.size(); i++) {
				RunningAppProcessInfo tmpInfo = appList.get(i);
				// Takes the first foreground process whose non-public processState field equals
				// START_TASK_TO_FRONT. It returns the process name, which checkActivity compares
				// with package names. Any reflection failure yields "".
				if (tmpInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& processStateField.getInt(tmpInfo) == START_TASK_TO_FRONT) {
					app = tmpInfo;
					break;
				}
			}
			if (app != null) {
				return app.processName;
			}
		} catch (Exception e) {
			Logger.w(TAG, "getCurrentPackageNameLollipop:" + e.getMessage());
		}
		return "";
	}

}
