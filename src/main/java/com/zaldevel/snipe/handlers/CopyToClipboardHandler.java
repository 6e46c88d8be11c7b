/*
 * Copies the text of a page's bridge call to the system clipboard and replies with {"code":0} on
 * success or {"code":-1} otherwise; the reply is sent even after a failure.
 */
package com.zaldevel.snipe.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

/**
 * 复制到剪贴板
 */
public class CopyToClipboardHandler extends BridgeHandler {

    private static final String TAG = CopyToClipboardHandler.class.getSimpleName();

    @Override
    public void handle(String data, JsCallback callback) {
        String text = textOf(data);
        // Stays -1 when there is no text or no clipboard; 0 once the text is on the clipboard.
        int code = -1;
        try {
            Context context = FusionSDK.getInstance().getApplication();
            // The clipboard service is looked up on the application context, so the handler does
            // not need an activity.
            if (!TextUtils.isEmpty(text) && null != context) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
                code = 0;
            }
        } catch (Exception ex) {
        }
        // Any exception swallowed above, such as a null clipboard service, leaves code at -1, but
        // the page still gets an answer.
        callback.onResult(codeResult(code));
    }
}
