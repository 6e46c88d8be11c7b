package com.galsavan.android.utils.permission;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.callback.PermissionCallback;
import com.galsavan.android.permission.PermissionUtil;
import com.galsavan.android.utils.permission.request.PermissionRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a PermissionRequest: answers at once when its permissions are granted already, otherwise
 * asks the user and keeps the request until the activity hands the result back through
 * onRequestPermissionsResult.
 */
public class PermissionHelper {

    private static final String TAG = PermissionHelper.class.getSimpleName();

    /**
     * Requests waiting for the user's answer, by request code.
     */
    private static final Map<Integer, PermissionRequest> pending = new HashMap<>();

    public static boolean hasCheckSelfPermission() {
        return PermissionUtil.hasCheckSelfPermission();
    }

    public static void checkPermissions(Activity activity, PermissionRequest request) {
        String[] permissions = request.getPermissions();

        if (PermissionUtil.hasSelfPermissions(activity, permissions)) {
            Log.i(TAG, "# II: granted already: " + Arrays.toString(permissions));
            PermissionCallback callback = request.getCallback();
            if (callback != null) {
                callback.onGranted(permissions);
                callback.onComplete();
            }
            return;
        }

        synchronized (pending) {
            pending.put(request.getRequestCode(), request);
        }
        Log.i(TAG, "# II: request: " + Arrays.toString(permissions));
        PermissionUtil.requestPermissionsWrapper(activity, permissions, request.getRequestCode());
    }

    /**
     * A result under a code no request of this helper waits for is ignored.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        PermissionRequest request;
        synchronized (pending) {
            request = pending.remove(requestCode);
        }
        if (request == null) {
            return;
        }

        PermissionCallback callback = request.getCallback();
        if (callback == null) {
            return;
        }

        String[] permissions = request.getPermissions();
        if (grantResults != null && PermissionUtil.verifyPermissions(grantResults)) {
            callback.onGranted(permissions);
        } else {
            callback.onDenied(permissions);
        }
        callback.onComplete();
    }
}
