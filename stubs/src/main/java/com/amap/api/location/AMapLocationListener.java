// Stand-in for AMap location's AMapLocationListener (com.amap.api.location), not usable here (see BUILD.md): only the members this app calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
