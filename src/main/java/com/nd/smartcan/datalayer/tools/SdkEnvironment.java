/*
 * Static queries about the device and runtime, all reached through the application held by
 * SdkManager. They cover network state, keyguard state, date formatting, file extensions, external
 * storage, a device-derived UUID, tablet size, locale country, running services, whether the app
 * is in front, and whether a map library is present. Each method fetches the system service it
 * needs on every call; nothing is cached. isAppOnForeground combines isScreenLock with
 * getActivePackages, which picks a running-task or running-process lookup by SDK level.
 */
package com.nd.smartcan.datalayer.tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class SdkEnvironment
{
	private static final String TAG="SdkEnvironment";
	/**
	 * 检查网络
	 * 
	 * @return
	 */
	public static boolean isNetworkAvailable()
	{
		boolean bResult = false;
		Context context = SdkManager.sharedManager().getApp()
				.getApplicationContext();
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null)
		{
			NetworkInfo[] arrNetInfo = connManager.getAllNetworkInfo();
			if (arrNetInfo != null)
			{
				for (int i = 0; i < arrNetInfo.length; i++)
				{
					// Any single network in CONNECTED state is enough; the scan stops at the first
					// one.
					if (arrNetInfo[i].getState() == NetworkInfo.State.CONNECTED)
					{
						bResult = true;
						break;
					}
				}
			}
		}

		return bResult;
	}

	public static boolean isScreenLock()
	{
		KeyguardManager keyMgr = (KeyguardManager) SdkManager
				.sharedManager().getApp().getApplicationContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
		return keyMgr.inKeyguardRestrictedInputMode();
	}

	public static String formatDateTime(Date date)
	{
		return formatDateTime(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDateTime(Date date, String fmt)
	{
		// A new formatter is built on each call with the default locale, so no SimpleDateFormat
		// instance is shared between callers.
		SimpleDateFormat formatter = new SimpleDateFormat(fmt);
		return formatter.format(date);
	}

	public static String getFileExt(String path)
	{
		if (TextUtils.isEmpty(path))
		{
			return "";
		}
		// Uses the last dot anywhere in the path: "a/b.tar.gz" gives "gz", "a.b/c" gives "b/c",
		// and a trailing dot gives "".
		int lastdotPosition = path.lastIndexOf(".");
		if (lastdotPosition == -1)
		{
			return "";
		}
		return path.substring(lastdotPosition + 1);
	}

	public static boolean isSdcardExist()
	{
		// Only MEDIA_MOUNTED counts; read-only or other states return false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			return true;
		} else
		{
			return false;
		}
	}
	
    
	// 得到全局唯一UUID  
    public static String getUUID() {  
    	String uuid = "";
    	try {
    		TelephonyManager tm = (TelephonyManager) SdkManager.sharedManager().getApp().getSystemService(Context.TELEPHONY_SERVICE);
    		
    		// Prefixing with "" turns a null result into the text "null", so the hashCode calls
    		// below never see null.
    		String tmDevice = "" + tm.getDeviceId();
    		
    		String tmSerial = "" + tm.getSimSerialNumber();
    		
    		String androidId = "" + android.provider.Settings.Secure.getString(SdkManager.sharedManager().getApp().getContentResolver(),
    				android.provider.Settings.Secure.ANDROID_ID);
    		
    		// The Android ID hash fills the high 64 bits. The low 64 bits combine the device ID
    		// hash, shifted into the top 32 bits, with the SIM serial hash. The same inputs always
    		// give the same UUID.
    		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
    		uuid = deviceUuid.toString();
		} catch (Exception e) {
			// Any exception, such as a missing service or permission, is logged and leaves the
			// result as "".
			Logger.w(SdkEnvironment.class, "" + e.getMessage());
		}
		
		Log.d("debug", "uuid=" + uuid);
		return uuid;
         
    }
    
    /**
     * 是否平板设备
     * @return
     */
    public static boolean isTabletDevice() {
    	boolean bRet = false;
        // Below SDK 11 the result is always false.
        if (Build.VERSION.SDK_INT >= 11) { // only 3.0 and up
        	Configuration  con = SdkManager.sharedManager().getApp().getResources().getConfiguration();
            try {
                // Invoke Configuration.isLayoutSizeAtLeast through reflection
                Method mIsLayoutSizeAtLeast = con.getClass().getMethod(
                        "isLayoutSizeAtLeast", Integer.TYPE);
                Boolean r = (Boolean) mIsLayoutSizeAtLeast.invoke(con,
                        Configuration.SCREENLAYOUT_SIZE_XLARGE); // Configuration.SCREENLAYOUT_SIZE_XLARGE
                bRet = r;
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
        
        return bRet;
    }
    
    /**
     * 获取手机区域　 如 中国 CN
     * @return
     */
    public static String getLanguage(){
    	// Returns the default locale's country code, e.g. "CN", not its language. It is empty when
    	// the locale has no country.
    	return Locale.getDefault().getCountry();
    }
    
    /**
    * 判断服务是否开启
    * @return
    */
   public static boolean isServiceWorked(String sServiceClassName)
   {
       boolean bRet = false;
       ActivityManager myManager = (ActivityManager) SdkManager.sharedManager().getApp().getSystemService(Context.ACTIVITY_SERVICE);
       // Looks at no more than 30 running services and compares each with the given name by exact
       // string match.
       ArrayList<RunningServiceInfo> runningService = (ArrayList<RunningServiceInfo>) myManager
               .getRunningServices(30);
       for (int i = 0; i < runningService.size(); i++)
       {
           if (runningService.get(i).service.getClassName().toString()
                   .equals(sServiceClassName))
           {
               bRet = true;
               break;
           }
       }
       return bRet;
   }
	
	/**
	 * 应用程序是否在前台
	 * @return
	 */
	public static boolean isAppOnForeground(){
		boolean isAppOnForeground = false;
		// A locked screen returns false without querying running apps.
		if (!isScreenLock()) {
			try {
				// Only the first active package is compared. An empty array or any other exception
				// is logged and yields false.
				String packageName = getActivePackages()[0];
				if(TextUtils.equals(packageName, SdkManager.
						sharedManager().getApp().getApplicationContext().getPackageName())){
					isAppOnForeground = true;
				}
			} catch (Exception e) {
				Logger.w(TAG,"isAppOnForeground:"+e.getMessage());
			}
		}
		return isAppOnForeground;
	}
	@SuppressLint("NewApi")
	private static String[] getActivePackagesKitkatWatch() {
		ActivityManager mActivityManager = (ActivityManager) SdkManager.
				sharedManager().getApp().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Package of the top activity in the most recent running task.
		RunningTaskInfo rti =  mActivityManager.getRunningTasks(1).get(0);
		return new String[]{rti.topActivity.getPackageName()};
	}

	@SuppressLint("NewApi")
	private static String[] getActivePackagesLollipop() {
		ActivityManager mActivityManager = (ActivityManager) SdkManager.
				sharedManager().getApp().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		Set<String> activePackages = new HashSet<String>();
		List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			// Collects every package of each process at IMPORTANCE_FOREGROUND; the set removes
			// duplicates.
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				activePackages.addAll(Arrays.asList(processInfo.pkgList));
			}
		}
		return activePackages.toArray(new String[activePackages.size()]);
	}

	private static String[] getActivePackages() {
		final int version = Build.VERSION.SDK_INT;
		// SDK 21 and up use running processes; older versions use running tasks.
		if (version >= 21) {
			return getActivePackagesLollipop();
		} else {
			return getActivePackagesKitkatWatch();
		}
	}
	/**
	 * 检查是否支持地图
	 * @return
	 */
	public static boolean checkHasMapLib(){
		try {  
			// Loading succeeds only if the class is on the classpath; a ClassNotFoundException is
			// caught and yields false.
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (Exception ce) { 
			Logger.w(SdkEnvironment.class, "has no map lib");
		}
		return false;
	}

}
