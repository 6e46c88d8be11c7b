package com.galsavan.android.callback;

/**
 * Result of a permission request. onGranted or onDenied comes first, then onComplete.
 */
public interface PermissionCallback {
    void onComplete();

    void onGranted(String... permissions);

    void onDenied(String... permissions);
}
