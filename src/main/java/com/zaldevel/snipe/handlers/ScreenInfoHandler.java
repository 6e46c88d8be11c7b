/*
 * Reports the display metrics held by LazyDevice to the bridge callback as one JSON object string.
 * The metrics are pixel width and height, density, density dpi and scaled density.
 */
package com.zaldevel.snipe.handlers;

import com.galsavan.android.utils.LazyDevice;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

import org.json.JSONObject;

/**
 * 屏幕信息
 */
public class ScreenInfoHandler extends BridgeHandler {

    @Override
    public void handle(String data, JsCallback callback) {
        String screenData = "";
        try {
            JSONObject screenInfo = new JSONObject();
            screenInfo.put("widthpixels", LazyDevice.getInstance().getScreenWidth());
            screenInfo.put("heightpixels", LazyDevice.getInstance().getScreenHeight());
            screenInfo.put("density", LazyDevice.getInstance().getDensity());
            screenInfo.put("densitydpi", LazyDevice.getInstance().getDensityDpi());
            screenInfo.put("scaleddensity", LazyDevice.getInstance().getScaledDensity());
            screenData = screenInfo.toString();
        } catch (Exception ex) {
            // The trace is printed, but the callback still receives a reply: an empty string
            // instead of partial data.
            ex.printStackTrace();
        }
        callback.onResult(screenData);
    }
}
