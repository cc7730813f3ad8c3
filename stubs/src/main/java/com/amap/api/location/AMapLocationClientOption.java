// Stand-in for AMap location's AMapLocationClientOption (com.amap.api.location), whose served versions don't fit this app's calls here: only the members this app calls.
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {
    /** Each mode names the platform providers it asks. */
    public enum AMapLocationMode {
        Hight_Accuracy(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);

        final String[] providers;

        AMapLocationMode(String... providers) {
            this.providers = providers;
        }
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
