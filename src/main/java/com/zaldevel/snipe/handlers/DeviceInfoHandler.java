/*
 * Returns a JSON snapshot of device identifiers, model, Wi-Fi MAC address and OS levels to a
 * bridge caller. Most values come from the LazyDevice singleton, several of them read through the
 * context held by FusionSDK; the API level comes from Build. Any exception while collecting drops
 * the whole result, and the callback receives an empty string.
 */
package com.zaldevel.snipe.handlers;

import android.os.Build;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.utils.LazyDevice;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceInfoHandler extends BridgeHandler {

    @Override
    public void handle(String data, JsCallback callback) {
        String deviceData = "";
        try {
            JSONObject deviceInfo = new JSONObject();
            // The SDK keeps no installation id, Android id or phone number: those keys stay empty.
            deviceInfo.put("device_uuid", LazyDevice.getInstance().getUniqueId());                              //设备唯一ID
            deviceInfo.put("installation_id", "");                                                              //安装ID
            deviceInfo.put("android_id", "");                                                                   //安卓设备ID
            // The "imei" key is filled from getDeviceId and the "imsi" key on the next line from
            // getSerial; both read through FusionSDK's context.
            deviceInfo.put("imei", LazyDevice.getInstance().getDeviceId(FusionSDK.getInstance().getContext())); //国际移动设备身份码
            deviceInfo.put("imsi", LazyDevice.getInstance().getSerial(FusionSDK.getInstance().getContext()));   //国际移动用户识别码
            deviceInfo.put("device_model", LazyDevice.getInstance().getModel());                                //设备型号
            deviceInfo.put("device_phone_number", "");                                                          //电话号码
            deviceInfo.put("device_wifi_mac_address", LazyDevice.getInstance().getMacAddress(FusionSDK.getInstance().getContext())); //WIFI地址
            // Build.VERSION.SDK_INT is an int, so this field is a JSON number rather than a
            // string.
            deviceInfo.put("android_sdk_version", Build.VERSION.SDK_INT);                                       //安卓SDK版本
            deviceInfo.put("android_os_version", LazyDevice.getInstance().getOsVersion());                      //安卓系统版本
            // Only reached when every put succeeded; a failure in any getter leaves deviceData
            // empty.
            deviceData = deviceInfo.toString();
        } catch (Exception ex) {
        }
        callback.onResult(deviceData);
    }
}
