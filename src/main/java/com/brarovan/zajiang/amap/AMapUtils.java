package com.brarovan.zajiang.amap;

import com.amap.api.maps.model.LatLng;

/**
 * Distance text between two points for the order screens.
 */
public class AMapUtils {
    private static final double EARTH_RADIUS_M = 6371000;

    /**
     * Straight-line distance from start to end: "850m" below one kilometre, "1.2km" from there on.
     * A missing point (no fix yet) gives "未知".
     */
    public static String getDistance(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return "未知";
        }
        double meters = calculateLineDistance(start, end);
        if (meters < 1000) {
            return (int) meters + "m";
        }
        return String.format(java.util.Locale.CHINA, "%.1fkm", meters / 1000);
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    private static double calculateLineDistance(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
