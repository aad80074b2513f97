package com.brarovan.zajiang.http;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Sends every xUtils request to another server when the system property "zajiang.server" is set
 * (e.g. http://127.0.0.1:8080): the host of an http(s) URL is replaced by that base, the path and
 * query stay, and the leading run of slashes of the path becomes one, so
 * "https://api.app.example//userInfo/json/queryUser?x=1" goes to
 * "http://127.0.0.1:8080/userInfo/json/queryUser?x=1". Without the property, URLs stay as
 * written. The property is read on each request. Installed once by AndroidApplication.
 */
public class ServerHttpManager implements HttpManager {

    public static final String SERVER_PROPERTY = "zajiang.server";

    private final HttpManager delegate;

    public ServerHttpManager(HttpManager delegate) {
        this.delegate = delegate;
    }

    /**
     * The URL to request: unchanged without the property or for a non-http(s) URL.
     */
    static String rewrite(String uri) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty() || uri == null) {
            return uri;
        }
        int scheme = uri.indexOf("://");
        String lower = uri.toLowerCase();
        if (scheme < 0 || !(lower.startsWith("http://") || lower.startsWith("https://"))) {
            return uri;
        }
        int hostEnd = uri.length();
        for (int i = scheme + 3; i < uri.length(); i++) {
            char c = uri.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                hostEnd = i;
                break;
            }
        }
        String rest = uri.substring(hostEnd);
        int slashes = 0;
        while (slashes < rest.length() && rest.charAt(slashes) == '/') {
            slashes++;
        }
        rest = "/" + rest.substring(slashes);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + rest;
    }

    private static RequestParams redirect(RequestParams params) {
        if (params != null) {
            params.setUri(rewrite(params.getUri()));
        }
        return params;
    }

    @Override
    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return delegate.get(redirect(params), callback);
    }

    @Override
    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return delegate.post(redirect(params), callback);
    }

    @Override
    public <T> Callback.Cancelable request(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback) {
        return delegate.request(method, redirect(params), callback);
    }

    @Override
    public <T> T getSync(RequestParams params, Class<T> resultType) throws Throwable {
        return delegate.getSync(redirect(params), resultType);
    }

    @Override
    public <T> T postSync(RequestParams params, Class<T> resultType) throws Throwable {
        return delegate.postSync(redirect(params), resultType);
    }

    @Override
    public <T> T requestSync(HttpMethod method, RequestParams params, Class<T> resultType) throws Throwable {
        return delegate.requestSync(method, redirect(params), resultType);
    }

    @Override
    public <T> T requestSync(HttpMethod method, RequestParams params, Callback.TypedCallback<T> callback) throws Throwable {
        return delegate.requestSync(method, redirect(params), callback);
    }
}
