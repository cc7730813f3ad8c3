// Stand-in for AMap location's AMapLocation (com.amap.api.location), whose served versions don't fit this app's calls here: only the members this app calls.
package com.amap.api.location;

import android.location.Location;
import android.os.Parcel;

/** A platform fix, parcelled as itself. */
public class AMapLocation extends Location {
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    /** A failed fix: no position, only the reason. */
    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    /** 0 for a fix; otherwise why locating failed (12: no location source enabled). */
    public int getErrorCode() {
        return errorCode;
    }

    /** The city code came from AMap's servers; a platform fix has none, so it is empty (PoiSearch's bound picks the area). */
    public String getCityCode() {
        return "";
    }

    public static final Creator<AMapLocation> CREATOR = new Creator<AMapLocation>() {
        @Override
        public AMapLocation createFromParcel(Parcel in) {
            return new AMapLocation(Location.CREATOR.createFromParcel(in));
        }

        @Override
        public AMapLocation[] newArray(int size) {
            return new AMapLocation[size];
        }
    };
}
