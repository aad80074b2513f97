// Stand-in for the MLink deep-link library: only what this app calls.
package com.zxinsight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.annotation.MLinkDefaultRouter;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes deep links. A link's key is its query parameter "mlink_key", or else its last path
 * segment, or else its host; its other query parameters are the route's parameters. E.g.
 * {@code zajiang://mlink?mlink_key=zzmaster_order_key&_orders_id=12}.
 * <p>
 * router() routes on the main thread after the caller's current work, so callbacks registered
 * right after the call still take the link. The first match wins: the callback registered for
 * the key; the app activity annotated with @MLinkRouter for the key (started with the parameters
 * as extras: whole numbers as long, the rest as String); the default callback; the activity
 * annotated with @MLinkDefaultRouter (same extras).
 */
public class MLink {

    private static final String KEY_PARAM = "mlink_key";

    private static MLink sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, MLinkCallback> mCallbacks = new HashMap<>();
    private MLinkCallback mDefaultCallback;
    private Map<String, Class<?>> mAnnotatedRoutes;
    private Class<?> mDefaultActivity;

    private MLink() {
    }

    public static synchronized MLink getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MLink();
        }
        return sInstance;
    }

    public void register(String key, MLinkCallback callback) {
        mCallbacks.put(key, callback);
    }

    public void registerDefault(MLinkCallback callback) {
        mDefaultCallback = callback;
    }

    public void router(final Context context, final Uri uri) {
        if (uri == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                route(context, uri);
            }
        });
    }

    private void route(Context context, Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        String key = null;
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                if (KEY_PARAM.equals(name)) {
                    key = uri.getQueryParameter(name);
                } else {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
            if (key == null) {
                List<String> segments = uri.getPathSegments();
                key = segments.isEmpty() ? uri.getHost() : segments.get(segments.size() - 1);
            }
        }

        MLinkCallback callback = key == null ? null : mCallbacks.get(key);
        if (callback != null) {
            callback.execute(params, uri, context);
            return;
        }
        findAnnotatedRoutes(context);
        Class<?> target = key == null ? null : mAnnotatedRoutes.get(key);
        if (target != null) {
            open(context, target, params);
        } else if (mDefaultCallback != null) {
            mDefaultCallback.execute(params, uri, context);
        } else if (mDefaultActivity != null) {
            open(context, mDefaultActivity, params);
        }
    }

    /**
     * Reads the route annotations of the activities in the app's manifest, once.
     */
    private void findAnnotatedRoutes(Context context) {
        if (mAnnotatedRoutes != null) {
            return;
        }
        mAnnotatedRoutes = new HashMap<>();
        ActivityInfo[] activities = null;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            activities = info.activities;
        } catch (PackageManager.NameNotFoundException e) {
            // No manifest entries to read.
        }
        if (activities == null) {
            return;
        }
        for (ActivityInfo activity : activities) {
            Class<?> cls;
            try {
                cls = Class.forName(activity.name, false, context.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            MLinkRouter router = cls.getAnnotation(MLinkRouter.class);
            if (router != null) {
                for (String key : router.keys()) {
                    mAnnotatedRoutes.put(key, cls);
                }
            }
            if (cls.isAnnotationPresent(MLinkDefaultRouter.class)) {
                mDefaultActivity = cls;
            }
        }
    }

    private static void open(Context context, Class<?> target, Map<String, String> params) {
        Intent intent = new Intent(context, target);
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            if (value != null && value.matches("-?\\d{1,18}")) {
                intent.putExtra(param.getKey(), Long.parseLong(value));
            } else {
                intent.putExtra(param.getKey(), value);
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
