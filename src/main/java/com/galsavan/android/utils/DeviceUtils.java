package com.galsavan.android.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.fusion.FusionSDK;

import java.util.UUID;

/**
 * Reads device values from Build, Settings.Secure and the system services. Calls that need
 * READ_PHONE_STATE catch the SecurityException thrown without it and answer "" instead.
 */
public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * An id derived from the build fields only, so it needs no context and no permission. The same
     * device build always gives the same id.
     */
    public static String getUniqueId() {
        String source = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;

        return UUID.nameUUIDFromBytes(source.getBytes()).toString();
    }

    /**
     * The Wi-Fi MAC address. Android 6 and later answer the fixed placeholder
     * "02:00:00:00:00:00" to apps.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    mac = info.getMacAddress();
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "# WW: getMacAddress: " + e.getMessage());
        }

        return mac;
    }

    /**
     * MCC and MNC of the registered network, e.g. "46000"; "" when there is none.
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String operator = (tm != null) ? tm.getNetworkOperator() : null;

        return operator == null ? "" : operator;
    }

    /**
     * Name of the registered network's operator; "" when there is none.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String name = (tm != null) ? tm.getNetworkOperatorName() : null;

        return name == null ? "" : name;
    }

    /**
     * The version code of the running app, 0 when the SDK has no application yet.
     */
    public static int getAppVersionCode() {
        Application app = FusionSDK.getInstance().getApplication();
        if (app == null) {
            return 0;
        }

        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "# WW: getAppVersionCode: " + e.getMessage());
        }

        return 0;
    }

    public static String getKernelVersion() {
        String version = System.getProperty("os.version");

        return version == null ? "" : version;
    }

    /**
     * The telephony device id (IMEI/MEID) where the app may read it, else Settings.Secure's
     * ANDROID_ID; "" when neither is there.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (context == null) {
            return "";
        }

        TelephonyManager tm = getTelephonyManager(context);
        if (tm != null) {
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                Log.w(TAG, "# WW: getDeviceId: " + e.getMessage());
            }
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId == null ? "" : deviceId;
    }

    /**
     * Trims the id; null, and the placeholders a device answers when it has no real id ("unknown",
     * all zeros), give "".
     */
    public static String normalizeDeviceId(String deviceId) {
        if (deviceId == null) {
            return "";
        }

        String id = deviceId.trim();
        if (Build.UNKNOWN.equalsIgnoreCase(id) || id.matches("0+")) {
            return "";
        }

        return id;
    }

    /**
     * The hardware serial: Build.getSerial() from Android 8 on (READ_PHONE_STATE), Build.SERIAL
     * before; "" when it cannot be read.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSerial(Context context) {
        String serial = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "# WW: getSerial: " + e.getMessage());
        }

        return serial == null ? "" : serial;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }

        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
