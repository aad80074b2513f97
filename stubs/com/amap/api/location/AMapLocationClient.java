// Stand-in for the AMap SDK: only what this app calls.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device: answers with the first place of the stand-in's place table
 * (PlaceTable.current(): 国贸大厦, 北京市朝阳区, 39.9087 N 116.4597 E), on the main thread,
 * shortly after startLocation and then every 2 seconds until stopLocation, or once with
 * setOnceLocation(true). Without ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION the answer is a
 * failure with error code 12.
 */
public class AMapLocationClient {

    /**
     * Each fix is a new AMapLocation built on the main thread with a fixed 30 m accuracy and the
     * current clock time, unlike AMap, which reports the accuracy of the actual measurement; the
     * 2-second interval is a constant that no option here changes.
     */
    private static final long INTERVAL_MS = 2000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> mListeners = new ArrayList<>();
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final Runnable mLocateTask = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            AMapLocation location = locate();
            if (mOption.isOnceLocation()) {
                mStarted = false;
            } else {
                mHandler.postDelayed(this, INTERVAL_MS);
            }
            for (AMapLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mLocateTask);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mLocateTask);
    }

    public void onDestroy() {
        stopLocation();
        mListeners.clear();
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        boolean permitted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return location;
        }
        PlaceTable.Place place = PlaceTable.current();
        location.setLatitude(place.latitude);
        location.setLongitude(place.longitude);
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        if (mOption.isNeedAddress()) {
            location.setPlace(place.province, place.city, place.cityCode, place.district, place.adCode,
                    place.fullAddress());
        }
        return location;
    }
}
