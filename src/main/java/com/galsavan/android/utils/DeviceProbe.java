/*
 * Keeps device values in static fields. probe reads the build strings, and gets the device id and
 * serial through DeviceUtils. The getters then answer these stored copies.
 */
package com.galsavan.android.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

/**
 * Reads the device values once (probe) and answers them afterwards. Each getter answers "" until
 * probe has run.
 */
public class DeviceProbe {

    private static final String TAG = DeviceProbe.class.getSimpleName();

    /**
     * Volatile, so a getter on another thread sees what probe wrote. Every field starts as "", so
     * no getter ever answers null.
     */
    private static volatile String brand = "";
    private static volatile String model = "";
    private static volatile String osVersion = "";
    private static volatile String deviceId = "";
    private static volatile String serial = "";

    public static void probe(Activity activity) {
        // Null build fields become "" to keep every getter non-null.
        brand = Build.BRAND == null ? "" : Build.BRAND;
        model = Build.MODEL == null ? "" : Build.MODEL;
        osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        // DeviceUtils answers "" when an id cannot be read, so these two stay non-null as well.
        deviceId = DeviceUtils.getDeviceId(activity);
        serial = DeviceUtils.getSerial(activity);

        Log.i(TAG, "# II: probe: " + brand + " " + model + " Android " + osVersion);
    }

    public static String getBrand() {
        return brand;
    }

    public static String getModel() {
        return model;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getSerial() {
        return serial;
    }
}
