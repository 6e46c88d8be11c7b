/*
 * Shows the text of a page's bridge call as a short toast through the application context and
 * replies with {"code":0} once it is shown or {"code":-1} otherwise.
 */
package com.zaldevel.snipe.handlers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

/**
 * 显示Toast
 */
public class ToastHandler extends BridgeHandler {

    private static final String TAG = ToastHandler.class.getSimpleName();

    @Override
    public void handle(String data, JsCallback callback) {
        String text = textOf(data);
        // Stays -1 when there is no text or no application to show it with, for example {"code":-1}.
        int code = -1;
        try {
            Context context = FusionSDK.getInstance().getApplication();
            if (!TextUtils.isEmpty(text) && null != context) {
                // If makeText or show throws, the exception is swallowed and code stays -1.
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                code = 0;
            }
        } catch (Exception ex) {
        }
        // The page is answered whether or not the toast appeared.
        callback.onResult(codeResult(code));
    }
}
