package com.amap.api.wrapper;

import android.content.Context;

import com.amap.api.mapcore2d.fm;
import com.autonavi.amap.mapcore2d.Inner_3dMap_locationListener;
import com.autonavi.amap.mapcore2d.Inner_3dMap_locationManagerBase;
import com.autonavi.amap.mapcore2d.Inner_3dMap_locationOption;

/**
 * Adapts the base location interface onto fm; every call is forwarded unchanged, so behaviour on
 * null options or repeated start/stop is fm's.
 */
public class Inner_2dMap_locationManagerWrapper implements Inner_3dMap_locationManagerBase {

    Context ctx;

    fm locationManager;

    /**
     * Creates fm immediately, so construction needs a usable context.
     */
    public Inner_2dMap_locationManagerWrapper(Context context) {
        this.ctx = context;
        locationManager = new fm(ctx);
    }

    @Override
    public void destroy() {
        // After destroy the same fm stays referenced, and later calls still go to it.
        locationManager.destroy();
    }

    @Override
    public void setLocationListener(Inner_3dMap_locationListener locationListener) {
        // Rejects a null listener here, before it reaches fm; unregistering with null is not
        // checked.
        if (locationListener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        locationManager.setLocationListener(locationListener);
    }

    @Override
    public void setLocationOption(Inner_3dMap_locationOption locationOption) {
        locationManager.setLocationOption(locationOption);
    }

    @Override
    public void startLocation() {
        locationManager.startLocation();
    }

    @Override
    public void stopLocation() {
        locationManager.stopLocation();
    }

    @Override
    public void unRegisterLocationListener(Inner_3dMap_locationListener locationListener) {
        locationManager.unRegisterLocationListener(locationListener);
    }

}
