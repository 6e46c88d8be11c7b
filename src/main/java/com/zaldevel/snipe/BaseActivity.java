/*
 * Abstract web-window activity. onCreate unpacks WindowSettings and the payload from the two
 * extras that startActivity writes, builds the view tree in code, sets up the BridgeWebView and
 * loads the configured URL by GET or POST. WindowClient tracks page loading in pageLoaded and
 * cancels navigation to hosts outside the whitelist. A chrome client drives the optional progress
 * bar. Subclasses supply the web view id, window sizing and the back and close actions, and they
 * can call page handlers and record a return status.
 */
package com.zaldevel.snipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.event.EventHub;
import com.zaldevel.jsbridge.BridgeWebView;
import com.zaldevel.jsbridge.Callback;
import com.zaldevel.snipe.utils.ScreenUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * Web window: a BridgeWebView with an optional title bar, optional back and close buttons and an
 * optional progress bar, all built in code from the parameters the window is started with.
 */
public abstract class BaseActivity extends Activity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Intent extras of startActivity.
     */
    private static final String EXTRA_PARAMETERS = "com.zaldevel.snipe.parameters";
    /**
     * Both extras carry HashMapParcelable values, and onCreate reads them back under these same
     * keys.
     */
    private static final String EXTRA_PAYLOAD = "com.zaldevel.snipe.payload";

    /**
     * 顯示的樣式與外觀參數
     */
    protected WindowSettings settings = null;
    /**
     * 顯示的內容與请求資料 (empty when the window was started without one)
     */
    protected HashMapParcelable payload = null;

    protected BridgeWebView webView = null;

    private FrameLayout contentView = null;

    private ProgressBar progressBar = null;

    /**
     * False from each page start until that page finishes, so it reflects only the latest
     * navigation.
     */
    private boolean pageLoaded = false;
    /**
     * Reported to FusionSDK by the subclasses when the window is destroyed; 0 unless set.
     */
    private int returnStatus = 0;

    /**
     * Keeps the page inside the whitelist and records when a page has loaded.
     */
    private class WindowClient extends BridgeWebView.BridgeClient {

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BaseActivity.this.pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BaseActivity.this.pageLoaded = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads share isAllowed. Returning true makes the WebView drop the navigation
            // and keep the current page.
            if (!isAllowed(request.getUrl())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Older WebViews that predate the request overload call only this string overload, so the
         * whitelist holds there too.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isAllowed(Uri.parse(url))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 由指定的 Context 啟動 Activity
     *
     * @param cls: 視窗類別
     * @param flags: Intent flags
     * @param context: 呼叫端
     * @param parameters: 顯示的樣式與外觀參數
     * @param payload: 顯示的內容與请求資料
     */
    public static void startActivity(Class<?> cls, int flags, Context context, HashMapParcelable parameters, HashMapParcelable payload) {
        // The flags are added to the intent. A caller starting this from a non-Activity context
        // must include FLAG_ACTIVITY_NEW_TASK itself.
        Intent intent = new Intent(context, cls);
        intent.addFlags(flags);
        intent.putExtra(EXTRA_PARAMETERS, parameters);
        intent.putExtra(EXTRA_PAYLOAD, payload);
        context.startActivity(intent);
    }

    /**
     * 網址是否在白名單內 (an empty whitelist allows every host)
     */
    private boolean isAllowed(Uri uri) {
        // Reads settings, so this works only once onCreate has built them.
        List<String> whites = this.settings.getWhites();
        if (whites.isEmpty()) {
            return true;
        }
        // A URL without a host, such as a data: URI, has a null host, which equalsIgnoreCase never
        // matches. Such a URL is blocked unless the list is empty.
        String host = uri.getHost();
        for (String white : whites) {
            if (white.equalsIgnoreCase(host)) {
                return true;
            }
        }
        Log.i(TAG, "# II: BaseActivity::isAllowed: blocked " + uri);
        return false;
    }

    private TextView createOptionalButton(String text, int normalColor, int pressedColor, int gravity, int topMargin) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
        button.setGravity(Gravity.CENTER);
        // The states are checked in order: pressed first, then the empty set, which matches every
        // other state and gives the normal color.
        button.setTextColor(new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} },
                new int[] { pressedColor, normalColor }));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setClickable(true);
        // A 40dp square. topMargin is also given in dp and converted the same way, e.g. 8 places
        // the button 8dp below the top.
        int size = ScreenUtils.dpToPx(this, 40.0F);
        // TOP combined with START or END places the button in that top corner of the root
        // FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | gravity);
        lp.topMargin = ScreenUtils.dpToPx(this, topMargin);
        button.setLayoutParams(lp);
        return button;
    }

    /**
     * 建立視窗內容: title bar, progress bar and web view in a column, with the back and close
     * buttons over its top corners.
     */
    private FrameLayout createContentView() {
        // A FrameLayout root lets the buttons, which are added after the column, draw over it.
        FrameLayout root = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.settings.isShowTitle()) {
            TextView title = new TextView(this);
            title.setText(this.settings.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            title.setGravity(Gravity.CENTER);
            column.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 48.0F)));
        }
        if (this.settings.isShowProgressbar()) {
            // The horizontal style with a max of 100 matches the 0 to 100 values that
            // onProgressChanged reports.
            this.progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            this.progressBar.setMax(100);
            column.addView(this.progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 3.0F)));
        }
        this.webView = new BridgeWebView(this);
        this.webView.setId(getWebViewId());
        // Coming after the fixed-height title and progress bar, a MATCH_PARENT height gives the
        // web view whatever remains of the column.
        column.addView(this.webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.settings.isShowOptionalBack()) {
            TextView back = createOptionalButton("<", this.settings.getOptionalBackStateNormalColor(),
                    this.settings.getOptionalBackStatePressedColor(), Gravity.START, this.settings.getOptionalBackTopMargin());
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionalBack();
                }
            });
            root.addView(back);
        }
        if (this.settings.isShowOptionalClose()) {
            TextView close = createOptionalButton("\u00D7", this.settings.getOptionalCloseStateNormalColor(),
                    this.settings.getOptionalCloseStatePressedColor(), Gravity.END, this.settings.getOptionalCloseTopMargin());
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionalClose();
                }
            });
            root.addView(close);
        }
        return root;
    }

    /**
     * 設定 WebView: JavaScript, the whitelist client and the progress bar. Subclasses register
     * their handlers after calling super.
     */
    protected void setupWebView() {
        // Subclasses that override this must call super, or neither the whitelist client nor the
        // progress updates get installed.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WindowClient());
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // progressBar is null when the settings hide it.
                if (BaseActivity.this.progressBar != null) {
                    // Shown while the page loads, hidden once it reaches 100.
                    BaseActivity.this.progressBar.setProgress(newProgress);
                    BaseActivity.this.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * 變更視窗顯示大小
     *
     * @param newConfig: 裝置設定參數
     */
    protected abstract void updateWindowSize(Configuration newConfig);
    /**
     * 取得 WebView 控制項 ID
     * @return WebView ID
     */
    protected abstract int getWebViewId();
    /**
     * 使用者按下返回鈕
     */
    protected abstract void onOptionalBack();
    /**
     * 使用者按下關閉鈕
     */
    protected abstract void onOptionalClose();
    /**
     * 取得視窗內容的容器
     *
     * @return 視窗容器
     */
    protected View getContentView() {
        // Null until onCreate has built the view tree.
        return this.contentView;
    }

    /**
     * 呼叫頁面的處理器
     */
    public void callHandler(String name, String data, Callback callback) {
        // webView exists only after onCreate, so calling this earlier throws a
        // NullPointerException.
        this.webView.callHandler(name, data, callback);
    }

    public boolean isPageLoaded() {
        return this.pageLoaded;
    }

    public void setReturnStatus(int status) {
        // Only stored here; BaseActivity itself never reads it.
        this.returnStatus = status;
    }

    public int getReturnStatus() {
        return this.returnStatus;
    }

    public void registerEventReceiver(EventReceiver receiver) {
        EventHub.register(receiver);
    }

    public void unregisterEventReceiver(EventReceiver receiver) {
        EventHub.unregister(receiver);
    }

    /**
     * 取得布林值: true for true, "true" or 1; def when the key is absent or null.
     */
    public boolean optBoolean(JSONObject obj, String key, boolean def) {
        // isNull is true both for a missing key and for a JSON null, so either case gives def.
        if (obj.isNull(key)) {
            return def;
        }
        Object value = obj.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Truncated first, so 1 and 1.9 give true, while 0, 0.5 and 2 give false.
            return ((Number) value).intValue() == 1;
        }
        // Case-sensitive: only "true" counts, and "TRUE", "yes" or any other type give false.
        return "true".equals(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent. A missing payload becomes an empty map, while the parameters
        // go to WindowSettings as they are.
        HashMapParcelable parameters = getIntent().getParcelableExtra(EXTRA_PARAMETERS);
        HashMapParcelable payload = getIntent().getParcelableExtra(EXTRA_PAYLOAD);
        this.settings = new WindowSettings(parameters);
        this.payload = payload != null ? payload : new HashMapParcelable();
        // The title bar, if any, is built below, so the window has none of its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters here. createContentView reads settings, requestWindowFeature has to run
        // before setContentView, and setupWebView needs the webView built here.
        this.contentView = createContentView();
        setContentView(getContentView());
        setupWebView();
        // Sized for the current configuration before the page loads; onConfigurationChanged
        // repeats this later.
        updateWindowSize(getResources().getConfiguration());
        setRequestedOrientation(this.settings.getOrientation());
        String url = this.settings.getUrl();
        Log.i(TAG, "# II: BaseActivity::onCreate: " + this.settings.getMethod() + " " + url);
        if ("POST".equalsIgnoreCase(this.settings.getMethod())) {
            // POST sends an empty body. Any other method, or none at all, loads the URL by GET.
            this.webView.postUrl(url, new byte[0]);
        }
        else {
            this.webView.loadUrl(url);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for the changes the manifest declares as handled. Other changes recreate the
        // activity, and onCreate sizes it again.
        updateWindowSize(newConfig);
    }
}
