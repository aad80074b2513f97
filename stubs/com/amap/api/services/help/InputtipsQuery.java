// Stand-in for the AMap SDK: only what this app calls.
package com.amap.api.services.help;

/**
 * What to suggest places for: the typed text and the city (name, city code or district code;
 * null or empty for anywhere).
 */
public class InputtipsQuery {

    private final String keyword;
    private final String city;
    private boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /** true: only places in the city; false: places in the city first, then the rest. */
    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }

    String getKeyword() {
        return keyword;
    }

    String getCity() {
        return city;
    }

    boolean isCityLimit() {
        return cityLimit;
    }
}
