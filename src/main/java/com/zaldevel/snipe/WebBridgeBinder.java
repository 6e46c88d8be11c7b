/*
 * Gives a page in a BridgeWebView a small in-memory key-value store and a set of native handlers.
 * registerStorageHandlers copies a seed map into the binder's storage and registers one
 * LocalStorageHandler under four names. Its dispatch then picks the operation from the name it was
 * called by. Values live only in this binder's map, so each activity that creates its own binder
 * has separate storage that goes away with the binder. registerHandlers adds the shared handlers,
 * with new instances on each call.
 */
package com.zaldevel.snipe;

import android.app.Activity;
import android.text.TextUtils;

import com.galsavan.android.proguard.annotations.DoNotStrip;
import com.zaldevel.jsbridge.BridgeWebView;
import com.zaldevel.jsbridge.Callback;
import com.zaldevel.snipe.handlers.CopyToClipboardHandler;
import com.zaldevel.snipe.handlers.DeviceInfoHandler;
import com.zaldevel.snipe.handlers.FusionParametersHandler;
import com.zaldevel.snipe.handlers.JsExceptionHandler;
import com.zaldevel.snipe.handlers.ScreenInfoHandler;
import com.zaldevel.snipe.handlers.ToastHandler;
import com.zaldevel.snipe.handlers.VersionInfoHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridgeBinder<T extends Activity> {
    
    @SuppressWarnings("unused")
    private static final String TAG = WebBridgeBinder.class.getSimpleName();
    
    /**
     * Weak, so the binder does not keep the activity from being collected.
     */
    private WeakReference<T> activityRef = null;
    /**
     * Backs all four storage operations; set never stores an empty key, though a seed map may
     * bring in any keys.
     */
    private HashMap<String, String> storage = new HashMap<String, String>();
    /**
     * 使用儲存空間之處理器
     */
    private class LocalStorageHandler extends BridgeHandler {
        /**
         * 處理是否包含指定名稱之儲存資料
         * @param data
         * @param callback
         * @return true
         */
        private boolean handleContainsKey(String data, Callback callback) {
            // Bad JSON or a missing key leaves key empty, and an empty key answers contains false
            // without looking at storage. Example reply: {"key":"a","contains":true}.
            String key = "";
            String value = "";
            boolean contains = false;
            try {
                JSONObject obj = new JSONObject(data);
                key = obj.optString("key", "");
                value = obj.optString("value", "");
            }
            catch(JSONException e) {
            }
            contains = !TextUtils.isEmpty(key) ? WebBridgeBinder.this.storage.containsKey(key) : false;
            String parameter = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("key", key);
                obj.put("contains", contains);
                parameter = obj.toString();
            }
            catch(Exception e) {
            }
            callback.onResult(parameter);
            return true;
        }
        /**
         * 處理要取出指定名稱之儲存資料
         * @param data
         * @param callback
         * @return true
         */
        private boolean handleGetLocalStorage(String data, Callback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject obj = new JSONObject(data);
                key = obj.optString("key", "");
                value = obj.optString("value", "");
            }
            catch(JSONException e) {
            }
            // A stored value wins; otherwise the request's own value is echoed back as a default.
            // Example: with storage {a: 1}, request {key: b, value: x} returns {key: b, value: x},
            // and request {key: a} returns value 1.
            value = !TextUtils.isEmpty(key) && WebBridgeBinder.this.storage.containsKey(key) ? WebBridgeBinder.this.storage.get(key) : value;
            String parameters = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("key", key);
                obj.put("value", value);
                parameters = obj.toString();
            }
            catch(Exception e) {
            }
            callback.onResult(parameters);
            return true;
        }
        /**
         * 處理設定指定名稱之儲存資料
         * @param data
         * @param callback
         * @return true
         */
        private boolean handleSetLocalStorage(String data, Callback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject obj = new JSONObject(data);
                key = obj.optString("key", "");
                value = obj.optString("value", "");
            }
            catch(JSONException e) {
            }
            // An empty key is ignored and an existing key is overwritten; no reply is sent through
            // the callback.
            if (!TextUtils.isEmpty(key)) {
                WebBridgeBinder.this.storage.put(key, value);
            }
            return true;
        }
        /**
         * 刪除指定的儲存資料
         * @param data
         * @param callback
         * @return true
         */
        private boolean handleRemoveLocalStorage(String data, Callback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject obj = new JSONObject(data);
                key = obj.optString("key", "");
                value = obj.optString("value", "");
            }
            catch(JSONException e) {
            }
            // Removing an absent key does nothing; no reply is sent.
            if (!TextUtils.isEmpty(key)) {
                WebBridgeBinder.this.storage.remove(key);
            }
            return true;
        }
        
        /**
         * Left empty; all storage work goes through dispatch.
         */
        @Override
        public void handle(String data, Callback jsCallback) {
        }

        @Override
        public boolean dispatch(String handlerName, String data, Callback callback) {
            // Routes by the name the handler was invoked under, as registered in
            // registerStorageHandlers. The four known names return true; an empty or unknown name
            // returns false.
            boolean exec = false;
            if (!TextUtils.isEmpty(handlerName)) {
                if (handlerName.equals("containsKey")) {
                    exec = handleContainsKey(data, callback);
                }
                else if (handlerName.equals("getLocalStorage")) {
                    exec = handleGetLocalStorage(data, callback);
                }
                else if (handlerName.equals("setLocalStorage")) {
                    exec = handleSetLocalStorage(data, callback);
                }
                else if (handlerName.equals("remove")) {
                    exec = handleRemoveLocalStorage(data, callback);
                }
            }
            return exec;
        }
    }

    public WebBridgeBinder(T activity) {
        this.activityRef = new WeakReference<T>(activity);
    }
    /**
     * 向指定 WebView 登錄支援存取儲存空間處理器
     * @parem view
     * @param storage
     * @return void
     */
    void registerStorageHandlers(BridgeWebView view, HashMap<String, String> storage) {
        // One handler instance serves all four names. putAll merges the seed into existing storage
        // and replaces values of keys already present, so a second call adds to the store rather
        // than resetting it.
        LocalStorageHandler localStorage = new LocalStorageHandler();
        this.storage.putAll(storage);
        view.registerHandler("containsKey", localStorage);
        view.registerHandler("getLocalStorage", localStorage);
        view.registerHandler("setLocalStorage", localStorage);
        view.registerHandler("remove", localStorage);
    }
    /**
     * 向指定 WebView 登錄處理器
     * @parem view
     * @return void
     */
    @DoNotStrip
    public void registerHandlers(BridgeWebView view) {
        // Each call creates new handler instances, so every view registered here gets its own set;
        // none of them use the storage map.
        view.registerHandler("jsHandlerException", new JsExceptionHandler());
        view.registerHandler("toast", new ToastHandler());
        view.registerHandler("copyToClipboard", new CopyToClipboardHandler());
        view.registerHandler("getSDKVersion", new VersionInfoHandler());
        view.registerHandler("getFusionParameters", new FusionParametersHandler());
        view.registerHandler("getDeviceInfos", new DeviceInfoHandler());
        view.registerHandler("getDisplayInfos", new ScreenInfoHandler());
    }
}
