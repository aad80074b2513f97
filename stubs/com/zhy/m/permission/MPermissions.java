// Stand-in for the MPermissions library: only what this app calls.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and hands the outcome to the caller's committed
 * X$$PermissionProxy (found by the caller's class name plus "$$PermissionProxy"): grant when
 * every permission is held, denied otherwise, rationale first when the proxy wants one for the
 * code and the system says an explanation is due.
 */
public final class MPermissions {

    private static final String PROXY_SUFFIX = "$$PermissionProxy";

    private static final Map<Class<?>, PermissionProxy<Object>> PROXIES = new HashMap<>();

    private MPermissions() {
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        request(activity, activity, null, requestCode, permissions);
    }

    /**
     * The fragment asks itself, so the answer arrives in the fragment's onRequestPermissionsResult.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        request(fragment, fragment.getActivity(), fragment, requestCode, permissions);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        dispatchResult(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        dispatchResult(fragment, requestCode, grantResults);
    }

    private static void request(Object source, Activity activity, Fragment fragment, int requestCode,
                                String[] permissions) {
        PermissionProxy<Object> proxy = findProxy(source);
        List<String> missing = findMissing(activity, permissions);
        if (missing.isEmpty()) {
            proxy.grant(source, requestCode);
            return;
        }
        if (proxy.needShowRationale(requestCode) && needsRationale(activity, missing)) {
            proxy.rationale(source, requestCode);
            return;
        }
        String[] asked = missing.toArray(new String[missing.size()]);
        if (fragment != null) {
            fragment.requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    private static List<String> findMissing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static boolean needsRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty result (the request was interrupted) counts as denied.
     */
    private static void dispatchResult(Object source, int requestCode, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        PermissionProxy<Object> proxy = findProxy(source);
        if (granted) {
            proxy.grant(source, requestCode);
        } else {
            proxy.denied(source, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized PermissionProxy<Object> findProxy(Object source) {
        Class<?> cls = source.getClass();
        PermissionProxy<Object> proxy = PROXIES.get(cls);
        if (proxy == null) {
            try {
                Class<?> proxyClass = Class.forName(cls.getName() + PROXY_SUFFIX, true, cls.getClassLoader());
                proxy = (PermissionProxy<Object>) proxyClass.newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("No permission proxy for " + cls.getName(), e);
            }
            PROXIES.put(cls, proxy);
        }
        return proxy;
    }
}
