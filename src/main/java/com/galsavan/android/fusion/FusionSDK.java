/*
 * Acts as a process-wide singleton through which a game forwards its Application and Activity
 * lifecycle calls and reaches login, payment, exit and order-parameter features.
 * onAppAttachBaseContext loads plugin parameters and metadata from PluginManager and creates
 * application listeners by reflection; most getters read those parameters. init waits until an
 * IFusionSDKListener is registered, then runs a one-time permission check and LazyDevice setup;
 * lazyDeviceListener's handler then calls configure. Whether configure succeeds or fails, it
 * stores zone values and posts initPlugins, which initializes the user and pay plugins and passes
 * their helpers to native code. Public entry points re-post themselves to the main-looper handler
 * when called off the main thread, and plugin results come back through the on*Result methods,
 * which notify every registered SDK listener in registration order.
 */
package com.galsavan.android.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.callback.PermissionCallback;
import com.galsavan.android.common.CommonUtils;
import com.galsavan.android.common.MainThreadChecker;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.event.EventSubscribe;
import com.galsavan.android.fusion.data.InitParams;
import com.galsavan.android.fusion.data.TokenParams;
import com.galsavan.android.fusion.internal.config.CipherConfig;
import com.galsavan.android.fusion.model.InitConfig;
import com.galsavan.android.fusion.model.TokenResult;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IActivityCallback;
import com.galsavan.android.fusion.open.iface.IApplicationListener;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.network.NetworkListener;
import com.galsavan.android.fusion.open.network.SequenceNumber;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.open.utils.FusionAider;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.galsavan.android.fusion.plugin.PayPlugin;
import com.galsavan.android.fusion.plugin.PluginManager;
import com.galsavan.android.fusion.plugin.UserPlugin;
import com.galsavan.android.fusion.request.FusionRequestFactory;
import com.galsavan.android.soloader.SoLoader;
import com.galsavan.android.stats.StatReporter;
import com.galsavan.android.utils.LazyDevice;
import com.galsavan.android.utils.permission.PermissionHelper;
import com.galsavan.android.utils.permission.request.PermissionRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fusion SDK 主入口
 *
 */
public class FusionSDK {
    private static final String TAG = FusionSDK.class.getSimpleName();
    /**
     * Set only by the first successful initialize call. It is the context for configure, the token
     * request and initPlugins, and the fallback target of runOnMainThread; getContext and
     * getMainContext both return it, so both are null before init has started.
     */
    Activity currentActivity;
    /**
     * Assigned in both onAppAttachBaseContext and onAppCreate, so whichever ran last wins.
     */
    private Application application;
    /**
     * Rebuilt from scratch on every onAppAttachBaseContext: proxy listeners first, in metadata
     * order, then the game application listener, and every lifecycle fan-out follows that order.
     */
    private List<IApplicationListener> applicationListeners;
    /**
     * Filled only through setActivityCallback; entries are never removed, so a registered callback
     * receives every later Activity event.
     */
    private List<IActivityCallback> activityCallbacks;
    /**
     * Null until onAppAttachBaseContext runs, so each getter that reads it returns its fallback
     * before then: 0 for app and channel id, "" for the key, null for the auth URL.
     */
    private FusionParameters parameters;
    private Bundle metaData;
    /**
     * Holds no duplicates and no nulls. tryInit uses its size to decide whether init must wait,
     * because init results are delivered only to these listeners.
     */
    private List<IFusionSDKListener> sdkListeners;
    private Handler handler = null;
    /**
     * Null until the first auth result or logout. onLogout and a failed token request replace it
     * with an empty FusionToken instead of null.
     */
    private FusionToken fusionToken = null;
    /**
     * Sent with both the configure request and the token request; it stays "" unless
     * setAccessSdkVersionCode runs first.
     */
    private String accessSdkVersionCode = "";
    /**
     * Extra order parameters.
     */
    private HashMap<String, String> orderExtraParameters = new HashMap<>();
    /**
     * Same storage rules as orderExtraParameters: any value may be stored, but
     * getOrderSignatureExtraParameters drops null or empty ones when copying.
     */
    private HashMap<String, String> orderSignatureExtraParameters = new HashMap<>();
    /**
     * Set when init arrives before any SDK listener. addSDKListener clears it with
     * getAndSet(false), so one delayed init is replayed at most once per delay.
     */
    private AtomicBoolean initDelayed = new AtomicBoolean(false);
    /**
     * Held weakly so a waiting Activity can still be collected; if it has been collected by the
     * time a listener is added, the delayed init is dropped without retry.
     */
    private WeakReference<Activity> delayedActivity = new WeakReference<>(null);
    /**
     * Flipped once by initialize and never reset, so the permission check and LazyDevice setup run
     * at most once per process, no matter how often init is called.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Values from the configure response. Empty or null makes getZoneId and getZoneDesc fall back
     * to the static parameters.
     */
    private String zoneId = null;
    private String zoneDesc = null;

    static {
        // Runs when the class is initialized, so the JNI library is loaded before any native
        // method declared here can be linked and called.
        SoLoader.loadLibrary("fusion-jni");
    }

