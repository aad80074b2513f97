// Stand-in for the AMap SDK: only what this app calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Place search over the stand-in's place table (see PlaceTable.find): by id (searchPOIIdAsyn),
 * or by keyword and city, optionally within a radius of a point, nearest first (searchPOIAsyn).
 * Answers on the main thread; rCode 1000 means success (also for an empty page), 1806 an id that
 * is not in the table.
 */
public class PoiSearch {

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_NOT_FOUND = 1806;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /**
     * Keyword (empty for any), a category (not used: the table has none) and a city (name, city
     * code or district code; null or empty for anywhere), whose places come first. Pages are
     * counted from 1; 0 also gives the first page.
     */
    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int size) {
            this.pageSize = Math.max(1, size);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
        }
    }

    /** Only places within radiusInMeters of the center. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        double distanceTo(PlaceTable.Place place) {
            return PlaceTable.distance(center.getLatitude(), center.getLongitude(), place.latitude, place.longitude);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIIdAsyn(String poiId) {
        final PlaceTable.Place place = PlaceTable.findById(poiId);
        final OnPoiSearchListener listener = mListener;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (place == null) {
                    listener.onPoiItemSearched(null, CODE_NOT_FOUND);
                } else {
                    listener.onPoiItemSearched(new PoiItem(place), CODE_SUCCESS);
                }
            }
        });
    }

    public void searchPOIAsyn() {
        final Query query = mQuery == null ? new Query("", "", "") : mQuery;
        List<PlaceTable.Place> places = PlaceTable.find(query.query, query.city, false);
        final SearchBound bound = mBound;
        if (bound != null) {
            List<PlaceTable.Place> near = new ArrayList<>();
            for (PlaceTable.Place place : places) {
                if (bound.distanceTo(place) <= bound.radiusInMeters) {
                    near.add(place);
                }
            }
            Collections.sort(near, new Comparator<PlaceTable.Place>() {
                @Override
                public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                    return Double.compare(bound.distanceTo(a), bound.distanceTo(b));
                }
            });
            places = near;
        }
        int from = Math.min(places.size(), (query.pageNum - 1) * query.pageSize);
        int to = Math.min(places.size(), from + query.pageSize);
        final ArrayList<PoiItem> page = new ArrayList<>();
        for (PlaceTable.Place place : places.subList(from, to)) {
            page.add(new PoiItem(place));
        }
        final OnPoiSearchListener listener = mListener;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(page), CODE_SUCCESS);
            }
        });
    }
}
