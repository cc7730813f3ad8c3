// Stand-in for AMap location's AMapLocationClient (com.amap.api.location), whose served versions don't fit this app's calls here: only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Hands on to Android's LocationManager: each fix from the option's enabled providers reaches the listener on the main thread. */
public class AMapLocationClient {
    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) listener.onLocationChanged(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** With none of the providers enabled, a failed fix is reported instead. */
    public void startLocation() {
        boolean asked = false;
        for (String provider : option.mode.providers) {
            if (locationManager.isProviderEnabled(provider)) {
                // Without location permission Android throws SecurityException here; AMap's client
                // reports an error code to the listener instead.
                locationManager.requestLocationUpdates(provider, option.interval, 0, platformListener, Looper.getMainLooper());
                asked = true;
            }
        }
        if (!asked) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onLocationChanged(new AMapLocation(12));
            });
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
