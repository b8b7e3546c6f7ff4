/*
 * A started service that finds the city of the device's newest last known location on a worker
 * thread. It stores that city in the system preferences under locationCity, then stops.
 * lastKnownLocation picks the freshest fix, findCity reverse-geocodes it, and onStartCommand saves
 * a non-empty result. A null or empty city leaves the stored value as it was.
 */
package com.lanlalor.djwplatform.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanlalor.djwplatform.DJWApplication;

import java.util.List;

/**
 * Started at launch: finds the city of the device's last known location and stores it under
 * system_info/locationCity, then stops. Without a location, permission or geocoder the stored
 * city stays as it was.
 */
public class LocationServer extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Geocoding can block on the network, so the work runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String city = findCity();
                    if (!TextUtils.isEmpty(city)) {
                        // commit writes synchronously, which is fine here because this runs on the
                        // worker thread.
                        getSharedPreferences(DJWApplication.SHAREDPRE_SYSTEM, Context.MODE_PRIVATE)
                                .edit().putString("locationCity", city).commit();
                    }
                } finally {
                    // Because this is in finally, the service stops even if the lookup throws.
                    // Passing startId means a newer start request keeps the service running.
                    stopSelf(startId);
                }
            }
        }).start();
        // START_NOT_STICKY means the system does not restart the service after it is killed. The
        // next launch starts it again.
        return START_NOT_STICKY;
    }

    private String findCity() {
        Location location = lastKnownLocation();
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            // Only the first address is asked for. getLocality can be null, and the isEmpty check
            // in run skips the save in that case.
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The newest last known location of the enabled providers, or null.
     */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers, so disabled ones are never read.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // A newer fix replaces the current best one. For example, a fix with time 2000
                // beats one with time 1000, whichever provider gave it.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no location permission
            }
        }
        return best;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