    /**
     * Reached only through InstanceHolder. checkMainThread here only logs; the handler is bound to
     * the main looper whichever thread first touches getInstance.
     */
    private FusionSDK() {
        Log.i(TAG, "#* II: Fusion SDK Version Code: " + versionCode());
        checkMainThread("constructor");
        handler = new Handler(Looper.getMainLooper());
        sdkListeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        applicationListeners = new ArrayList<>(2);
    }

    /**
     * A name starting with "." is resolved against com.galsavan.android.fusion, so ".Foo" loads
     * com.galsavan.android.fusion.Foo. The class needs an accessible no-arg constructor. Load
     * failures print a stack trace and return null.
     */
    private IApplicationListener createApplicationListener(Application application, String name) {
        // Null or empty names yield null, which callers treat as "no listener".
        if (name == null || FusionTools.isNullOrEmpty(name)) {
            return null;
        }
        if (name.startsWith(".")) {
            name = "com.galsavan.android.fusion" + name;
        }
        IApplicationListener listener = null;
        try {
            Class<?> clazz = Class.forName(name);
            listener = (IApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return listener;
    }

    /**
     * With no SDK listener yet, the activity is parked and addSDKListener replays init once a
     * listener arrives; otherwise initialization proceeds at once.
     */
    private void tryInit(Activity activity) {
        if (sdkListeners.size() <= 0) {
            Log.w(TAG, "#* WW: init must be delayed");
            // delay call init
            delayedActivity = new WeakReference<>(activity);
            initDelayed.set(true);
        } else {
            initialize(activity);
        }
    }

    /**
     * Nulls and duplicates are not added. A null listener still consumes the delay flag, and the
     * replayed init then finds the list empty, so tryInit parks the activity again: the flag ends
     * up set once more and waits for a real listener.
     */
    private void addSDKListener(IFusionSDKListener listener) {
        checkMainThread("set listener inside");
        if (!sdkListeners.contains(listener)) {
            if (listener != null) {
                sdkListeners.add(listener);
            }
        }
        // The flag is cleared before init runs so the replay cannot fire twice; init reaches
        // tryInit, which now sees a listener and calls initialize.
        if (initDelayed.getAndSet(false)) {
            Activity activity = delayedActivity.get();
            if (activity != null) {
                Log.i(TAG, "#* II: delayed call init");
                init(activity);
            }
        }
    }

    /**
     * Returns false and logs instead of throwing. Public entry points use false to re-post
     * themselves through runOnMainThread; the constructor and addSDKListener ignore the result.
     */
    private boolean checkMainThread(String s) {
        if (!MainThreadChecker.isMainThread()) {
            Log.e(TAG, "#* EE: [" + s + "] 必须在主线程中执行！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * getAndSet(true) makes only the first caller store the activity and start the permission
     * check; later calls, even with another activity, do nothing.
     */
    private void initialize(Activity context) {
        if (!initStarted.getAndSet(true)) {
            this.currentActivity = context;
            checkPermissionsAndInit(context);
        }
    }

    private void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    private void initLazyDevice(Activity context) {
        LazyDevice.getInstance()
                .initialize(context);
    }

    private void setZoneDesc(String zoneDesc) {
        this.zoneDesc = zoneDesc;
    }

    /**
     * When event 65281 reaches its subscribed method, configuration is requested and a start is
     * reported, both using currentActivity as set by initialize.
     */
    FusionEventHandler lazyDeviceListener = new FusionEventHandler() {
        @EventSubscribe(event = 65281)
        void onLazyDeviceReady(String deviceId) {
            FusionSDK.configure(currentActivity);
            StatReporter.reportStart(currentActivity);
        }
    };

    /**
     * Both callbacks end in initOnMainThread, so plugins are initialized even when the config
     * request fails; failure only blanks the zone values. An exception thrown while building or
     * posting the request is caught and ignored, in which case neither callback runs and
     * initPlugins is not posted from here.
     */
    public static void configure(final Activity context) {
        Log.i(TAG, "#* II: configure");
        try {
            // An earlier config request is cancelled before a new sequence number is registered in
            // the same group, so only the latest config request stays pending.
            SequenceNumber.getInstance().cancelRequest(SequenceNumber.GROUP_CONFIGURE_REQUEST);
            // Ints are turned into strings with "" +, so before parameters load the app and
            // channel ids are sent as "0" and the key as "".
            InitParams params = new InitParams("" + FusionSDK.getInstance().getAppId(), FusionSDK.getInstance().getAppKey(), "" + FusionSDK.getInstance().getChannelId(), "" + FusionSDK.versionCode(), FusionSDK.getInstance().getAccessSdkVersionCode());
            // Registering the number under the configure group is what lets the next configure
            // call cancel this request through cancelRequest on that group.
            int sn = SequenceNumber.getInstance().getSequenceNumber();
            SequenceNumber.getInstance().addSequenceNumber(sn, SequenceNumber.GROUP_CONFIGURE_REQUEST);
            FusionRequestFactory.postInitConfig(context, sn, params, new NetworkListener() {

                // Not an override; onFinish casts its result to InitConfig and delegates here. The
                // sequence number is removed first so the group no longer counts this request as
                // pending.
                public void handleConfigResult(int reqId, InitConfig config, Bundle extra) {
                    SequenceNumber.getInstance().removeSequenceNumber(reqId);
                    Log.i(TAG, "#* II: configure: finished");
                    // A null or empty zone from the server is stored as is, and getZoneId and
                    // getZoneDesc then fall back to the static parameters.
                    FusionSDK.getInstance().setZoneId(config.getZoneId());
                    FusionSDK.getInstance().setZoneDesc(config.getZoneDesc());
                    FusionSDK.getInstance().initOnMainThread();
                }

                @Override
                public void onError(int reqId, int error, String desc, Bundle extra) {
                    SequenceNumber.getInstance().removeSequenceNumber(reqId);
                    Log.e(TAG, "#* EE: configure: failed");
                    FusionSDK.getInstance().setZoneId("");
                    FusionSDK.getInstance().setZoneDesc("");
                    FusionSDK.getInstance().initOnMainThread();
                }

                @Override
                public void onFinish(int reqId, Object obj, Bundle extra) {
                    handleConfigResult(reqId, (InitConfig) obj, extra);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Posting through the main-looper handler makes initPlugins run on the main thread whatever
     * thread delivered the network callback; currentActivity is read when the runnable runs, not
     * when it is posted.
     */
    private void initOnMainThread() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initPlugins(currentActivity);
            }
        });
    }

    /**
     * All three branches end in initLazyDevice. In the permission branch it runs only from
     * onComplete; onGranted and onDenied just log, so denial alone neither stops nor starts
     * initialization.
     */
    private void checkPermissionsAndInit(final Activity a) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PermissionHelper.hasCheckSelfPermission()) {
                PermissionHelper.checkPermissions(a, new PermissionRequest(new PermissionCallback() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "#* II: CheckPermissions Done: Call Initialize");
                        initLazyDevice(a);
                    }

                    @Override
                    public void onGranted(String... permissions) {
                        Log.i(TAG, "#* II: Necessary Permissions Granted: " + Arrays.toString(permissions));
                    }

                    @Override
                    public void onDenied(String... permissions) {
                        Log.e(TAG, "#* EE: Necessary Permissions Denied: " + Arrays.toString(permissions));
                    }
                }));
            } else {
                Log.i(TAG, "#* II: don't hasCheckSelfPermission");
                initLazyDevice(a);
            }
        } else {
            Log.i(TAG, "#* II: skip");
            initLazyDevice(a);
        }
    }

