// Stand-in for the AMap SDK: only what this app calls.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's own data: the small table of places that location and place search answer
 * from (no network). The device's position is always the first place.
 */
public final class PlaceTable {

    public static final class Place {
        public final String id;
        public final String name;
        /** Street address, without province, city and district. */
        public final String address;
        public final String province;
        public final String city;
        /** Telephone area code of the city, as AMap gives it. */
        public final String cityCode;
        public final String district;
        /** Administrative code of the district. */
        public final String adCode;
        public final double latitude;
        public final double longitude;

        Place(String id, String name, String address, String province, String city, String cityCode,
              String district, String adCode, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Province (when it is not the city itself), city, district and street address. */
        public String fullAddress() {
            return (province.equals(city) ? "" : province) + city + district + address;
        }
    }

    private static final Place[] PLACES = {
            new Place("P001", "国贸大厦", "建国门外大街1号", "北京市", "北京市", "010", "朝阳区", "110105", 39.908700, 116.459700),
            new Place("P013", "国贸商城", "建国门外大街1号", "北京市", "北京市", "010", "朝阳区", "110105", 39.909300, 116.461000),
            new Place("P014", "北京银泰中心", "建国门外大街2号", "北京市", "北京市", "010", "朝阳区", "110105", 39.908200, 116.456600),
            new Place("P015", "中信大厦", "光华路10号", "北京市", "北京市", "010", "朝阳区", "110105", 39.912200, 116.462100),
            new Place("P016", "建外SOHO", "东三环中路39号", "北京市", "北京市", "010", "朝阳区", "110105", 39.904500, 116.459700),
            new Place("P002", "望京SOHO", "阜通东大街6号", "北京市", "北京市", "010", "朝阳区", "110105", 39.996500, 116.481000),
            new Place("P003", "三里屯太古里", "三里屯路19号", "北京市", "北京市", "010", "朝阳区", "110105", 39.933400, 116.454700),
            new Place("P004", "中关村广场", "中关村大街27号", "北京市", "北京市", "010", "海淀区", "110108", 39.983700, 116.316300),
            new Place("P005", "西单大悦城", "西单北大街131号", "北京市", "北京市", "010", "西城区", "110102", 39.911000, 116.373600),
            new Place("P006", "北京南站", "永外大街车站路12号", "北京市", "北京市", "010", "丰台区", "110106", 39.865200, 116.378600),
            new Place("P007", "上海中心大厦", "银城中路501号", "上海市", "上海市", "021", "浦东新区", "310115", 31.233500, 121.505500),
            new Place("P008", "人民广场", "人民大道120号", "上海市", "上海市", "021", "黄浦区", "310101", 31.231700, 121.473700),
            new Place("P009", "徐家汇商城", "虹桥路1号", "上海市", "上海市", "021", "徐汇区", "310104", 31.195500, 121.436800),
            new Place("P010", "广州塔", "阅江西路222号", "广东省", "广州市", "020", "海珠区", "440105", 23.106600, 113.324500),
            new Place("P011", "天河城", "天河路208号", "广东省", "广州市", "020", "天河区", "440106", 23.132500, 113.322800),
            new Place("P012", "北京路步行街", "北京路198号", "广东省", "广州市", "020", "越秀区", "440104", 23.125300, 113.269900),
    };

    private PlaceTable() {
    }

    /** Where the device is. */
    public static Place current() {
        return PLACES[0];
    }

    public static Place findById(String id) {
        for (Place place : PLACES) {
            if (place.id.equals(id)) {
                return place;
            }
        }
        return null;
    }

    /**
     * Places whose name, address or district contains the keyword (every place for an empty
     * keyword). With cityLimit only those in the city; otherwise those in the city come first.
     * The city may be given by name (with or without 市), city code or district code.
     */
    public static List<Place> find(String keyword, String city, boolean cityLimit) {
        List<Place> inCity = new ArrayList<>();
        List<Place> others = new ArrayList<>();
        for (Place place : PLACES) {
            if (keyword != null && !keyword.isEmpty() && !place.name.contains(keyword)
                    && !place.address.contains(keyword) && !place.district.contains(keyword)) {
                continue;
            }
            if (city == null || city.isEmpty() || inCity(place, city)) {
                inCity.add(place);
            } else if (!cityLimit) {
                others.add(place);
            }
        }
        inCity.addAll(others);
        return inCity;
    }

    private static boolean inCity(Place place, String city) {
        String shortName = place.city.endsWith("市") ? place.city.substring(0, place.city.length() - 1) : place.city;
        return city.equals(place.city) || city.equals(shortName) || city.equals(place.cityCode)
                || city.equals(place.adCode);
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * earthRadius * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
