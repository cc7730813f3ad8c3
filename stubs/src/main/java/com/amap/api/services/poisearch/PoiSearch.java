// Stand-in for AMap search's PoiSearch (com.amap.api.services.poisearch), whose server can't be had here: only the members this app calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Searches pois.txt (classpath, next to this class; "title|address|lat|lon" a line) in place of AMap's POI server. */
public class PoiSearch {
    private static List<PoiItem> all;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Keyword (in title or address; empty matches all) and bound filter, distance order if asked, then the query's page. */
    public void searchPOIAsyn() {
        // Filtering, sorting and the first read of pois.txt run on the caller's thread and only
        // the callback is posted; AMap's searchPOIAsyn queries its server in the background.
        String keyword = query.keyword == null ? "" : query.keyword;
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : pois()) {
            if (!p.getTitle().contains(keyword) && !p.getSnippet().contains(keyword)) continue;
            if (bound != null && distance(bound.centre, p.getLatLonPoint()) > bound.radius) continue;
            found.add(p);
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, Comparator.comparingDouble(p -> distance(bound.centre, p.getLatLonPoint())));
        }
        int from = Math.min((query.pageNum - 1) * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
        // rCode is always success here; AMap can report network or server error codes.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    /** Haversine distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static synchronized List<PoiItem> pois() {
        if (all == null) {
            all = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PoiSearch.class.getResourceAsStream("pois.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.trim().split("\\|");
                    if (f.length < 4) continue;
                    all.add(new PoiItem(f[0], f[1], new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]))));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return all;
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum = 1;

        /** Category and city are accepted; the data file has neither, and the bound picks the area. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; anything below stores 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;
        private final boolean distanceSort;

        /** A circle of radius metres round centre; distanceSort orders results nearest first. */
        public SearchBound(LatLonPoint centre, int radius, boolean distanceSort) {
            this.centre = centre;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
