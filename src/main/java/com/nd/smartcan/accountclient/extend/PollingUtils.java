/*
 * Schedules and cancels a repeating alarm that starts a given service. Both methods build the
 * PendingIntent from the same context, service class and REQUEST_CODE, with no extras. This lets
 * stopPollingService match and cancel the alarm set by startPollingService; changing the intent or
 * request code on only one side would leave the alarm running. The two-argument start fires 10
 * seconds after the call and then every 24 hours.
 */
package com.nd.smartcan.accountclient.extend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.nd.smartcan.commons.util.logger.Logger;

public final class PollingUtils {

	private static final String TAG = "PollingUtils";
	
	/**
	 * Shared by start and stop so that both build a matching PendingIntent.
	 */
	public static final int REQUEST_CODE = 99;
	/**
	 * 10 * 1000 = 10000 milliseconds before the first run.
	 */
	private static final int TRIGGER_DELAY = 10 * 1000;
	private static final int INTERVAL_MILLIS = 
			24 * 60 * 60 * 1000; //86400000, 单位是毫秒
	
	/**
	 * triggerAtMillis is on the elapsedRealtime clock, not wall-clock time, because the alarm type
	 * is ELAPSED_REALTIME.
	 */
	public static void startPollingService(Context context, 
    		Class<?> serviceClass, long triggerAtMillis, long intervalMillis) {
		
		Logger.d(TAG, "startPollingService:" + serviceClass);
	
		//获取AlarmManager系统服务
		AlarmManager manager = 
				(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		//包装需要执行Service的Intent
		Intent intent = new Intent(context, serviceClass);
		// Calling start again with the same service yields a matching PendingIntent, so
		// AlarmManager replaces the earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, 
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//使用AlarmManager.ELAPSED_REALTIME, 基于android.os.SystemClock#elapsedRealtime(),
		//设备休眠时不会唤醒执行，设备唤醒后再执行
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtMillis, intervalMillis, pendingIntent);
		
	}
	
    public static void startPollingService(Context context, Class<?> serviceClass) {
    	// Example: with elapsedRealtime at 500000 ms, the first run is at 510000 and later runs
    	// follow every 86400000 ms.
    	long triggerAtTime = SystemClock.elapsedRealtime() + TRIGGER_DELAY;
        startPollingService(context, serviceClass, triggerAtTime, INTERVAL_MILLIS);
	}

    public static void stopPollingService(Context context, Class<?> serviceClass) {
    	Logger.d(TAG, "stopPollingService:" + serviceClass);		
		AlarmManager manager = 
				(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		//Need to make sure the Intent don't have any extras attached to it
		Intent intent = new Intent(context, serviceClass);
		PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, 
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		manager.cancel(pendingIntent);
	}
    
}
