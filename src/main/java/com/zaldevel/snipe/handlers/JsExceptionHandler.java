/*
 * Receives script error reports from the bridge, logs them at info level and reposts the same text
 * on the event bus under id 254; the callback is never invoked.
 */
package com.zaldevel.snipe.handlers;

import android.util.Log;

import com.galsavan.android.event.EventBus;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

/**
 * 捕捉JS异常
 */
public class JsExceptionHandler extends BridgeHandler {

    private static final String TAG = JsExceptionHandler.class.getSimpleName();

    @Override
    public void handle(String data, JsCallback callback) {
        Log.i(TAG, "# II: JSHandlerException::onJSHandlerException: " + data);
        EventBus.getInstance().post(254, data);
    }
}
