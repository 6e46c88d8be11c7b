/*
 * Lets page script ask the activity to send an event to its parent and/or finish, and echoes back
 * a string the script supplied. The request JSON is read first, with defaults for any missing key.
 * The weakly held activity is then acted on only if it still exists, and the reply is built last.
 */
package com.zaldevel.snipe.handlers;

import android.app.Activity;

import com.galsavan.android.event.EventBus;
import com.zaldevel.jsbridge.JsCallback;
import com.zaldevel.snipe.BridgeHandler;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 关闭Activity
 */
public class ActivityCloseHandler<T extends Activity> extends BridgeHandler {

    private static final String TAG = ActivityCloseHandler.class.getSimpleName();

    private WeakReference<T> activityRef = null;

    public ActivityCloseHandler(T activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handle(String data, JsCallback callback) {
        String callbackContent = "";
        boolean isClose = false;
        boolean isParentEvent = false;
        String parentEventPara = "";
        // Malformed data keeps all four defaults, so nothing is posted or finished, but the
        // callback still fires with an empty callbackContent.
        try {
            JSONObject jsonObject = new JSONObject(data);
            isClose = jsonObject.optBoolean("close", false);
            isParentEvent = jsonObject.optBoolean("parentEvent", false);
            parentEventPara = jsonObject.optString("parentEventPara", "");
            callbackContent = jsonObject.optString("callbackContent", "");
        } catch (Exception ex) {
        }
        Activity activity = activityRef.get();
        if (null != activity) {
            // The post happens before finish(), and both are skipped when the activity is gone;
            // e.g. {"close":true,"parentEvent":true,"parentEventPara":"x"} posts "x" under id 2,
            // then finishes.
            if (isParentEvent) {
                EventBus.getInstance().post(2, parentEventPara);
            }
            if (isClose) {
                activity.finish();
            }
        }
        // For callbackContent "abc" the reply is {"callbackContent":"abc"}, sent whether or not
        // the activity existed.
        String callbackData = "";
        try {
            JSONObject callbackInfo = new JSONObject();
            callbackInfo.put("callbackContent", callbackContent);
            callbackData = callbackInfo.toString();
        } catch (Exception ex) {
        }
        callback.onResult(callbackData);
    }
}
