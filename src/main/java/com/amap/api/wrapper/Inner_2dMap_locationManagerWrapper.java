package com.amap.api.wrapper;

import android.content.Context;

import com.amap.api.col.sl2.jk;
import com.autonavi.amap.mapcore2d.Inner_3dMap_locationListener;
import com.autonavi.amap.mapcore2d.Inner_3dMap_locationManagerBase;
import com.autonavi.amap.mapcore2d.Inner_3dMap_locationOption;

/**
 * Adapts the base location interface onto jk; every call is forwarded unchanged, so behaviour on
 * null options or repeated start/stop is jk's.
 */
public class Inner_2dMap_locationManagerWrapper implements Inner_3dMap_locationManagerBase {

    Context ctx;

    jk locationManager;

    /**
     * Creates jk immediately, so construction needs a usable context.
     */
    public Inner_2dMap_locationManagerWrapper(Context context) {
        this.ctx = context;
        locationManager = new jk(ctx);
    }

    @Override
    public void destroy() {
        // After destroy the same jk stays referenced, and later calls still go to it.
        locationManager.destroy();
    }

    @Override
    public void setLocationListener(Inner_3dMap_locationListener locationListener) {
        // Rejects a null listener here, before it reaches jk; unregistering with null is not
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
