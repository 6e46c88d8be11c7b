/*
 * Hosts a web page in a window sized by updateWindowSize and links it to the rest of the program
 * in both directions. Events from the event bus reach the annotated methods of eventReceiver.
 * These either forward the JSON to JavaScript handlers in the page, open a ScaleActivity
 * sub-window, or store a return status and close. The page reaches native code through the
 * handlers registered in setupWebView. The receiver is registered before the base onCreate and
 * unregistered in onDestroy, which then reports the close and the stored status to FusionSDK; back
 * and close actions go through closeOnBack, so a loaded page can decide whether to stay open.
 */
package com.zaldevel.snipe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.event.EventSubscribe;
import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.snipe.handlers.ActivityCheckHandler;
import com.zaldevel.snipe.handlers.GameEventHandler;
import com.zaldevel.snipe.utils.ScreenUtils;

import org.json.JSONObject;

public class CenterActivity extends BaseActivity {
    
    private static final String TAG = CenterActivity.class.getSimpleName();
    
    /**
     * Created in setupWebView and kept in a field so the binder and its storage map live as long
     * as this activity.
     */
    private WebBridgeBinder<CenterActivity> webBridge = null;
    
    /**
     * 接收遊戲與 SubWindow 之事件
     */
    EventReceiver eventReceiver = new EventReceiver() {
        /**
         * 收到遊戲傳來的回到遊戲事件
         */
        @EventSubscribe(event = 7)
        void onReturnGame(String e) {
            try {
                // A missing or non-numeric status gives 0; the status is stored before finishing
                // so onDestroy can hand it to FusionSDK.
                JSONObject evt = new JSONObject(e);
                int status = evt.optInt("status", 0);
                CenterActivity.this.setReturnStatus(status);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            // Runs after the try block, so the window closes even when the event string is not
            // valid JSON.
            finish();
        }
        /**
         * 收到 Web 事件
         * @param e: JSONObject
         */
        @EventSubscribe(event = 2)
        void onParentWebEvent(String e) {
            // Relays the event string unchanged to the page's webEventJs handler; the reply is
            // ignored.
            CenterActivity.this.callHandler("webEventJs", e, new com.zaldevel.jsbridge.Callback() {
                
                @Override
                public void onResult(String data) {}});
        }
        /**
         * 收到 Subwindow 退回的事件
         */
        @EventSubscribe(event = 4)
        void onUserBackSubWindow(String e) {
            // Events 4, 5 and 6 are posted by ScaleActivity when its back button, close button or
            // hardware back key ends the sub-window. All three reach the same cUserWebEventJs
            // handler, and the page tells them apart by the action value (back, close or
            // keyboardBack) in the JSON.
            CenterActivity.this.callHandler("cUserWebEventJs", e, new com.zaldevel.jsbridge.Callback() {
                
                @Override
                public void onResult(String data) {}});
        }
        /**
         * 收到 Subwindow 關閉的事件
         */
        @EventSubscribe(event = 5)
        void onUserCloseSubWindow(String e) {
            // Same relay as for event 4; ScaleActivity sends action close here.
            CenterActivity.this.callHandler("cUserWebEventJs", e, new com.zaldevel.jsbridge.Callback() {
                
                @Override
                public void onResult(String data) {}});
        }
        /**
         * 收到 Subwindow 鍵盤事件
         */
        @EventSubscribe(event = 6)
        void onUserKeyboardBackSubWindow(String e) {
            // Same relay as for event 4; ScaleActivity sends action keyboardBack here.
            CenterActivity.this.callHandler("cUserWebEventJs", e, new com.zaldevel.jsbridge.Callback() {
                
                @Override
                public void onResult(String data) {}});
        }
        /**
         * 開啟 SubWindow
         * @param e: JSONObject
         *  {
         *      "title": String,
         *      "url": String,
         *      "method": String
         *  }
         */
        @EventSubscribe(event = 3)
        void onOpenWindow(String e) {
            try {
                // If the event is not valid JSON the whole block is skipped and no sub-window
                // opens; any missing field falls back to the default given on its line.
                JSONObject evt = new JSONObject(e);
                boolean showTitle = CenterActivity.this.optBoolean(evt, "showTitle", false);
                String title = evt.optString("title", "");
                String referUrl = evt.optString("referUrl", "");
                String method = evt.optString("method", "");
                String url = evt.optString("url", "");
                String postUrl = evt.optString("postUrl", "");
                boolean showOptionalBack = CenterActivity.this.optBoolean(evt, "showOptionalBack", false);
                boolean showOptionalClose = CenterActivity.this.optBoolean(evt, "showOptionalClose", false);
                boolean showProgressbar = CenterActivity.this.optBoolean(evt, "showProgressbar", false);
                String whitelist = evt.optString("whitelist", "");
                int orientation = evt.optInt("orientation", 1);
                int optionalBackTopMargin = evt.optInt("optionalBackTopMargin", 0);
                String optionalBackStateNormalColor = evt.optString("optionalBackStateNormalColor", "#FFFF0000");
                String optionalBackStatePressedColor = evt.optString("optionalBackStatePressedColor", "#FF007EA8");
                int optionalCloseTopMargin = evt.optInt("optionalCloseTopMargin", 0);
                String optionalCloseStateNormalColor = evt.optString("optionalCloseStateNormalColor", "#FFFF0000");
                String optionalCloseStatePressedColor = evt.optString("optionalCloseStatePressedColor", "#FF007EA8");
                String para = evt.optString("para", "");
                // Style and layout options go into parameters and the request content (referUrl,
                // postUrl, para) into payload, matching the two arguments of
                // ScaleActivity.startActivity.
                HashMapParcelable parameters = new HashMapParcelable();
                HashMapParcelable payload = new HashMapParcelable();
                // Seeds parameters with this window's own settings before the sub-window options
                // are appended.
                CenterActivity.this.settings.copyTo(parameters);
                parameters.append("w.window.orientation", orientation);
                parameters.append("7", CenterActivity.this.settings.getFusionAttributes());
                parameters.append("4", title);
                parameters.append("1", url);
                parameters.append("3", method);
                parameters.append("8", showTitle);
                parameters.append("a", showOptionalBack);
                parameters.append("9", showOptionalClose);
                parameters.append("b", showProgressbar);
                parameters.append("w.content.optionalBack.topMargin", optionalBackTopMargin);
                parameters.append("w.content.optionalBack.stateNormalColor", optionalBackStateNormalColor);
                parameters.append("w.content.optionalBack.statePressedColor", optionalBackStatePressedColor);
                parameters.append("w.content.optionalClose.topMargin", optionalCloseTopMargin);
                parameters.append("w.content.optionalClose.stateNormalColor", optionalCloseStateNormalColor);
                parameters.append("w.content.optionalClose.statePressedColor", optionalCloseStatePressedColor);
                parameters.append("w.whites", whitelist);
                payload.append("referUrl", referUrl);
                payload.append("postUrl", postUrl);
                payload.append("para", para);
                // The sub-window later reports its back, close and keyboard-back actions as events
                // 4, 5 and 6, handled above.
                ScaleActivity.startActivity(CenterActivity.this, parameters, payload);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        /**
         * 收到 JsHandler Exception
         */
        @EventSubscribe(event = 254)
        void onJSHandlerException(String e) {
            try {
                JSONObject evt = new JSONObject(e);
                String handlerName = evt.optString("handlerName", "");
                boolean hasPUserWebEventJs = "pUserWebEventJs".equals(handlerName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        /**
         * 收到除錯訊息
         */
        @EventSubscribe(event = 255)
        void onDebug(String e) {
            Log.i(TAG, "# II: CenterActivity::onDebug: " + e);
        }
    };
    /**
     * 準備退出此視窗
     */
    private void closeOnBack() {
        // When the page is loaded, the decision goes to its pUserWebEventJs handler, called with
        // an empty argument. The window closes only if the reply is non-empty and either fails to
        // parse as JSON or carries a handler_exception key. An empty reply, or JSON without that
        // key, keeps it open and leaves closing to the page. If the page is not loaded, the window
        // closes at once.
        if (isPageLoaded()) {
            callHandler("pUserWebEventJs", "", new com.zaldevel.jsbridge.Callback() {
                
                @Override
                public void onResult(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        boolean hasException = false;
                        try {
                            JSONObject results = new JSONObject(data);
                            hasException = results.opt("handler_exception") != null;
                            if (hasException) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                }});
        }
        else {
            finish();
        }
    }
    /**
     * 由指定的 Context 啟動 Activity
     * 
     * @param context: 呼叫端
     * @param parameters: 顯示的樣式與外觀參數
     * @param payload: 顯示的內容與请求資料
     */
    public static void startActivity(Context context, HashMapParcelable parameters, HashMapParcelable payload) {
        // NEW_TASK lets a non-activity Context start it, and SINGLE_TOP hands a repeat launch to
        // an instance already on top instead of creating another.
        BaseActivity.startActivity(CenterActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, context, parameters, payload);
    }
    /**
     * 變更視窗顯示大小
     * 
     * @param newConfig: 裝置設定參數
     */
    @Override
    protected void updateWindowSize(Configuration newConfig) {
        // A width and height from settings override the computed size, but only when both are
        // positive; otherwise the orientation-based size below is used.
        int width = this.settings.getWidth();
        int height = this.settings.getHeight();
        Log.i(TAG, "# II: Width: " + width + " Height: " + height);
        // Landscape uses a fixed 360dp width. Portrait uses the smaller of that and the screen
        // width minus 6%. Example: a 1080px screen at density 3 gives tw = 1080 and margin = 64,
        // so portrait width = 1016. Height wraps content in both cases.
        int sw = ScreenUtils.getScreenWidth(this);
        int tw = ScreenUtils.dpToPx(this, 360.0F);
        int margin = (int)((float)sw * 0.06f);
        // Orientations other than landscape and portrait leave the window attributes unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // If the window returns no attributes object, a new one is built with the same size.
            if (lp == null) {
                lp = new WindowManager.LayoutParams(tw, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            else {
                lp.width = tw;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            if (width > 0 && height > 0) {
                lp.width = width;
                lp.height = height;
            }
            getWindow().setAttributes(lp);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Caps the width at screen width minus margin. Example: a 600px screen with tw 1080
            // gives margin 36, so the width becomes 564.
            tw = sw - margin <= tw ? sw - margin : tw;
            if (lp == null) {
                lp = new WindowManager.LayoutParams(tw, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            else {
                lp.width = tw;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            if (width > 0 && height > 0) {
                lp.width = width;
                lp.height = height;
            }
            getWindow().setAttributes(lp);
        }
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
        return 5;
    }
    
    @Override
    protected void onOptionalBack() {
        // Both optional buttons act like the back key and go through closeOnBack.
        closeOnBack();
    }
    
    @Override
    protected void onOptionalClose() {
        closeOnBack();
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    protected void setupWebView() {
        super.setupWebView();
        // Runs after the base setup. The storage handlers are seeded with this window's payload
        // map, then the shared handlers are added, then two handlers only this window has:
        // openWindow and returnToGame.
        this.webBridge = new WebBridgeBinder<CenterActivity>(this);
        this.webBridge.registerStorageHandlers(this.webView, this.payload.toHashMap());
        this.webBridge.registerHandlers(this.webView);
        this.webView.registerHandler("openWindow", new ActivityCheckHandler(this));
        this.webView.registerHandler("returnToGame", new GameEventHandler(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key also goes through closeOnBack instead of finishing directly, so a
        // loaded page can keep the window open.
        closeOnBack();
    }
    /**
     * CenterActivity 建立
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the base onCreate so the receiver is already in place while the base
        // class sets the window up.
        registerEventReceiver(this.eventReceiver);
        super.onCreate(savedInstanceState);
    }
    /**
     * CenterActivity 摧毀
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered once the base teardown is done so bus events stop reaching this destroyed
        // activity.
        unregisterEventReceiver(eventReceiver);

        // Reports the close with the fusion attributes and the status stored by onReturnGame, if
        // one arrived.
        FusionSDK.getInstance().onActivityFinish(1, this.settings.getFusionAttributes(), getReturnStatus());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
