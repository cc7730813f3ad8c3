// Stand-in for AMap search's PoiResult (com.amap.api.services.poisearch), whose server can't be had here: only the members this app calls.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    /** The items of the requested page. */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
