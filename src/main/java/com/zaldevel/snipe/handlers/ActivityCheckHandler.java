/*
 * Answers a bridge call by checking whether the activity given at construction is still alive. If
 * it is, the raw call data is posted on the shared event bus under id 3 and code 0 is reported;
 * otherwise code -1 is reported. The reply goes to the callback as a JSON string.
 */
package com.zaldevel.snipe.handlers;

import android.app.Activity;

import com.galsavan.android.event.EventBus;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Activity存在时转发事件，并回传结果码
 */
public class ActivityCheckHandler<T extends Activity> extends BridgeHandler {

    private static final String TAG = ActivityCheckHandler.class.getSimpleName();

    /**
     * Held weakly so this handler does not keep a finished activity from being collected; get()
     * returns null once it has been.
     */
    private WeakReference<T> activityRef = null;

    public ActivityCheckHandler(T activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handle(String data, JsCallback callback) {
        // Stays -1 when the activity is gone or the post throws; only a completed post sets 0.
        int code = -1;
        try {
            Activity activity = activityRef.get();
            if (null != activity) {
                EventBus.getInstance().post(3, data);
                code = 0;
            }
        } catch (Exception ex) {
        }
        // If building the JSON fails, the callback still gets a reply, an empty string.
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
