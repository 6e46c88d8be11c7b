package com.galsavan.android.utils.permission.request;

import android.Manifest;

import com.galsavan.android.callback.PermissionCallback;

/**
 * The permissions the SDK needs before it reads the device values (the device id needs
 * READ_PHONE_STATE), the request code their request goes under, and who hears the result.
 */
public class PermissionRequest {

    /**
     * Kept within the lower 16 bits, as the support library's activities require.
     */
    public static final int REQUEST_CODE = 0x7E01;

    private final String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    private final PermissionCallback callback;

    public PermissionRequest(PermissionCallback callback) {
        this.callback = callback;
    }

    public String[] getPermissions() {
        return permissions.clone();
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public PermissionCallback getCallback() {
        return callback;
    }
}
