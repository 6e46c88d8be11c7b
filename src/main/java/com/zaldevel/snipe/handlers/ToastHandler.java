package com.zaldevel.snipe.handlers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

import org.json.JSONObject;

/**
 * 显示Toast
 */
public class ToastHandler extends BridgeHandler {

    private static final String TAG = ToastHandler.class.getSimpleName();

    @Override
    public void handle(String data, JsCallback callback) {
        // The page sends {"text":"..."} or the text itself; data that is not a JSON object is
        // shown as it is.
        String text = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            text = jsonObject.optString("text", "");
        } catch (Exception ex) {
            text = data != null ? data : "";
        }
        // Stays -1 when there is no text or no application to show it with, for example {"code":-1}.
        int code = -1;
        try {
            Context context = FusionSDK.getInstance().getApplication();
            if (!TextUtils.isEmpty(text) && null != context) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                code = 0;
            }
        } catch (Exception ex) {
        }
        String resultData = "";
        try {
            JSONObject resultInfo = new JSONObject();
            resultInfo.put("code", code);
            resultData = resultInfo.toString();
        } catch (Exception ex) {
        }
        callback.onResult(resultData);
    }
}
