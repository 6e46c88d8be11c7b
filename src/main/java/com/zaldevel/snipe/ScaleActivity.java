/*
 * Shows a sub-window page opened by CenterActivity and tells that window when it is left. Its back
 * button, close button and hardware back key each finish the activity and post a JSON event with
 * action back, close or keyboardBack as event 4, 5 or 6, which CenterActivity relays to its page.
 * It leaves the window size alone and registers the storage and shared bridge handlers plus a
 * webEvent handler. On destroy it reports the close to FusionSDK.
 */
package com.zaldevel.snipe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.event.EventBus;
import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.snipe.handlers.ActivityCloseHandler;

import org.json.JSONObject;

public class ScaleActivity extends BaseActivity {

    private static final String TAG = ScaleActivity.class.getSimpleName();

    private WebBridgeBinder<ScaleActivity> webBridge = null;
    
    private void sendKeyboardBack() {
        // Finishes first and then posts; if building the JSON throws, the event is still posted
        // with an empty string.
        finish();
        String e = "";
        try {
            JSONObject evt = new JSONObject();
            evt.put("action", "keyboardBack");
            e = evt.toString();
        }
        catch(Exception ex) {
        }
        EventBus.getInstance().post(6, e);
    }
    /**
     * 由指定的 Context 啟動 Activity
     *
     * @param context: 呼叫端
     * @param parameters: 顯示的樣式與外觀參數
     * @param payload: 顯示的內容與请求資料
     */
    public static void startActivity(Context context, HashMapParcelable parameters, HashMapParcelable payload) {
        BaseActivity.startActivity(ScaleActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, context, parameters, payload);
    }
    /**
     * 變更視窗顯示大小
     *
     * @param newConfig: 裝置設定參數
     */
    @Override
    protected void updateWindowSize(Configuration newConfig) {
    }
    /**
     * 取得視窗內容的容器
     *
     * @return 視窗容器
     */
    @Override
    protected View getContentView() {
        return super.getContentView();
    }
    /**
     * 取得 WebView 控制項 ID
     * @return WebView ID
     */
    @Override
    protected int getWebViewId() {
        return 0;
    }
    
    @Override
    protected void onOptionalBack() {
        finish();
        String e = "";
        try {
            JSONObject evt = new JSONObject();
            evt.put("action", "back");
            e = evt.toString();
        }
        catch(Exception ex) {
        }
        // Received by CenterActivity.onUserBackSubWindow.
        EventBus.getInstance().post(4, e);
    }
    
    @Override
    protected void onOptionalClose() {
        finish();
        String e = "";
        try {
            JSONObject evt = new JSONObject();
            evt.put("action", "close");
            e = evt.toString();
        }
        catch(Exception ex) {
        }
        EventBus.getInstance().post(5, e);
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    protected void setupWebView() {
        super.setupWebView();
        this.webBridge = new WebBridgeBinder<ScaleActivity>(this);
        // The storage map is seeded from this window's own payload and lives in this window's own
        // binder, so it is separate from CenterActivity's.
        this.webBridge.registerStorageHandlers(this.webView, this.payload.toHashMap());
        this.webBridge.registerHandlers(this.webView);
        // webEvent goes to ActivityCloseHandler here, in place of the openWindow and returnToGame
        // handlers CenterActivity adds.
        this.webView.registerHandler("webEvent", new ActivityCloseHandler(this));
    }

    @Override
    public void onBackPressed() {
        sendKeyboardBack();
    }
    /**
     * ScaleActivity 建立
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * ScaleActivity 摧毀
     * 
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reports the close with this window's fusion attributes and return status.
        FusionSDK.getInstance().onActivityFinish(2, this.settings.getFusionAttributes(), getReturnStatus());
    }
    /**
     * ScaleActivity 暫停
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
