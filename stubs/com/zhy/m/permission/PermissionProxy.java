// Stand-in for the MPermissions library: only what this app calls.
package com.zhy.m.permission;

/**
 * Implemented by the committed X$$PermissionProxy classes: routes a request code to the
 * annotated methods of X.
 */
public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
