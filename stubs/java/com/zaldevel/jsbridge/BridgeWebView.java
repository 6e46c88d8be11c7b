// Stand-in for the JavaScript bridge library's web view (com.zaldevel.jsbridge.BridgeWebView): a
// small working replacement. The page calls native handlers by name through the JavaScript
// interface "ZalBridgeNative"; native code asks the page through window.ZalBridge.
package com.zaldevel.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class BridgeWebView extends WebView {

    /** Name of this object in the page. */
    private static final String NATIVE_NAME = "ZalBridgeNative";

    /**
     * The page's side, injected when a page has loaded: window.ZalBridge.callHandler(name, data,
     * cb) calls a native handler, registerHandler(name, fn) offers fn(data, respond) to native
     * code. A native call to a name the page has not registered is answered with
     * {"handler_exception": ...}.
     */
    static final String PAGE_SCRIPT = "(function(){"
            + "if(window.ZalBridge){return;}"
            + "var seq=0,callbacks={},handlers={};"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.ZalBridge={"
            + "callHandler:function(name,data,cb){var id='';"
            + "if(typeof cb==='function'){id='page_cb_'+(++seq);callbacks[id]=cb;}"
            + "ZalBridgeNative.call(name,str(data),id);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "_onReply:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
            + "_handleNative:function(name,data,id){"
            + "var respond=function(r){ZalBridgeNative.reply(id,str(r));};"
            + "var fn=handlers[name];"
            + "if(!fn){respond({handler_exception:'no handler: '+name});return;}"
            + "try{fn(data,respond);}catch(e){respond({handler_exception:String(e)});}}"
            + "};"
            + "document.dispatchEvent(new Event('ZalBridgeReady'));"
            + "})();";

    private final Map<String, Dispatcher> handlers = new HashMap<>();

    /** Callbacks of callHandler, by the id the page answers with. */
    private final Map<String, Callback> pending = new ConcurrentHashMap<>();

    private final AtomicInteger nextId = new AtomicInteger(0);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, NATIVE_NAME);
        setWebViewClient(new BridgeClient());
    }

    /**
     * The page can call the handler by this name; a later one replaces an earlier one.
     */
    public void registerHandler(String name, Dispatcher handler) {
        handlers.put(name, handler);
    }

    /**
     * Asks the page's handler of that name; its answer reaches callback (through reply).
     */
    public void callHandler(String name, String data, Callback callback) {
        final String id = "native_cb_" + nextId.incrementAndGet();
        if (callback != null) {
            pending.put(id, callback);
        }
        final String script = "window.ZalBridge&&window.ZalBridge._handleNative("
                + jsString(name) + "," + jsString(data) + "," + jsString(id) + ");";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /**
     * The page calls a native handler. Runs the handler on the main thread; its reply goes back
     * to the page under callbackId (no reply when callbackId is empty).
     */
    @JavascriptInterface
    public void call(final String handlerName, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JsCallback jsCallback = new PageReply(callbackId);
                Dispatcher handler = handlers.get(handlerName);
                if (handler == null) {
                    jsCallback.onResult(handlerException("no handler: " + handlerName));
                } else if (!handler.dispatch(handlerName, data, jsCallback)) {
                    jsCallback.onResult(handlerException("not handled: " + handlerName));
                }
            }
        });
    }

    /**
     * The page's answer to a callHandler: hands data to that call's Callback on the main thread.
     */
    @JavascriptInterface
    public void reply(final String callbackId, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Callback callback = callbackId == null ? null : pending.remove(callbackId);
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        });
    }

    /**
     * Sends a handler's result to the page's callback.
     */
    private class PageReply implements JsCallback {

        private final String callbackId;

        PageReply(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onResult(String data) {
            if (callbackId == null || callbackId.isEmpty()) {
                return;
            }
            final String script = "window.ZalBridge&&window.ZalBridge._onReply("
                    + jsString(callbackId) + "," + jsString(data) + ");";
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    private static String handlerException(String message) {
        try {
            return new JSONObject().put("handler_exception", message).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** A JavaScript string literal of s (null gives null). */
    static String jsString(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Gives each loaded page its side of the bridge.
     */
    public static class BridgeClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.evaluateJavascript(PAGE_SCRIPT, null);
        }
    }
}
