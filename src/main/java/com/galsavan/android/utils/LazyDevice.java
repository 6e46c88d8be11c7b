/*
 * Per-process singleton that keeps device facts as strings in a SparseArray under integer keys,
 * guarded by the instance lock. initialize reads brand, model, OS version, ids, MAC, network
 * operator, app version, kernel version and screen metrics at once. It then starts a thread that
 * fetches the channel id and channel through ADHelper, stores them under keys 7 and 6, sets loaded
 * and posts event 65281 on the EventBus. Several getters fall back to DeviceUtils when their key
 * is empty and store what they get. getChannel and getChannelId answer "0" until that thread has
 * stored a value.
 */
package com.galsavan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.galsavan.android.common.CommonUtils;
import com.galsavan.android.event.EventBus;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.proguard.annotations.DoNotStrip;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

@DoNotStrip
public class LazyDevice {

    private static final String TAG = LazyDevice.class.getSimpleName();
    /**
     * Where an su binary sits on a rooted device.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/vendor/bin/su"
    };
    /**
     * Keys: 1 OS version, 2 device id, 3 serial, 4 brand, 5 model, 6 channel, 7 channel id, 8
     * unique id, 9 MAC, 10 network operator, 12 app version code, 13 kernel version, 90 to 94
     * screen metrics.
     */
    private SparseArray<String> values = new SparseArray<>();
    /**
     * Set by the channel thread only after keys 6 and 7 are stored.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    private LazyDevice() {

    }

    public static LazyDevice getInstance() {

        return SingletonHolder.INSTANCE;
    }

    private void storeChannels(String id, String channel) {
        // getInstance is this same singleton, so these writes land in its own values.
        LazyDevice.getInstance().put(7, id);
        LazyDevice.getInstance().put(6, channel);
    }

    private void collectDeviceInfo(Activity context) {
        // Runs before the DeviceProbe getters below read from it.
        DeviceProbe.probe(context);

        getInstance().put(4, DeviceProbe.getBrand());
        getInstance().put(5, DeviceProbe.getModel());

        getInstance().put(1, DeviceProbe.getOsVersion());
        getInstance().put(2, DeviceProbe.getDeviceId());
        getInstance().put(3, DeviceProbe.getSerial());

        getInstance().put(8, DeviceUtils.getUniqueId());
        getInstance().put(9, DeviceUtils.getMacAddress(context));
        getInstance().put(10, DeviceUtils.getNetworkOperator(context));
        // Stored as decimal text; getAppVersionCode parses it back.
        getInstance().put(12, "" + DeviceUtils.getAppVersionCode());
        getInstance().put(13, DeviceUtils.getKernelVersion());

        // screen metrics are stored under keys 90..94
        if (context instanceof Activity) {
            // Width and height are in pixels, density is a scale factor, densityDpi is dots per
            // inch.
            WindowManager wm = context.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            getInstance().put(90, "" + metrics.widthPixels);
            getInstance().put(91, "" + metrics.heightPixels);
            getInstance().put(92, "" + metrics.density);
            getInstance().put(93, "" + metrics.densityDpi);
            getInstance().put(94, "" + metrics.scaledDensity);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            getInstance().put(90, "" + metrics.widthPixels);
            getInstance().put(91, "" + metrics.heightPixels);
            getInstance().put(92, "" + metrics.density);
            getInstance().put(93, "" + metrics.densityDpi);
            getInstance().put(94, "" + metrics.scaledDensity);
        }

        // Runs last and on another thread, so keys 6 and 7 may still be empty when initialize
        // returns.
        startChannelLoading(context);
    }

    private void startChannelLoading(Context context) {

        Runnable channelReader = new Runnable() {
            @Override
            public void run() {
                String id = ADHelper.getChannelIdFormFile(context);
                // When the token file was just created, the call above has already filled this
                // cache, so this answers it without reading assets.
                String channel = ADHelper.getChannelFromAsset(context);

                LazyDevice.getInstance().storeChannels(id, channel);

                loaded.set(true);

                // tell listeners the channel info has been loaded
                EventBus.getInstance().post(65281, "");
            }
        };

        // A new thread is started on each initialize call.
        new Thread(channelReader).start();
    }

    /**
     * On a cache miss the normalized id is stored but the raw id is returned; later calls answer
     * the normalized value from the cache. A null id becomes "".
     */
    public String getDeviceId(Context context) {
        String ret = get(2);
        if (TextUtils.isEmpty(ret)) {
            ret = DeviceUtils.getDeviceId(context);
            put(2, DeviceUtils.normalizeDeviceId(ret));
        }

        return ret == null ? "" : ret;
    }

