package com.zaldevel.snipe;

import com.zaldevel.jsbridge.Callback;
import com.zaldevel.jsbridge.Dispatcher;
import com.zaldevel.jsbridge.JsCallback;

import org.json.JSONObject;

/**
 * Base of every handler given to the bridge. The bridge calls dispatch, which hands the page's
 * call to handle(String, JsCallback); a handler that serves several names overrides dispatch.
 */
public abstract class BridgeHandler implements Dispatcher {

    /**
     * 處理頁面之請求 (handlers that take a plain Callback)
     * @param data
     * @param callback
     */
    public void handle(String data, Callback callback) {
    }
    /**
     * 處理頁面之請求
     * @param data: 頁面傳來的資料
     * @param callback: 回覆頁面
     */
    public void handle(String data, JsCallback callback) {
    }

    /**
     * The text of a page's call: {"text":"..."}, or the data itself when it is not a JSON object.
     */
    protected static String textOf(String data) {
        try {
            return new JSONObject(data).optString("text", "");
        } catch (Exception ex) {
            return data != null ? data : "";
        }
    }
    /**
     * The reply {"code":n}.
     */
    protected static String codeResult(int code) {
        try {
            return new JSONObject().put("code", code).toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The bridge gives a JsCallback for each call the page makes.
     * @return true
     */
    @Override
    public boolean dispatch(String handlerName, String data, Callback callback) {
        handle(data, (JsCallback) callback);
        return true;
    }
}
