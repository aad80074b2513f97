package com.brarovan.zajiang.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.bean.PoiBean;
import com.brarovan.zajiang.utils.ICallbackComm;

import java.util.ArrayList;
import java.util.List;

/**
 * Location and nearby-place search through the map SDK. One location client at a time: a new
 * startLocation replaces the running one, and callers stop it with destoryLocation once they have
 * their fix.
 */
public class AMapLocationService {
    /**
     * Result code of a successful place search.
     */
    private static final int CODE_SUCCESS = 1000;
    /**
     * Radius of the nearby search, in metres.
     */
    private static final int ROUND_RADIUS = 1000;
    private static final int ROUND_PAGE_SIZE = 20;

    private static AMapLocationClient mClient;

    /**
     * Asks for one high-accuracy fix with its address. The callback always gets an entity; when
     * the fix failed its city code and ad code are empty, which callers take as failure.
     */
    public static void startLocation(final ICallbackComm<AMapEntity> callback) {
        destoryLocation();
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);

        mClient = new AMapLocationClient(AndroidApplication.getInstance().getApplicationContext());
        mClient.setLocationOption(option);
        mClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                AMapEntity entity = new AMapEntity();
                if (location != null && location.getErrorCode() == 0) {
                    entity.setLatitude(location.getLatitude());
                    entity.setLongitude(location.getLongitude());
                    entity.setAddress(location.getAddress());
                    entity.setProvince(location.getProvince());
                    entity.setCity(location.getCity());
                    entity.setCityCode(location.getCityCode());
                    entity.setDistrict(location.getDistrict());
                    entity.setAdCode(location.getAdCode());
                }
                if (callback != null) {
                    callback.onCallback(entity);
                }
            }
        });
        mClient.startLocation();
    }

    /**
     * Stops and releases the location client; safe to call when none is running, also from
     * inside the location callback.
     */
    public static void destoryLocation() {
        if (mClient != null) {
            mClient.stopLocation();
            mClient.onDestroy();
            mClient = null;
        }
    }

    /**
     * Searches places matching keyword (empty for any) within ROUND_RADIUS metres of the point,
     * limited to cityCode. The address of each place is its district followed by its street
     * address, as for typed suggestions.
     */
    public static void roundPoiSearch(Context context, String keyword, String cityCode, double latitude,
                                      double longitude, final RoundPoiSearchListener listener) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", cityCode);
        query.setPageSize(ROUND_PAGE_SIZE);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), ROUND_RADIUS));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                if (listener == null) {
                    return;
                }
                if (rCode != CODE_SUCCESS) {
                    listener.roundPoiErr();
                    return;
                }
                if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().isEmpty()) {
                    listener.roundPoiNull();
                    return;
                }
                List<PoiBean> list = new ArrayList<>();
                for (PoiItem item : poiResult.getPois()) {
                    PoiBean bean = new PoiBean();
                    bean.setTitle(item.getTitle());
                    bean.setAddress((item.getAdName() == null ? "" : item.getAdName())
                            + (item.getSnippet() == null ? "" : item.getSnippet()));
                    bean.setUserProvince(item.getProvinceName());
                    bean.setUserCity(item.getCityName());
                    bean.setUserDistrict(item.getAdName());
                    if (item.getLatLonPoint() != null) {
                        bean.setLatitude(item.getLatLonPoint().getLatitude());
                        bean.setLongitude(item.getLatLonPoint().getLongitude());
                    }
                    list.add(bean);
                }
                listener.roundPoiOk(list);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Outcome of roundPoiSearch: places found, the search failed, or it found nothing.
     */
    public interface RoundPoiSearchListener {
        void roundPoiOk(List<PoiBean> list);

        void roundPoiErr();

        void roundPoiNull();
    }
}