    public void initialize(Activity context) {
        collectDeviceInfo(context);
    }

    public String getBrand() {

        return get(4);
    }

    @DoNotStrip
    public String get(int key) {
        // SparseArray is not thread-safe, so get and put share the instance lock.
        synchronized (this) {
            return values.get(key);
        }
    }

    @DoNotStrip
    public void put(int key, String val) {

        synchronized (this) {
            values.put(key, val);
        }
    }

    public String getSerial(Context context) {
        String ret = get(3);
        if (TextUtils.isEmpty(ret)) {
            ret = DeviceUtils.getSerial(context);
            put(3, DeviceUtils.normalizeDeviceId(ret));
        }

        return ret == null ? "" : ret;
    }

    public String getModel() {

        return get(5);
    }

    public String getMacAddress(Context context) {
        // With no cached value and a null context, whatever get returned, possibly null, is
        // answered.
        String mac = get(9);
        if (TextUtils.isEmpty(mac)) {
            if (context != null) {
                mac = DeviceUtils.getMacAddress(context);
                put(9, mac);
            }
        }
        return mac;
    }

    public String getChannelId() {
        String channelId = get(7);
        // "0" is answered while no channel id is stored, for example before the channel thread
        // finishes.
        if (TextUtils.isEmpty(channelId))
            channelId = "0";

        return channelId;
    }

    public String getNetworkOperator(Context context) {
        String val = get(10);
        if (TextUtils.isEmpty(val)) {
            if (context != null) {
                val = DeviceUtils.getNetworkOperator(context);
                put(10, val);
            }
        }
        return val;
    }

    public String getChannel() {
        String channel = get(6);
        if (TextUtils.isEmpty(channel))
            channel = "0";

        return channel;
    }

    public String getOperator(Context context) {
        // Not cached; each call asks DeviceUtils again.
        return DeviceUtils.getOperator(context);
    }

    public String getOsVersion() {

        return get(1);
    }

    public String getUniqueId() {
        String val = get(8);
        if (TextUtils.isEmpty(val)) {
            val = DeviceUtils.getUniqueId();
            put(8, val);
        }
        return val;
    }

    public int getAppVersionCode() {
        String val = get(12);
        if (TextUtils.isEmpty(val)) {
            val = "" + DeviceUtils.getAppVersionCode();
            put(12, val);
        }

        // Integer.valueOf throws NumberFormatException if key 12 holds text that is not a number.
        return !TextUtils.isEmpty(val) ? Integer.valueOf(val) : 0;
    }

    public String getKernelVersion() {
        String val = get(13);
        if (TextUtils.isEmpty(val)) {
            val = DeviceUtils.getKernelVersion();
            put(13, val);
        }
        return val;
    }

    public int getScreenWidth() {
        return CommonUtils.convertToNumber(get(90), 0);
    }

    public int getScreenHeight() {
        return CommonUtils.convertToNumber(get(91), 0);
    }

    public float getDensity() {
        return CommonUtils.convertToNumber(get(92), 0.f);
    }

    public int getDensityDpi() {
        return CommonUtils.convertToNumber(get(93), 0);
    }

    public float getScaledDensity() {
        return CommonUtils.convertToNumber(get(94), 0.f);
    }

    /**
     * Type name of the active network, such as "WIFI" or "MOBILE"; "" when there is none. Read
     * afresh each time (not cached), through the SDK's application.
     */
    public String getNetworkType() {
        Context context = FusionSDK.getInstance().getApplication();
        if (context == null) {
            return "";
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        if (info == null || info.getTypeName() == null) {
            return "";
        }

        return info.getTypeName();
    }

    /**
     * True when an su binary is on one of the usual paths.
     */
    public boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }

        return false;
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call; class initialization makes that creation happen
         * once across threads.
         */
        private static final LazyDevice INSTANCE = new LazyDevice();
    }
}
