/*
 * Keeps the latest battery charge as a percentage in one shared instance. onReceive updates it
 * from ACTION_BATTERY_CHANGED broadcasts, getBatteryLevel reads it, and unregister detaches the
 * receiver from a context.
 */
package com.nd.log.logreport.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryMonitor extends BroadcastReceiver{

	private static BatteryMonitor instance;
	
	private float batteryLevel;
	private boolean isRegistered;
	
	private BatteryMonitor(){
		isRegistered = false;
	}
	
	public static BatteryMonitor getInstance(){
		if(instance == null){
			instance = new BatteryMonitor();
		}
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
			int n = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
			int m = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			// Turns the raw level into a percentage of the scale. For example, level 3 with scale
			// 4 gives 75.0.
			batteryLevel = n*100f/m;
		}
	}
	
	public void unregister(Context context){
		isRegistered = false;
		
		try{
			context.unregisterReceiver(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public float getBatteryLevel() {
		return batteryLevel;
	}

}
