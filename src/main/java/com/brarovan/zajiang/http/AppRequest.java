package com.brarovan.zajiang.http;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * One request to the app server, sent with xUtils as a POST of form fields
 * (application/x-www-form-urlencoded): each entry of the data map is one field (numbers and text
 * as written, JSON objects, arrays, lists and maps as JSON text; null values are left out), plus
 * "currPage" and "pageSize" when they were set (they are left out otherwise, so the server uses
 * its own defaults). The raw answer goes to the callback's prepare, then to onSuccess or onError.
 */
public class AppRequest {

    public static final String FIELD_CURR_PAGE = "currPage";
    public static final String FIELD_PAGE_SIZE = "pageSize";

    private String url;
    private Map<String, ?> dataMap;
    private XCallback callback;
    private int currPage = -1;
    private int pageSize = -1;

    public AppRequest() {
    }

    public AppRequest(String url, XCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDataMap(Map<String, ?> dataMap) {
        this.dataMap = dataMap;
    }

    public void setCallback(XCallback callback) {
        this.callback = callback;
    }

    /**
     * Zero-based page index.
     */
    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void start() {
        send(buildParams());
    }

    /**
     * Like start, with connect and read timeouts of the given number of seconds instead of
     * xUtils' defaults.
     */
    public void start(int timeoutSeconds) {
        RequestParams params = buildParams();
        params.setConnectTimeout(timeoutSeconds * 1000);
        params.setReadTimeout(timeoutSeconds * 1000);
        send(params);
    }

    private RequestParams buildParams() {
        RequestParams params = new RequestParams(url);
        if (dataMap != null) {
            for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.addBodyParameter(entry.getKey(), toField(entry.getValue()));
                }
            }
        }
        if (currPage >= 0) {
            params.addBodyParameter(FIELD_CURR_PAGE, String.valueOf(currPage));
        }
        if (pageSize >= 0) {
            params.addBodyParameter(FIELD_PAGE_SIZE, String.valueOf(pageSize));
        }
        return params;
    }

    private static String toField(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return String.valueOf(value);
        }
        return JSON.toJSONString(value);
    }

    private void send(RequestParams params) {
        Callback.Cancelable cancelable = x.http().post(params, new Delivery(callback));
        if (callback != null) {
            callback.setCancelable(cancelable);
        }
    }

    /**
     * Hands xUtils' calls to the XCallback, except the results for an owner that is gone.
     */
    private static class Delivery implements Callback.PrepareCallback<String, Object> {
        private final XCallback callback;

        Delivery(XCallback callback) {
            this.callback = callback;
        }

        private boolean deliver() {
            return callback != null && callback.isOwnerAlive();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object prepare(String rawData) {
            return callback == null ? null : callback.prepare(rawData);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object result) {
            if (deliver()) callback.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (deliver()) callback.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            if (deliver()) callback.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            if (deliver()) callback.onFinished();
        }
    }
}
