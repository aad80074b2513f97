// Stand-in for the AMap SDK: only what this app calls.
package com.amap.api.location;

/**
 * Told each location fix (or failure: see AMapLocation.getErrorCode), on the main thread.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
