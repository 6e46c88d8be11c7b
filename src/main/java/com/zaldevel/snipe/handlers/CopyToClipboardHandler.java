package com.zaldevel.snipe.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

import org.json.JSONObject;

/**
 * 复制到剪贴板
 */
public class CopyToClipboardHandler extends BridgeHandler {

    private static final String TAG = CopyToClipboardHandler.class.getSimpleName();

    @Override
    public void handle(String data, JsCallback callback) {
        // The page sends {"text":"..."} or the text itself; data that is not a JSON object is
        // copied as it is.
        String text = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            text = jsonObject.optString("text", "");
        } catch (Exception ex) {
            text = data != null ? data : "";
        }
        // Stays -1 when there is no text or no clipboard; 0 once the text is on the clipboard.
        int code = -1;
        try {
            Context context = FusionSDK.getInstance().getApplication();
            if (!TextUtils.isEmpty(text) && null != context) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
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
