/*
 * Tracks the device's latitude and longitude through one shared location listener. init must run
 * first: it gets the LocationManager from the Activity and seeds the coordinates from the last GPS
 * fix, if there is one. start then subscribes to network-provider updates that overwrite them, and
 * stop unsubscribes.
 */
package com.nd.hy.android.error.log.monitor;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker implements LocationListener {

    private static LocationTracker instance;
    private LocationManager locationManager;
    private double latitude = 0;
    private double longitude = 0;

    private LocationTracker() {
    }

    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }

        return instance;
    }

    public void init(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(activity.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    public void start() {
        // Asks for network-provider fixes at most every 60000 ms with no minimum distance; without
        // a prior init, locationManager is null and this call throws.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
    }

    public void stop() {
        try {
            // Any exception here, including the one thrown when init never ran, is printed and not
            // rethrown.
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLocation() {
        // Joins the two doubles with a comma, e.g. 31.2 and 121.5 give "31.2,121.5"; with no fix
        // yet it returns "0.0,0.0".
        return latitude + "," + longitude;
    }


}
