/*
 * Forwards each bridge call's raw data, unchanged, onto the shared event bus under id 7.
 */
package com.zaldevel.snipe.handlers;

import android.app.Activity;

import com.galsavan.android.event.EventBus;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

import java.lang.ref.WeakReference;

/**
 * 游戏事件
 */
public class GameEventHandler<T extends Activity> extends BridgeHandler {

    private static final String TAG = GameEventHandler.class.getSimpleName();

    private WeakReference<T> activityRef = null;

    public GameEventHandler(T activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handle(String data, JsCallback callback) {
        // The callback is not invoked, so a script waiting for a reply gets none from this
        // handler.
        EventBus.getInstance().post(7, data);
    }
}
