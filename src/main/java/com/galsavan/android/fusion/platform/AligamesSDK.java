/*
 * Wraps the UC game SDK for the Fusion framework as a lazily created singleton that tracks its
 * lifecycle in SdkState. init loads the game id, orientation and debug flag, then registers the
 * event receiver. If the network is up, it starts SDK initialization through FusionSDK's
 * main-thread runner. The SDK answers through the annotated receiver methods, which move the state
 * and report results to FusionSDK. A login requested before initialization is only recorded, and
 * onInitSuccess replays it. Payment has two steps: buildPaymentJson makes the string to sign, and
 * pay merges the server's returned parameters and the sign into SDKParams; the outcome arrives
 * through order and pay-close events, coordinated by orderSucceeded.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.galsavan.android.common.MainThreadChecker;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.helper.ActivityCallbackHelper;
import com.galsavan.android.fusion.open.helper.InitResponseHelper;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.galsavan.android.fusion.verify.FusionTokenHelper;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AligamesSDK {

    private static final String TAG = "Fusion_" + AligamesSDK.class.getSimpleName();

       /* *****************************************
    *
    * 填写参数
    *
    ******************************************** */

    // UC SDK 游戏 ID
    private int gameId;
    // 支持屏幕方向，默认横屏
    private UCOrientation orientation = UCOrientation.LANDSCAPE;
    // 是否开启测试模式，默认否
    private boolean debugMode = false;

    /**
     * Written at most once by setPullupInfo and read by init; a value stored after init has run
     * does not reach that init.
     */
    private String pullupInfo;


    /* *****************************************
     *
     * 内部变量
     *
     ******************************************** */

    // 开启登录
    private boolean loginPending = false;
    // SDK初始化状态
    private SdkState state = SdkState.StateDefault;

    private AtomicBoolean initRequested = new AtomicBoolean(false);
    /**
     * Set when the order-created event arrives and cleared before each pay call. This lets the
     * pay-close event tell whether a result was already reported.
     */
    private AtomicBoolean orderSucceeded = new AtomicBoolean(false);
    private AtomicBoolean pullupInfoSet = new AtomicBoolean(false);

    /**
     * The order of the constants matters: isInited and isLogined compare ordinals, so a new state
     * must be inserted by rank.
     */
    enum SdkState {
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    }

    public static AligamesSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * True in StateInited, StateLogin and StateLogined, so a login in progress still counts as
     * initialized.
     */
    public boolean isInited() {
        return state.ordinal() >= SdkState.StateInited.ordinal();
    }
    /**
     * Only the last state, StateLogined, passes.
     */
    public boolean isLogined() {
        return state.ordinal() >= SdkState.StateLogined.ordinal();
    }

    private AligamesSDK() {}
    private boolean isDebugMode() { return this.debugMode; }

    /**
     * getAndSet lets exactly one caller win, even across threads. A first call with null still
     * uses up the slot, and every later value is dropped.
     */
    public void setPullupInfo(String info) {

        // 只记录第一个数据
        if(pullupInfoSet.getAndSet(true)) return;

        this.pullupInfo = info;
    }

    /**
     * 初始化 SDK 并载入参数
     * @param activity 当前 activity 实例
     * @param params 自定义参数
     */
    public void init(Activity activity, FusionParameters params) {
        // loadParams must run before initSdk, since ucSdkInit reads gameId and orientation; the
        // pull-up info passed is whatever was stored by this point.
        loadParams(params);
        initSdk(activity, this.pullupInfo);
    }

    /**
     * 阿里游戏 SDK 登录
     * @param activity 当前 activity 实例
     */
    public void login(Activity activity) {

        Log.i(TAG, "#* II: call login");

        // 未完成初始化时，不执行登录操作：记下登录，初始化成功后再登录
        if(state.ordinal() < SdkState.StateInited.ordinal()) {
            // Only a flag is kept, not this activity; the replay in onInitSuccess uses FusionSDK's
            // context instead.
            loginPending = true;
            return;
        }

        if(FusionTools.isNetworkAvailable(activity)) {
            // StateLogin is set before the SDK call. The login events then move it to StateLogined
            // or back to StateInited, and so do exceptions in ucSdkLogin.
            state = SdkState.StateLogin;
            ucSdkLogin(activity);
        } else {
            // With no network the state is left as it was and result 5 is reported, so login can
            // be called again.
            FusionSDK.getInstance().onLoginResult(5, "The network now is unavailable");
        }
    }

    /**
     * 提交游戏数据 SDK
     * @param activity activity 实例
     * @param params 游戏参数
     */
    public void submitExtraData(Activity activity, ExtraParameters params) {

        if(isDebugMode()) {
            Log.d(TAG,"#* DD: Extra Data: " + params.getDataType() + " - " + params.toString());
        }
        Log.i(TAG, "#* II: role create time: " + params.getDataType() + "|" + params.getRoleCreateTime());

// 不是玩家角色信息，则忽略
        if (params.getDataType() == 5
                || (params.getDataType() != 2 && params.getDataType() != 3 && params.getDataType() != 4)) {
            // Only data types 2, 3 and 4 get past this check; type 1 or 5, for example, returns
            // here without submitting anything.
            return;
        }

        // These calls only warn about null or empty fields; they never stop the submission.
        logExtraParam("roleId", params.getRoleId());
        logExtraParam("roleName", params.getRoleName());
        logExtraParam("roleLevel", params.getRoleLevel());
        logExtraParam("zoneId", params.getServerId());
        logExtraParam("zoneName", params.getServerName());
        logExtraParam("roleCreateTime", "" + params.getRoleCreateTime());
        logExtraParam("roleLevelUpTime", "" + params.getRoleLevelUpTime());

// 获取角色数据
        try {
            // An unparsable, empty or null level, such as "Lv10", leaves role_level at 1. Any
            // other exception in this block is swallowed by the outer catch, and nothing is
            // submitted.
            long role_level = 1L;
            try {
                role_level = Long.parseLong(params.getRoleLevel());
            } catch (NumberFormatException e) {}
// roleName 信息，可能不是必填
            String role_name = params.getRoleName();
            if(TextUtils.isEmpty(role_name)) {
                role_name = "RoleName";
            }
// role_createTime 必增加字段，可能不是必填
            long roleCreateTime = params.getRoleCreateTime();

            // Type 2 is accepted with any create time, while types 3 and 4 need a positive
            // roleCreateTime. Example: type 3 with create time 0 is discarded with a warning, but
            // type 2 with 0 is submitted with the current time.
            if(params.getDataType() == 2 || roleCreateTime > 0) {
                // 首次创建时，roleCreateTime 可能为零
                if (roleCreateTime <= 0) {
                    // The times are in seconds, so the fallback divides currentTimeMillis by 1000.
                    roleCreateTime = System.currentTimeMillis() / 1000;
                }
// roleLevelTime 必增字段，可能不是必填
                long roleLevelUpTime = params.getRoleLevelUpTime();
                if (roleLevelUpTime <= 0) {
                    roleLevelUpTime = System.currentTimeMillis() / 1000;
                }

                if(isDebugMode()) {
                    Log.i(TAG, "#* II: role_level: " + role_level);
                    Log.i(TAG, "#* II: role_name: " + role_name);
                    Log.i(TAG, "#* II: role_create_time: " + roleCreateTime);
                    Log.i(TAG, "#* II: role_level_up_time: " + roleLevelUpTime);
                }

                RoleInfo roleInfo = new RoleInfo();
                roleInfo.roleId = params.getRoleId();
                roleInfo.roleName = role_name;
                roleInfo.roleLevel = role_level;
                roleInfo.zoneId = params.getServerId();
                roleInfo.zoneName = params.getServerName();
                roleInfo.roleCreateTime = roleCreateTime;
                roleInfo.roleLevelUpTime = roleLevelUpTime;

                submitRoleData(activity, roleInfo);
            } else {
                Log.w(TAG, "#* WW: Illegal data, discarded");
            }
        } catch (Exception e) {}
    }

    /**
     * 将支付参数组装为符合 SDK 的 单个 json 字符串
     * @param payParameters 支付参数
     * @return 签名字符串
     */
    public String buildPaymentJson(PaymentParameters payParameters) {
        // The account id is taken from the Fusion token only when the token reports success. With
        // no token, a failed one or an empty id, this reports result 11 and returns null.
        String accessUId = null;
        FusionToken fusionToken = FusionSDK.getInstance().getFusionToken();
        if(fusionToken != null && fusionToken.isSuccess()) {
            accessUId = FusionTokenHelper.getAccessUId(fusionToken);
        }
        if(TextUtils.isEmpty(accessUId)) {  // 账户 ID 不能为空
            Log.e(TAG, "#* EE: ACCOUNT_ID parameter error!");

            FusionSDK.getInstance().onPayResult(11, "Payment parameter error!");
            return null;
        }

        long price = payParameters.getPrice();

        // Example: a price of 600 with isFixedPayments false is sent as amount 0.
        if(!payParameters.isFixedPayments()) {  // 非固定金额支付时，金额传 0
            price = 0L;
        }

        JSONObject paymentJson = new JSONObject();
        String paymentJsonStr = null;
        try{
            // The role level is sent under the key grade.
            paymentJson.put("amount", price);
            paymentJson.put("cpOrderId", payParameters.getCpOrderId());
            paymentJson.put("accountId", accessUId);
            paymentJson.put("roleId", payParameters.getRoleId());
            paymentJson.put("roleName", payParameters.getRoleName());
            paymentJson.put("grade", payParameters.getRoleLevel());
            paymentJson.put("serverId", payParameters.getServerId());

            paymentJsonStr = paymentJson.toString();

        }catch (JSONException e){
            // A JSONException leaves paymentJsonStr null, so the caller gets null and nothing is
            // reported here.
            e.printStackTrace();
        }

        return paymentJsonStr;
    }

    /**
     * 启动阿里游戏 SDK 支付
     * @param activity activity 实例
     * @param fusionOrderID Fusion 订单号
     * @param cpOrderID 游戏订单号
     * @param particular 订单详情
     * @param rewritePayParameters 服务端返回的支付参数 json
     * @param sign 签名
     * @param payParameters 支付参数
     */
    public void pay(Activity activity, String fusionOrderID, String cpOrderID, String particular, String rewritePayParameters, String sign, PaymentParameters payParameters) {

        // buildSdkParams returns null for a missing account id, a mismatched server account id or
        // unparsable server JSON; each of these becomes result 11 here.
        SDKParams payParams = buildSdkParams(fusionOrderID, cpOrderID, particular, rewritePayParameters, sign, payParameters);

        if(payParams != null) {
            ucPay(activity, payParams);
        } else {
            FusionSDK.getInstance().onPayResult(11, "构建支付参数错误!");
        }

    }

    /**
     * 注销当前账户
     * @param activity activity 实例
     */
    public void logout(Activity activity) {
        // The logout outcome arrives later through events 13 and 14. SDK exceptions here are only
        // printed.
        ucSdkLogout(activity);
    }


    /**
     * 退出游戏
     * @param activity activity 实例
     */
    public void exit(Activity activity) {
        // The exit outcome arrives later through events 15 and 16.
        ucSdkExit(activity);
    }

    // 载入初始化相关参数
    private void loadParams(FusionParameters params) {

        // These three values are overwritten on every init, unlike pullupInfo, which is kept from
        // the first setPullupInfo.
        debugMode = params.getBoolean("fusion_debug_mode");
        gameId = params.getInt("UCGameId");

        String orientationStr = params.getString("UCOrientation");
        // Only PORTRAIT, in any letter case, selects portrait; any other value, including null,
        // gives landscape.
        if ("PORTRAIT".equalsIgnoreCase(orientationStr)) {
            orientation = UCOrientation.PORTRAIT;
        } else {
            orientation = UCOrientation.LANDSCAPE;
        }

    }


    /* *****************************************
     *
     * SDK交互接口
     *
     ******************************************** */

    private void initSdk(Activity activity, String pullupInfo) {

        Log.i(TAG, "#* II: initSDK");
        // StateIniting holds until event 1 or 2, or a missing-activity exception in ucSdkInit,
        // changes it. It also holds while the offline dialog is shown, so logins during that time
        // stay pending.
        state = SdkState.StateIniting;

        /**
         * 设置 activity 回调：返回键时退出 SDK，销毁时注销事件接收器。
         */
        FusionSDK.getInstance().setActivityCallback(new ActivityCallbackHelper() {

            @Override
            public void onBackPressed() {

                super.onBackPressed();

                // The base back handling always runs first; the UC exit call is added only when
                // the app id is 1037.
                if(FusionSDK.getInstance().getAppId() == 1037) {
                    ucSdkExit(FusionSDK.getInstance().getContext());
                }

            }

            @Override
            public void onDestroy() {

                super.onDestroy();

                // The receiver is cleared after unregistering, so a repeated onDestroy does
                // nothing. A later init registers it again.
                if(eventReceiver != null) {
                    UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
                    eventReceiver = null;
                }
            }
        });

        Log.i(TAG, "#* II: ucNetworkAndInitUCGameSDK");
        // eventReceiver is restored from sdkEventReceiver because onDestroy sets it to null. It is
        // registered before the init call, so the init events have a receiver.
        eventReceiver = sdkEventReceiver;
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        checkNetworkAndInit(pullupInfo);
    }


    /**
     * SDK初始化之前检测网络
     */
    private void checkNetworkAndInit(final String pullUpInfo) {
        // When offline, only the dialog is shown and init is not started. Neither button calls
        // ucSdkInit, so the state stays StateIniting.
        if(!FusionTools.isNetworkAvailable(FusionSDK.getInstance().getContext())) {// 未联网

            AlertDialog.Builder ab = new AlertDialog.Builder(FusionSDK.getInstance().getContext());
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            FusionSDK.getInstance().getContext().startActivityForResult(intent, 0);
                        }
                    });
            ab.setNegativeButton("退出",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Exit ends the whole process at once.
                            System.exit(0);
                        }
                    });
            ab.show();
        } else {
            FusionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ucSdkInit(pullUpInfo);
                }
            });
        }
    }

    /**
     * UCSDK initSdk
     */
    private void ucSdkInit(String pullUpInfo) {

        Log.i(TAG, "#* II: ucSdkInit: " + pullUpInfo);

        // A pull-up info value is added to the parameters only when it is non-empty.
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(gameId);
        gameParamInfo.setOrientation(orientation);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);

        if(!TextUtils.isEmpty(pullUpInfo)) {
            sdkParams.put("pullup_info", pullUpInfo);
        }

        // A normal return does not mean success; events 1 or 2 report the result later. Only a
        // missing activity is handled here: it resets the state and reports init response code 2.
        try {
            UCGameSdk.defaultSdk().initSdk(FusionSDK.getInstance().getContext(), sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            state = SdkState.StateDefault;
            FusionSDK.getInstance().onInitResponse(2, InitResponseHelper.ZoneInitResponseFactory(true));
        }
    }

    /**
     * UCSDK 登录接口
     */
    private void ucSdkLogin(Activity activity) {

        Log.i(TAG, "#* II: ucSdkLogin");

        try {
            // Either exception undoes the StateLogin set by login, moving back to StateInited, and
            // reports code 5 with the exception message.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            state = SdkState.StateInited;
            FusionSDK.getInstance().onLoginResult(5, e.getMessage());
        } catch (AliNotInitException e) {
            e.printStackTrace();
            state = SdkState.StateInited;
            FusionSDK.getInstance().onLoginResult(5, e.getMessage());
        }
    }

    /**
     * UCSDK 提交角色信息
     */
    private void submitRoleData(Activity activity, RoleInfo roleInfo) {

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleInfo.roleId);
        sdkParams.put("roleName", roleInfo.roleName);
        sdkParams.put("roleLevel", roleInfo.roleLevel);
        // The create time in seconds goes in as roleCTime, and the level as a long.
        sdkParams.put("roleCTime", roleInfo.roleCreateTime);
        sdkParams.put("zoneId", roleInfo.zoneId);
        sdkParams.put("zoneName", roleInfo.zoneName);

        Log.i(TAG, "#* II: role: " + roleInfo.roleId + "|" + roleInfo.roleName + "|" + roleInfo.roleLevel + "|" + roleInfo.roleCreateTime + "|" + roleInfo.zoneId + "|" + roleInfo.zoneName);

        // SDK exceptions are only printed; no result is reported for role submission.
        try {
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    private void ucSdkLogout(Activity activity) {
        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    void ucPay(Activity activity, SDKParams payParams) {

        try {
            // The flag is cleared before the SDK call, so a success from an earlier order cannot
            // hide a user exit from this one.
            orderSucceeded.set(false);
            UCGameSdk.defaultSdk().pay(activity, payParams);
        } catch (AliLackActivityException e) {
            FusionSDK.getInstance().onPayResult(11, "The activity is missing");
            e.printStackTrace();
        } catch (AliNotInitException e) {
            FusionSDK.getInstance().onPayResult(11, "The SDK is not inited");
            e.printStackTrace();
        }
    }

    /**
     * exitSDK
     */
    private void ucSdkExit(Activity activity) {
        try {
            Log.i(TAG, "#* II: ucSdkExit");
            // Any exception is printed and dropped, so in that case no exit result is reported.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 构建阿里游戏专用的支付参数：将服务端返回的 json 参数逐项放入，并加入签名
     * @param fusionOrderID Fusion 订单号
     * @param cpOrderID 游戏订单号
     * @param particular 订单详情
     * @param rewritePayParameters 服务端返回的支付参数 json
     * @param sign 签名
     * @param params 付款参数
     * @return SDK 付款参数，构建失败时为 null
     */
    private SDKParams buildSdkParams(String fusionOrderID, String cpOrderID, String particular, String rewritePayParameters, String sign, PaymentParameters params) {

        String accessUId = null;
        FusionToken fusionToken = FusionSDK.getInstance().getFusionToken();
        if(fusionToken != null && fusionToken.isSuccess()) {
            accessUId = FusionTokenHelper.getAccessUId(fusionToken);
        }

        // Unlike buildPaymentJson, this reports nothing itself; pay turns the null into result
        // 11.
        if(TextUtils.isEmpty(accessUId)) {  // 账户 ID 不能为空
            Log.e(TAG, "# EE: ACCOUNT_ID parameter error (code: 1)!");
            return null;
        }


        SDKParams payParams = new SDKParams();

        try {
            // Unparsable rewritePayParameters throws, and the catch returns null.
            JSONObject extraData = new JSONObject(rewritePayParameters);

            if(extraData.has("accountId")) {  // 服务端返回了账户 ID
                String rv_account = extraData.getString("accountId");
                // The comparison ignores case, so ABC and abc match. A reply without accountId
                // skips the check entirely.
                if(!accessUId.equalsIgnoreCase(rv_account)) {     // 服务器传过来的账户 ID 不同
                    Log.e(TAG, "# EE: 当前 ACCOUNT_ID 和服务端返回的 ACCOUNT_ID 不匹配");
                    return null;
                }
            }

            // Every server key is copied into the SDK parameters as a string.
            Iterator<String> it = extraData.keys();
            while(it.hasNext()) {
                String key = it.next();
                if(extraData.has(key)) {
                    payParams.put(key, extraData.getString(key));
                }
            }

            // sign is put last, so it replaces any sign key the server sent.
            payParams.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return payParams;
    }


    private void logExtraParam(String key, String value) {

        // Null and empty values get separate warnings; a non-empty value logs nothing.
        if(value == null) Log.w(TAG, "# WW: Extra Parameter [" + key + "] -> null");
        else if(TextUtils.isEmpty(value)) Log.w(TAG, "# WW: Extra Parameter [" + key + "] -> ''");
    }

    private void onInitSuccess() {
        // The state must reach StateInited before the pending login below, or login would only
        // mark the login as pending again.
        state = SdkState.StateInited;

        Log.i(TAG, "# II: AliGamesSDK 初始化成功");

        // A failure while reporting is only printed, so the pending login still runs.
        try {
            InitResponse initResponse = InitResponseHelper.ZoneInitResponseFactory(true);
            FusionSDK.getInstance().onInitResponse(1, initResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 如果需要登录，则执行登录操作
        if(loginPending) {
            loginPending = false;

            // The replay uses FusionSDK's context, not the activity passed to the earlier login
            // call.
            login(FusionSDK.getInstance().getContext());
        }
    }


    /**
     * Holder that submitExtraData fills after applying defaults and that submitRoleData reads.
     */
    private class RoleInfo {
        String roleId;
        String roleName;
        long roleLevel;
        String zoneId;
        String zoneName;
        long roleCreateTime;
        long roleLevelUpTime;
    }

    /**
     * INSTANCE is created once, when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final AligamesSDK INSTANCE = new AligamesSDK();
    }

    /**
     * SDK事件回调接口实现
     */
    SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        // Each method handles the event number in its Subscribe annotation. Init success is moved
        // to the main thread if it arrives elsewhere, while the other handlers call
        // MainThreadChecker.check instead.
        @Subscribe(event = 1)
        private void onInitSucc() {
            if(MainThreadChecker.isMainThread()) {
                onInitSuccess();
            } else {
                FusionSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onInitSuccess();
                    }
                });
            }
        }

        @Subscribe(event = 2)
        private void onInitFailed(final String msg) {

            MainThreadChecker.check();
            // Resets to StateDefault, so isInited is false and login does nothing until init runs
            // again.
            state = SdkState.StateDefault;


            Log.e(TAG, "# EE: AliGamesSDK 初始化失败");
            // Failure reports init response code 2, the same code ucSdkInit uses for a missing
            // activity.
            InitResponse initResponse = InitResponseHelper.ZoneInitResponseFactory(true);
            FusionSDK.getInstance().onInitResponse(2, initResponse);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {

            MainThreadChecker.check();
            // StateLogined makes isLogined true, and the sid becomes the payload of login result
            // 4.
            state = SdkState.StateLogined;

            FusionSDK.getInstance().onLoginResult(4, sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {

            MainThreadChecker.check();
            // Back to StateInited so login can be called again.
            state = SdkState.StateInited;

            FusionSDK.getInstance().onLoginResult(5, msg);

        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {

            MainThreadChecker.check();

            Log.i(TAG, "# II: 此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准");

            // Event 7 means only that an order was created, and it is reported as code 10. The
            // flag keeps the later pay-close event from also reporting failure.
            if(orderInfo != null) {
                orderSucceeded.set(true);

                Log.i(TAG, "# II: 订单生成成功");

                FusionSDK.getInstance().onPayResult(10, "ucsdk pay success.");
            } else {
                Log.i(TAG, "# II: 订单生成失败");

                FusionSDK.getInstance().onPayResult(11, "ucsdk pay failed.");
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {

            MainThreadChecker.check();

            Log.i(TAG, "# II: 支付界面关闭");

            // Example: the user closes the pay screen before an order is created, so the flag is
            // false and code 11 is reported. After event 7 the flag is true, so nothing more is
            // reported and the flag is reset for the next payment.
            if(!orderSucceeded.get()) {
                String orderId = orderInfo.getOrderId();
                float amount = orderInfo.getOrderAmount();
                int payWay = orderInfo.getPayWay();

                String str = "" + amount + "," + orderId + "," + payWay;

                FusionSDK.getInstance().onPayResult(11, "The user is exit.");
            } else {
                orderSucceeded.set(false);
            }

        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {

            MainThreadChecker.check();
            // Logout success and failure are reported with codes 8 and 9.
            FusionSDK.getInstance().onLogout(8, "注销成功");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {

            MainThreadChecker.check();
            FusionSDK.getInstance().onLogout(9, "注销失败");
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {

            MainThreadChecker.check();
            Log.i(TAG, "# II: AliGamesSDK 退出程序 " + msg);

            // Events 15 and 16 answer the exit call with true and false.
            FusionSDK.getInstance().onExitResult(true);
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {

            MainThreadChecker.check();
            Log.i(TAG, "# II: AliGamesSDK 取消退出 " + msg);

            FusionSDK.getInstance().onExitResult(false);
        }

    };

    /**
     * The receiver itself, kept while onDestroy clears eventReceiver.
     */
    private final SDKEventReceiver sdkEventReceiver = eventReceiver;

}
