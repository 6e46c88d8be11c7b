package com.zaldevel.snipe.handlers;

import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

import org.json.JSONObject;

/**
 * SDK公开参数 (the app key is never given to the page)
 */
public class FusionParametersHandler extends BridgeHandler {

    @Override
    public void handle(String data, JsCallback callback) {
        // Stays empty if building the JSON throws. The callback is still invoked.
        String parametersData = "";
        try {
            JSONObject parametersInfo = new JSONObject();
            parametersInfo.put("app_id", FusionSDK.getInstance().getAppId());                 //应用ID
            parametersInfo.put("channel_id", FusionSDK.getInstance().getChannelId());         //渠道ID
            parametersInfo.put("zone_id", FusionSDK.getInstance().getZoneId());               //区组ID
            parametersInfo.put("zone_desc", FusionSDK.getInstance().getZoneDesc());           //区组简介
            parametersInfo.put("version_code", FusionSDK.getInstance().getVersionCode());     //SDK版本号
            parametersData = parametersInfo.toString();
        } catch (Exception ex) {
        }
        callback.onResult(parametersData);
    }
}
