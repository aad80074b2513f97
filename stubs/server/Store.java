package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in server: its state in memory. It starts as the seed JSON (lists of users,
 * cities, districts, skills, banks, news, articles, orders ...) and every write goes into it.
 */
public class Store {

    public final JSONObject data;
    /** mobile -> the last captcha "sent" by SMS (printed to the log). */
    public final Map<String, String> captchas = new HashMap<>();
    private long nextId = 10000;

    Store(JSONObject seed) {
        this.data = seed;
    }

    public synchronized long nextId() {
        return ++nextId;
    }

    /** The named list, made empty when the seed has none. */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The first record of the list whose field equals the value (compared as strings). */
    public synchronized JSONObject find(String list, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (Object o : list(list)) {
            JSONObject rec = (JSONObject) o;
            if (String.valueOf(value).equals(rec.getString(field))) {
                return rec;
            }
        }
        return null;
    }

    /** All records of the list whose field equals the value. */
    public synchronized JSONArray filter(String list, String field, Object value) {
        JSONArray out = new JSONArray();
        for (Object o : list(list)) {
            JSONObject rec = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(rec.getString(field))) {
                out.add(rec);
            }
        }
        return out;
    }

    public JSONObject user(Object id) {
        return find("users", "id", id);
    }

    public JSONObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    /**
     * Makes and logs a 4-digit captcha for the mobile (the app's code fields take 4), as the SMS
     * gateway would send it.
     */
    public synchronized String sendCaptcha(String mobile) {
        String code = String.valueOf(1000 + (int) (nextId() * 7919 % 9000));
        captchas.put(mobile, code);
        StubServer.log("SMS captcha for " + mobile + ": " + code);
        return code;
    }

    public synchronized boolean checkCaptcha(String mobile, String code) {
        return code != null && code.equals(captchas.get(mobile));
    }
}
