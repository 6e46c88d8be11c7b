/*
 * Checks and requests Android runtime permissions, preferring support-library helpers found by
 * reflection and falling back to framework calls on API 23 and above when those helpers cannot be
 * reached. hasSelfPermissions is the main check. It first filters each permission through a
 * minimum-API table, then tests it with the plain self-permission check. On one manufacturer's
 * devices it instead also notes the matching app op. The request, rationale and result helpers
 * wrap the activity side of the flow, and verifyPermissions reads the grant results that come
 * back. The only shared state is the table, filled once in the static initializer and only read
 * afterwards.
 */
package com.galsavan.android.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class PermissionUtil {

    private static final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * Maps a permission name to the lowest API level on which it exists. Permissions absent from
     * the map count as supported on every level.
     */
    private static final ConcurrentHashMap<String, Integer> MIN_SDK_BY_PERMISSION = new ConcurrentHashMap<>(8);

    static {
        MIN_SDK_BY_PERMISSION.put("com.android.voicemail.permission.ADD_VOICEMAIL",
                Build.VERSION_CODES.ICE_CREAM_SANDWICH);

        MIN_SDK_BY_PERMISSION.put("android.permission.BODY_SENSORS",
                Build.VERSION_CODES.KITKAT_WATCH);

        MIN_SDK_BY_PERMISSION.put("android.permission.READ_CALL_LOG",
                Build.VERSION_CODES.JELLY_BEAN);

        MIN_SDK_BY_PERMISSION.put("android.permission.READ_EXTERNAL_STORAGE",
                Build.VERSION_CODES.JELLY_BEAN);

        MIN_SDK_BY_PERMISSION.put("android.permission.USE_SIP",
                Build.VERSION_CODES.GINGERBREAD);

        MIN_SDK_BY_PERMISSION.put("android.permission.WRITE_CALL_LOG",
                Build.VERSION_CODES.JELLY_BEAN);

        MIN_SDK_BY_PERMISSION.put("android.permission.SYSTEM_ALERT_WINDOW",
                Build.VERSION_CODES.M);

        MIN_SDK_BY_PERMISSION.put("android.permission.WRITE_SETTINGS",
                Build.VERSION_CODES.M);
    }

    @KeepIt
    private PermissionUtil() {
    }

    /**
     * Resolves the app-op name through AppOpsManagerCompat, or through AppOpsManager on API 23+ if
     * the reflective call throws one of the caught exceptions. Below 23 without the support class
     * it returns null. A RuntimeException such as a failed cast is not caught here.
     */
    public static String permissionToOp(String permission) {
        String op = null;

        try {
            //noinspection RedundantArrayCreation
            op = (String) Class.forName("android.support.v4.app.AppOpsManagerCompat").
                    getMethod("permissionToOp", new Class[]{String.class}).
                    invoke(null, new Object[]{permission});
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            Log.w(TAG, "#* WW: AppOpsManagerCompat.permissionToOp failed! try permissionToOp");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                op = AppOpsManager.permissionToOp(permission);
            }
        }

        return op;
    }

    /**
     * Starts as false, so any RuntimeException from the plain check counts as not granted.
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        boolean isGranted = false;

        // On Xiaomi devices the app op must be allowed as well as the permission itself
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            isGranted = checkOpAndPermission(context, permission);
        } else {
            try {
                isGranted = checkSelfPermissionWrapper(context, permission) == PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException ignored) {
            }
        }

        return isGranted;
    }

    /**
     * Starts as true, so when permissionToOp yields null neither check runs and the result is
     * true. Any exception, including one from noteOp, gives false.
     */
    private static boolean checkOpAndPermission(Context context, String permission) {
        boolean isGranted = true;

        try {
            String op = permissionToOp(permission);
            if (null != op) {
                // noteOp both reports the mode and records the access against this process's uid
                // and package name.
                int opCode = noteOpWrapper(context, op, Process.myUid(), context.getPackageName());
                int permissionCode = checkSelfPermissionWrapper(context, permission);

                // Both must pass: an op in MODE_IGNORED or MODE_ERRORED gives false even when the
                // permission itself is granted.
                isGranted = opCode == AppOpsManager.MODE_ALLOWED
                        && permissionCode == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isGranted = false;
        }

        return isGranted;
    }

    /**
     * Example: BODY_SENSORS maps to KITKAT_WATCH (20). On API 19 it is treated as unsupported, so
     * hasSelfPermissions skips it.
     */
    private static boolean isPermissionSupported(String permission) {
        Integer minSdk = MIN_SDK_BY_PERMISSION.get(permission);

        return null == minSdk || Build.VERSION.SDK_INT >= minSdk;
    }

    @KeepIt
    public static int checkSelfPermissionWrapper(Context context, String permission) {
        // Below API 23 without the support library this reports granted. The catch also covers
        // RuntimeException, such as a failed cast of the reflective result.
        int ret = PackageManager.PERMISSION_GRANTED;

        try {
            // The cast unboxes the Integer returned by invoke.
            ret = (int) Class.forName("android.support.v4.content.PermissionChecker").
                    getMethod("checkSelfPermission", Context.class, String.class).
                    invoke(null, context, permission);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | RuntimeException ex) {
            Log.w(TAG, "#* WW: PermissionChecker.checkSelfPermission failed! try checkSelfPermission");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ret = context.checkSelfPermission(permission);
            }
        }

        return ret;
    }

    @KeepIt
    public static boolean hasCheckSelfPermission() {
        boolean has = true;

        try {
            Method method = Class.forName("android.support.v4.content.PermissionChecker").
                    getMethod("checkSelfPermission", Context.class, String.class);

            if (null != method) {
                return true;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | RuntimeException ignored) {
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            has = false;
        }

        return has;
    }

    @KeepIt
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        boolean hasSelfPermissions = true;

        for (String permission : permissions) {
            if (isPermissionSupported(permission) && (!isPermissionGranted(context, permission))) {
                hasSelfPermissions = false;
                break;
            }
        }

        return hasSelfPermissions;
    }

    @KeepIt
    public static int noteOpWrapper(Context context, String op, int uid, String packageName) {
        // Below API 19 without the support library the op counts as not allowed.
        int ret = AppOpsManager.MODE_IGNORED;

        try {
            // Returns the mode from AppOpsManagerCompat. If that fails, AppOpsManager.noteOp is
            // used on API 19+.
            ret = (int) Class.forName("android.support.v4.app.AppOpsManagerCompat").
                    getMethod("noteOp", Context.class, String.class, int.class, String.class).
                    invoke(null, context, op, uid, packageName);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            Log.w(TAG, "#* WW: AppOpsManagerCompat.noteOp failed! try noteOp");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsManager =
                        (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ret = appOpsManager.noteOp(op, uid, packageName);
            }
        }

        return ret;
    }

    @KeepIt
    public static void requestPermissionsWrapper(Activity activity, String[] permissions, int requestCode) {

        try {
            Class.forName("android.support.v4.app.ActivityCompat").
                    getMethod("requestPermissions", Activity.class, String[].class, int.class).
                    invoke(null, activity, permissions, requestCode);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            Log.w(TAG, "#* WW: ActivityCompat.requestPermissions failed! try requestPermissions");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissions, requestCode);
            }
        }
    }

    @KeepIt
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        boolean needShowRequestPermissionRationale = false;

        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationaleWrapper(activity, permission)) {
                needShowRequestPermissionRationale = true;
                break;
            }
        }

        return needShowRequestPermissionRationale;
    }

    @KeepIt
    public static boolean shouldShowRequestPermissionRationaleWrapper(Activity activity, String permission) {
        boolean show = false;

        try {
            show = (boolean) Class.forName("android.support.v4.app.ActivityCompat").
                    getMethod("shouldShowRequestPermissionRationale", Activity.class, String.class).
                    invoke(null, activity, permission);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            Log.w(TAG, "#* WW: ActivityCompat.shouldShowRequestPermissionRationale failed! try shouldShowRequestPermissionRationale");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                show = activity.shouldShowRequestPermissionRationale(permission);
            }
        }

        return show;
    }

    @KeepIt
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
