/*
 * Answers a bridge call with a JSON object holding FusionSDK's version name and code, the Android
 * OS version string and the API level. On any failure the callback gets an empty string.
 */
package com.zaldevel.snipe.handlers;

import android.os.Build;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.utils.LazyDevice;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

import org.json.JSONObject;

/**
 * 版本信息
 */
public class VersionInfoHandler extends BridgeHandler {

    @Override
    public void handle(String data, JsCallback callback) {
        String versionData = "";
        try {
            JSONObject versionInfo = new JSONObject();
            versionInfo.put("version", FusionSDK.versionName());
            // The "version_number" key takes versionCode(), separate from the name placed under
            // "version".
            versionInfo.put("version_number", FusionSDK.versionCode());
            versionInfo.put("android_os_version", LazyDevice.getInstance().getOsVersion());                      //安卓系统版本
            versionInfo.put("android_sdk_version", Build.VERSION.SDK_INT);                                       //安卓SDK版本
            versionData = versionInfo.toString();
        } catch (Exception ex) {
        }
        callback.onResult(versionData);
    }
}