    /**
     * As in configure, an earlier token request in the same group is cancelled before the new one
     * is registered.
     */
    private void authorize(String response) {
        SequenceNumber.getInstance().cancelRequest(SequenceNumber.GROUP_TOKEN_REQUEST);
        int sn = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sn, SequenceNumber.GROUP_TOKEN_REQUEST);
        // Unlike configure, app and channel id are passed as ints here; response is the login
        // response string handed in by onLoginResult, and the auth URL comes from fusion_auth_url.
        TokenParams params = new TokenParams(getInstance().getAppId(), getInstance().getAppKey(), getInstance().getChannelId(), response, versionCode() + "", accessSdkVersionCode, getInstance().getAuthURL(), null);
        FusionRequestFactory.postTokenRequest(currentActivity, sn, params, new NetworkListener() {

            // Copies each TokenResult field into a new FusionToken and hands it to onAuthResult,
            // which stores it and notifies listeners.
            public void handleTokenResult(int reqId, TokenResult result, Bundle extra) {
                SequenceNumber.getInstance().removeSequenceNumber(reqId);
                onAuthResult(new FusionToken(
                        result.getUKey(), result.getSdkUserId(), result.getSdkUserName(), result.getSdkNickname(),
                        result.getToken(), result.getTime(), result.getExtension()
                ));
            }

            @Override
            public void onError(int reqId, int eid, String emsg, Bundle extra) {
                SequenceNumber.getInstance().removeSequenceNumber(reqId);
                Log.e(TAG, "# EE: authorize failed: " + getInstance().getAuthURL() + " - " + emsg + "(" + eid + ")");
                onAuthResult(new FusionToken());
            }

            @Override
            public void onFinish(int reqId, Object object, Bundle extra) {
                handleTokenResult(reqId, (TokenResult) object, extra);
            }
        });
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first getInstance call, so the
     * private constructor runs exactly once and class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final FusionSDK INSTANCE = new FusionSDK();
    }

    /**
     * Same lazy holder pattern for the shared UserPlugin, created on the first getUserPlugin call.
     */
    private static class UserHolder {
        private static final UserPlugin INSTANCE = new UserPlugin();
    }

    private static UserPlugin getUserPlugin() {
        return FusionSDK.UserHolder.INSTANCE;
    }

    /**
     * Get the global instance of {@link FusionSDK}
     *
     * @return the global instance of {@link FusionSDK}
     */
    @KeepIt
    public static FusionSDK getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static native void f(int result, int requestCode, int taskId);

    /**
     * Passes the user and pay plugin helpers to native code.
     *
     * @param userPlugin A user plugin instance.
     * @param payPlugin  A pay plugin instance.
     */
    public static native void i(FusionPluginUserHelper userPlugin,
                                FusionPluginPayHelper payPlugin);

    /**
     * Implemented in the fusion-jni library.
     */
    public static native void a(String cpOrderId,
                                String userId, String roleId,
                                String paymentAmount, String exchangeRatio,
                                String gameCurrencyName,
                                String orderSign,
                                String extraJsonParams,
                                PaymentParameters callback);

    public static native String s(String value);

    /**
     * Encrypts data for the SDK server: DES with the key and iv of CipherConfig, as hex.
     *
     * @param data the text to encrypt
     * @return the encrypted text, or null when data is empty or encryption fails
     */
    public static String encodeData(String data) {
        return CipherDES.encrypt(data, CipherConfig.key, CipherConfig.iv);
    }

    /**
     * Hands the server's order to the native library, whose a calls the pay plugin that i gave it,
     * through the plugin's protected pay overload: pay(tradeNo, payToken, productName, currency,
     * extraInfo, parameters). For the shipped plugin these are the fusion order id, the game's
     * order id, the order details, the server's pay parameters JSON and the server's sign.
     */
    public static void dispatchPay(String tradeNo, String payToken, String payUrl, String price, String currency,
                                   String productName, String extraInfo, String sign,
                                   PaymentParameters parameters) {
        a(tradeNo, payToken, productName, currency, extraInfo, price, sign, payUrl, parameters);
    }

    /**
     * Get the class version code.
     *
     * @return The class version code.
     */
    @KeepIt
    public static int versionCode() {
        return SdkVersion.getVersionCode();
    }

    /**
     * Same lazy holder pattern for the shared PayPlugin, created on the first getPayPlugin call.
     */
    private static class PayHolder {
        private static final PayPlugin INSTANCE = new PayPlugin();
    }

    /**
     * Get the class version name.
     *
     * @return The class version name.
     */
    @KeepIt
    public static String versionName() {
        return SdkVersion.getVersionName();
    }

    /**
     * The user plugin is initialized before the pay plugin. Native code receives the helpers only
     * when both plugins are helper subclasses; otherwise i is not called. Any exception is printed
     * and not rethrown, so configure's callbacks never see it.
     */
    final void initPlugins(Activity activity) {
        try {
            getUserPlugin().init();
            getPayPlugin().init();
            IPluginUser user = getUserPlugin().getPlugin();
            IPluginPay pay = getPayPlugin().getPlugin();
            if (user instanceof FusionPluginUserHelper && pay instanceof FusionPluginPayHelper) {
                i((FusionPluginUserHelper) user, (FusionPluginPayHelper) pay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static PayPlugin getPayPlugin() {
        return PayHolder.INSTANCE;
    }

    /**
     * When the user plugin supports "exit" the outcome is left to the plugin; otherwise exit
     * counts as confirmed at once, which cancels all pending requests and sends 601 to listeners.
     */
    private void doExit(Activity activity) {
        if (getUserPlugin().isMethodSupported("exit")) {
            getUserPlugin().exit();
        } else {
            FusionSDK.getInstance().onExitResult(true);
        }
    }

    /**
     * Missing parameters or key give "-1". A present value goes through convertToNumber with -1 as
     * the default and is turned back into a string.
     */
    private String getDefaultZoneId() {
        String result = "-1";
        if (parameters != null) {
            if (parameters.contains("fusion_zone_id")) {
                long zoneId = CommonUtils.convertToNumber(parameters.getString("fusion_zone_id"), -1);
                result = String.valueOf(zoneId);
            }
        }
        return result;
    }

    /**
     * False unless the parameters hold fusion_debug_mode.
     */
    private boolean readDebugMode() {
        boolean debug = false;
        if (parameters != null) {
            if (parameters.contains("fusion_debug_mode")) {
                debug = parameters.getBoolean("fusion_debug_mode");
            }
        }
        return debug;
    }

    /**
     * Removes every entry, including ones added by plugins or earlier orders.
     */
    @KeepIt
    public void cleanupOrderExtraParameters() {
        orderExtraParameters.clear();
    }

    @KeepIt
    public void cleanupOrderSignatureExtraParameters() {
        orderSignatureExtraParameters.clear();
    }

    /**
     * 退出游戏
     */
    @KeepIt
    public void exit(final Activity a) {
        // Same dispatch pattern as the other entry points: run directly on the main thread,
        // otherwise post to the handler and run later.
        if (checkMainThread("exit")) {
            doExit(a);
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "# II: fixed exit");
                    doExit(a);
                }
            });
        }
    }

    /**
     * Fusion SDK 内部使用的版本，仅限 Fusion SDK 内部版本管理
     *
     * @return SDK内部版本
     */
    @KeepIt
    public String getAccessSdkVersionCode() {
        return accessSdkVersionCode;
    }

    /**
     * 获取应用ID
     *
     * @return 应用ID
     */
    @KeepIt
    public int getAppId() {
        // Returns 0 when parameters are not loaded or lack the key; configure and authorize then
        // send 0 as the app id.
        if (parameters != null) {
            if (parameters.contains("fusion_app_id")) {
                return parameters.getInt("fusion_app_id");
            }
        }
        return 0;
    }

    /**
     * 获取应用Key
     *
     * @return 应用Key
     */
    @KeepIt
    public String getAppKey() {
        // Returns "" rather than null when the key is absent.
        if (parameters != null) {
            if (parameters.contains("fusion_app_key")) {
                return parameters.getString("fusion_app_key");
            }
        }
        return "";
    }

    /**
     * 获取应用
     *
     * @return 取得当前应用Application实例。
     */
    @KeepIt
    public Application getApplication() {
        return application;
    }

    /**
     * 获取回调认证的URL
     *
     * @return 用于回调认证的URL
     */
    @KeepIt
    public String getAuthURL() {
        // Null here is what makes isAuth false and skips token requests after login.
        if (parameters != null) {
            if (parameters.contains("fusion_auth_url")) {
                return parameters.getString("fusion_auth_url");
            }
        }
        return null;
    }

    /**
     * 获取渠道ID
     *
     * @return 渠道ID
     */
    @KeepIt
    public int getChannelId() {
        // Returns 0 when parameters are not loaded or lack the key.
        if (parameters != null) {
            if (parameters.contains("fusion_channel")) {
                return parameters.getInt("fusion_channel");
            }
        }
        return 0;
    }

    /**
     * 获取应用上下文
     *
     * @return 监控的游戏Activity实例
     */
    @KeepIt
    public Activity getContext() {
        return currentActivity;
    }

    /**
     * 获取游戏会话，用于登录认证
     *
     * @return 游戏会话，用于登录认证
     */
    @KeepIt
    public FusionToken getFusionToken() {
        // May be null before any auth result or logout; callers such as submitExtraData check for
        // null.
        return fusionToken;
    }

    /**
     * 获取应用上下文
     *
     * @return 游戏Context实例
     */
    @KeepIt
    public Context getMainContext() {
        return currentActivity;
    }

    /**
     * 获取元数据变量
     *
     * @return 元数据变量
     */
    @KeepIt
    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取下单接口的扩展参数
     *
     * @return 所有非空下单扩展参数(拷贝)
     */
    @KeepIt
    public HashMap<String, String> getOrderExtraParameters() {
        // Builds a new map, so callers cannot change the stored parameters through it. Entries with
        // null or empty values are left out, e.g. {a=1, b=""} gives {a=1}.
        HashMap<String, String> copy = new HashMap<>();
        for (String key : this.orderExtraParameters.keySet()) {
            String value = this.orderExtraParameters.get(key);
            if (!TextUtils.isEmpty(value)) {
                copy.put(key, value);
            }
        }
        return copy;
    }

    /**
     * 获取下单签名参与的扩展参数
     *
     * @return 所有非空下单签名参与的扩展参数(拷贝)
     */
    @KeepIt
    public HashMap<String, String> getOrderSignatureExtraParameters() {
        // Same filtering as getOrderExtraParameters: a new map without null or empty values, so
        // changing it does not affect the stored entries.
        HashMap<String, String> copy = new HashMap<>();
        for (String key : this.orderSignatureExtraParameters.keySet()) {
            String value = this.orderSignatureExtraParameters.get(key);
            if (!TextUtils.isEmpty(value)) {
                copy.put(key, value);
            }
        }
        return copy;
    }

    /**
     * Returns "" when parameters are not loaded or the key is absent.
     */
    public String getSDKParameter(String string) {
        String result = "";

        if (parameters != null) {
            if (parameters.contains(string)) {
                result = parameters.getString(string);
            }
        }
        return result;
    }

    /**
     * 获取SDK参数
     *
     * @return SDK参数对象
     */
    @KeepIt
    public FusionParameters getSDKParams() {
        return parameters;
    }

    /**
     * Static fallback for getZoneDesc, read from fusion_zone_desc; "" when absent.
     */
    public String getStaticZoneDesc() {
        String result = "";

        if (parameters != null) {
            if (parameters.contains("fusion_zone_desc")) {
                result = parameters.getString("fusion_zone_desc");
            }
        }
        return result;
    }

    /**
     * 获取SDK版本号
     *
     * @return SDK版本号
     */
    @KeepIt
    public String getVersionCode() {
        // Reads the fusion_sdk_version_code parameter as a string; it is separate from the static
        // versionCode(), which comes from SdkVersion.
        String result = "";
        if (parameters != null) {
            if (parameters.contains("fusion_sdk_version_code")) {
                result = parameters.getString("fusion_sdk_version_code");
            }
        }
        return result;
    }

    /**
     * 获取区组简介
     *
     * @return 区组简介
     */
    @KeepIt
    public String getZoneDesc() {
        // The server zone description wins when non-empty; otherwise the static parameter is used.
        if (!TextUtils.isEmpty(zoneDesc)) {
            return zoneDesc;
        }
        return getStaticZoneDesc();
    }

    /**
     * 获取区组ID
     *
     * @return 区组ID
     */
    @KeepIt
    public String getZoneId() {
        // The server zone id wins when non-empty; otherwise getDefaultZoneId, e.g. "-1" when no
        // fusion_zone_id is configured.
        if (!TextUtils.isEmpty(zoneId)) {
            return zoneId;
        } else {
            return getDefaultZoneId();
        }
    }

    /**
     * 初始化
     *
     * @param activity 主界面 Activity 对象
     */
    @KeepIt
    public void init(final Activity activity) {
        // Off the main thread the call is posted and tryInit runs later, so an SDK listener added
        // before the post runs is already seen.
        if (checkMainThread("init")) {
            tryInit(activity);
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "#* II: fixed init");
                    tryInit(activity);
                }
            });
        }
    }

    /**
     * 判断是否需要进一步认证
     *
     * @return 认证URL是否已设置
     */
    @KeepIt
    public boolean isAuth() {
        // True whenever an auth URL is configured; onLoginResult uses it to decide whether to
        // request a token.
        return getAuthURL() != null;
    }

    /**
     * 是否调试模式
     *
     * @return 调试模式标志
     */
    @KeepIt
    public boolean isDebugMode() {
        return readDebugMode();
    }

    /**
     * Case-insensitive "true" or "1" mean required; any other value, such as "yes", or a missing
     * key gives false.
     */
    public boolean isSplashRequired() {
        boolean result = false;
        if (parameters != null) {
            if (parameters.contains("fusion_splash")) {
                String splash = parameters.getString("fusion_splash");
                if ("true".equalsIgnoreCase(splash) || "1".equalsIgnoreCase(splash)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 登录
     */
    @KeepIt
    public void login(Activity activity) {
        // Calls the shared user plugin on the main thread; the login outcome comes back later
        // through onLoginResult.
        if (checkMainThread("login")) {
            getUserPlugin().login();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "# II: fixed login");
                    getUserPlugin().login();
                }
            });
        }
    }

    /**
     * 登出
     */
    @KeepIt
    public void logout(Activity activity) {
        if (checkMainThread("logout")) {
            getUserPlugin().logout();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "# II: fixed logout");
                    getUserPlugin().logout();
                }
            });
        }
    }

    /**
     * Passes the three values unchanged to the native method f.
     */
    public void onActivityFinish(int result, int requestCode, int taskId) {
        f(result, requestCode, taskId);
    }

    /**
     * 回调一个持有的Activity结果
     *
     * @param activity    当前的Activity
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据意图
     */
    @KeepIt
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        // Callbacks are invoked in registration order with the Activity's arguments; the activity
        // itself is not passed on.
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 回调一个持有的Application状态的attachBaseContext方法
     *
     * @param application 当前的Application
     * @param base        基本Context
     */
    @KeepIt
    public void onAppAttachBaseContext(Application application, Context base) {
        // Must run before onAppCreate and before any getter that reads parameters, since it loads
        // them. Listeners are cleared first so a repeated attach does not duplicate them; after
        // parameters and metaData load, listeners are created, and then each gets
        // attachBaseContext in list order.
        Log.i(TAG, "#* II: onAppAttachBaseContext");
        this.application = application;
        applicationListeners.clear();
        PluginManager.getInstance().loadPluginConfig(base);
        parameters = PluginManager.getInstance().getPluginParameters(base);
        metaData = PluginManager.getInstance().getMetaData(base);
        if (metaData.containsKey("fusion_application_proxy")) {
            String names = metaData.getString("fusion_application_proxy");
            if (!TextUtils.isEmpty(names)) {
                // Split on "," without trimming, so ".A,,.B" gives listeners for .A and .B and
                // skips the empty part, while ".A, .B" makes the second name " .B", which does not
                // start with "." and fails to load.
                String[] splits = names.split(",");
                for (String s : splits) {
                    if (!TextUtils.isEmpty(s)) {
                        Log.i(TAG, "# II: add a new application listener: " + s);
                        IApplicationListener listener = createApplicationListener(application, s);
                        // Proxy names that fail to load are skipped without an error log, unlike
                        // the game application below.
                        if (listener != null) {
                            applicationListeners.add(listener);
                        }
                    }
                }
            }
        }
        if (metaData.containsKey("fusion_game_application")) {
            String name = metaData.getString("fusion_game_application");
            // Added after all proxies, so it is the last to receive attachBaseContext and every
            // later lifecycle call.
            IApplicationListener listener = createApplicationListener(application, name);
            if (listener != null) {
                Log.i(TAG, "# II: add a game application listener: " + name);
                applicationListeners.add(listener);
            } else {
                Log.e(TAG, "# EE: add a game application listener: " + name + " failed!");
            }
        }
        for (IApplicationListener al : applicationListeners) {
            al.attachBaseContext(base);
        }
    }

    /**
     * 回调一个持有的Application状态的onConfigurationChanged方法
     *
     * @param application 当前的Application
     * @param newConfig   新的参数
     */
    @KeepIt
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Forwards to each application listener in the order built by onAppAttachBaseContext.
        for (IApplicationListener al : applicationListeners) {
            al.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 回调一个持有的Application状态的onCreate方法
     *
     * @param a 当前的Application
     */
    @KeepIt
    public void onAppCreate(Application a) {
        // Re-stores the application, then calls onCreate on each listener in list order.
        this.application = a;
        for (IApplicationListener al : applicationListeners) {
            al.onCreate();
        }
    }

    /**
     * 认证回调
     *
     * @param token 回调会话
     */
    public void onAuthResult(FusionToken token) {
        // The token is stored before listeners run, so getFusionToken inside onAuthResponse
        // already returns it. Success or failure is logged only in debug mode.
        fusionToken = token;
        if (FusionAider.isDebugMode()) {
            if (token.isSuccess()) {
                Log.d(TAG, "# DD: authorized success");
            } else {
                Log.e(TAG, "# EE: authorization failed");
            }
        }
        for (IFusionSDKListener l : sdkListeners) {
            l.onAuthResponse(token);
        }
    }

    /**
     * 回调一个Activity的按下返回键
     *
     * @param activity 当前的Activity
     */
    @KeepIt
    public void onBackPressed(Activity activity) {
        Log.i(TAG, "#* II: onBackPressed");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /**
     * 回调一个Activity的onConfigurationChanged方法
     *
     * @param activity  当前的Activity
     * @param newConfig 新的参数
     */
    @KeepIt
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * 回调一个Activity的onCreate方法
     */
    @KeepIt
    public void onCreate(Activity obj) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    /**
     * 回调一个Activity的onDestroy方法
     */
    @KeepIt
    public void onDestroy(Activity obj) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    @KeepIt
    public void onExitResult(boolean confirm) {
        // A confirmed exit cancels all pending requests before listeners are told; confirm true
        // sends 601 and false sends 602, each with an empty message.
        if (confirm) {
            SequenceNumber.getInstance().cancelRequestAll();
        }
        for (IFusionSDKListener l : sdkListeners) {
            if (confirm) {
                l.onExitResponse(601, "");
            } else {
                l.onExitResponse(602, "");
            }
        }
    }

    /**
     * 初始化回调
     * @param inResponse 初始化结果
     */
    @KeepIt
    public void onInitResponse(int statusCode, InitResponse inResponse) {
        // inResponse must be non-null, since the log line calls getExtension on it before any
        // listener runs.
        Log.i(TAG, "#* II: onInitResponse: [" + sdkListeners.size() + "] -> " + inResponse.getExtension());
        for (IFusionSDKListener l : sdkListeners) {
            l.onInitResponse(statusCode, inResponse);
        }
    }

    /**
     * 内部登录回调
     * @param code 返回码
     * @param response 内部结果
     */
    @KeepIt
    public void onLoginResult(int code, String response) {
        for (IFusionSDKListener l : sdkListeners) {
            l.onLoginResponse(code, response);
        }
        // Listeners see the login result first; only code 4 with an auth URL configured then
        // starts a token request with the same response string.
        if (code == 4) {
            if (isAuth()) {
                authorize(response);
            }
        }
    }

    /**
     * 内部登出结果
     * @param code 返回码
     * @param response 登出结果
     */
    @KeepIt
    public void onLogout(int code, String response) {
        // The token is reset to an empty FusionToken before listeners run, so getFusionToken
        // inside onLogoutResponse returns the empty token.
        fusionToken = new FusionToken();
        for (IFusionSDKListener l : sdkListeners) {
            l.onLogoutResponse(code, response);
        }
    }

    /**
     * 回调一个Activity的onNewIntent方法
     */
    @KeepIt
    public void onNewIntent(Activity a, Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    /**
     * 回调一个Activity的onPause方法
     */
    @KeepIt
    public void onPause(Activity a) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    /**
     * 内部支付回调
     * @param code 返回码
     * @param response 内部结果
     */
    @KeepIt
    public void onPayResult(int code, String response) {
        for (IFusionSDKListener l : sdkListeners) {
            l.onPayResponse(code, response);
        }
    }

    /**
     * 回调一个Activity的权限请求结果
     *
     * @param activity 当前的Activity
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 批准结果数据
     */
    @KeepIt
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper sees the result before any activity callback, so the permission check
        // started by checkPermissionsAndInit can complete first; it receives the grant results but
        // not the permission names.
        PermissionHelper.onRequestPermissionsResult(activity, requestCode, grantResults);
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 回调一个Activity的onRestart方法
     */
    @KeepIt
    public void onRestart(Activity a) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    /**
     * 回调一个Activity的onResume方法
     */
    @KeepIt
    public void onResume(Activity a) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    /**
     * 回调一个Activity的onStart方法
     */
    @KeepIt
    public void onStart(Activity a) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    /**
     * 回调一个Activity的onStop方法
     */
    @KeepIt
    public void onStop(Activity a) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    /**
     * 内部用户主动登出或切换账号回调
     */
    @KeepIt
    public void onSwitchAccount() {
        for (IFusionSDKListener l : sdkListeners) {
            l.onSwitchAccount();
        }
    }

    /**
     * 回调一个Application状态的onTerminate方法
     *
     * @param a 当前的Application
     */
    @KeepIt
    public void onTerminate(Application a) {
        // All pending requests are cancelled before application listeners get onTerminate.
        SequenceNumber.getInstance().cancelRequestAll();
        for (IApplicationListener al : applicationListeners) {
            al.onTerminate();
        }
    }

    /**
     * 发起支付
     */
    @KeepIt
    public void pay(Activity activity, final PaymentParameters parameters) {
        // For app id 1037 the caller's own PaymentParameters object is changed, before the thread
        // check, so the change is already in place whether pay runs now or after a post.
        if (getInstance().getAppId() == 1037) {
            parameters.setFixedPayments(true);
        }
        if (checkMainThread("pay")) {
            getPayPlugin().pay(parameters);
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "# II: fixed pay");
                    getPayPlugin().pay(parameters);
                }
            });
        }
    }

    /**
     * Runs the action on the main looper after the delay; it is only logged and dropped if the
     * handler is null.
     */
    @KeepIt
    public void postDelayed(Runnable action, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(action, delayMillis);
        } else {
            Log.e(TAG, "# EE: handler is null");
        }
    }

    /**
     * 添加一个扩展参数，该扩展参数会直接用于下单接口，且不参与到签名。
     * 如果需要其参与签名，请使用{@link #putOrderSignatureExtraParameter(String, String)}
     *
     * @param name  参数名
     * @param value 参数值
     */
    @KeepIt
    public void putOrderExtraParameter(String name, String value) {
        // A null or empty value is stored but left out by getOrderExtraParameters, so putting ""
        // for a key hides it from order copies.
        orderExtraParameters.put(name, value);
    }

    /**
     * 添加一个扩展参数，该扩展参数会直接用于下单接口，同时参与到签名。
     *
     * @param name  参数名
     * @param value 参数值
     */
    @KeepIt
    public void putOrderSignatureExtraParameter(String name, String value) {
        orderSignatureExtraParameters.put(name, value);
    }

    /**
     * 移除一个指定参数名的参数
     * @param name 参数名
     * @return 参数值
     */
    @KeepIt
    public String removeOrderExtraParameter(String name) {
        // Returns the removed value, or null when the name was not stored.
        return orderExtraParameters.remove(name);
    }

    /**
     * 移除一个指定参数名的参数
     * @param name 参数名
     * @return 参数值
     */
    @KeepIt
    public String removeOrderSignatureExtraParameter(String name) {
        return orderSignatureExtraParameters.remove(name);
    }

    /**
     * 保证在主线程中运行
     *
     * @param action 需要执行的内容
     */
    @KeepIt
    public void runOnMainThread(Runnable action) {
        // Always posts, even on the main thread, so the action runs after the current message
        // rather than immediately. The Activity fallback is used only if the handler is null; with
        // both null the action is dropped.
        if (handler != null) {
            handler.post(action);
        } else {
            if (currentActivity != null) {
                currentActivity.runOnUiThread(action);
            }
        }
    }

    /**
     * Fusion SDK 内部使用的版本码，仅限 Fusion SDK 内部版本管理
     *
     * @param verCode SDK内部版本号
     */
    @KeepIt
    public void setAccessSdkVersionCode(String verCode) {
        accessSdkVersionCode = verCode;
    }

    /**
     * 设置一个Activity监听。
     */
    @KeepIt
    public void setActivityCallback(IActivityCallback callback) {
        // No main-thread check is made; null and already-registered callbacks are ignored, and
        // there is no way to remove one.
        if (!activityCallbacks.contains(callback)) {
            if (callback != null) {
                activityCallbacks.add(callback);
            }
        }
    }

    /**
     * 设置SDK监听
     */
    @KeepIt
    public void setSDKListener(final IFusionSDKListener listener) {
        Log.i(TAG, "#* II: set listener");
        // Adding the listener may replay a delayed init, so this can also start initialization.
        if (checkMainThread("set listener")) {
            addSDKListener(listener);
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "#* II: fixed set listener");
                    addSDKListener(listener);
                }
            });
        }
    }

    @KeepIt
    public void submitExtraData(Activity activity, final ExtraParameters parameters) {
        // The stat report uses the token's uKey only for a successful token, else "". Its
        // exceptions are swallowed so the plugin submit below always runs.
        if (FusionAider.isDebugMode()) {
            Log.d(TAG, "# DD: Extra: " + parameters.toString());
        }
        try {
            StatReporter.reportRoleData(fusionToken != null && fusionToken.isSuccess() ? fusionToken.getUKey() : "", parameters);
        } catch (Exception e) {
        }
        if (checkMainThread("submit")) {
            getUserPlugin().submitExtra(parameters);
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "# II: fixed submit");
                    getUserPlugin().submitExtra(parameters);
                }
            });
        }
    }

    @KeepIt
    public void switchLogin(Activity activity) {
        // Same main-thread dispatch as login; the plugin decides what switching does and reports
        // back through the result methods.
        if (checkMainThread("switch")) {
            getUserPlugin().switchLogin();
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "# II: fixed switch");
                    getUserPlugin().switchLogin();
                }
            });
        }
    }
}
