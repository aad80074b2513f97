package com.brarovan.zajiang.base;

import com.brarovan.zajiang.bean.City;

import java.util.List;
import java.util.Map;

/**
 * Values kept in memory for the running app.
 */
public class AppSession {

    /**
     * State of a conversation room that is still going on; only such rooms are listed.
     */
    public static final String CHAT_STATE = "open";

    /**
     * Id of the logged-in user, set with the cached user.
     */
    public static Long USER_ID;

    /**
     * All cities, loaded once by the city list, flat and grouped by initial letter.
     */
    public static List<City> CITY_LIST;
    public static Map<String, List<City>> CITY_MAPS;
}
