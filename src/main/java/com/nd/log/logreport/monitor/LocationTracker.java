/*
 * Keeps the last latitude and longitude reported to onLocationChanged in one shared instance and
 * returns them joined by a comma; provider and status events are ignored.
 */
package com.nd.log.logreport.monitor;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class LocationTracker implements LocationListener{

	private double latitude;
	
	private double longitude;
	
	private static LocationTracker instance;
	
	private LocationTracker(){
		this.latitude = 0.0;
		this.longitude = 0.0;
	}
	
	public static LocationTracker getInstance(){
		if(instance == null){
			instance = new LocationTracker();
		}
		return instance;
	}
	
	public String getLocationString(){
		// Returns "0.0,0.0" until the first fix arrives; a fix at 39.9 and 116.4 gives
		// "39.9,116.4".
		return this.latitude + "," + this.longitude;
	}

	@Override
	public void onLocationChanged(Location location) {
		if(location != null){
			this.latitude = location.getLatitude();
			this.longitude = location.getLongitude();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
