// Stand-in for AMap location's AMapLocationListener (com.amap.api.location), whose served versions don't fit this app's calls here: only the members this app calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
