/*
 * Links the Cocos2d-x JavaScript game to the Fusion SDK. Static entry points take pipe-separated
 * role and payment strings from script, keep them in static fields and pass them to the SDK. A
 * listener instance receives the SDK's init, login, auth, pay, logout, exit and account-switch
 * callbacks. gameSDKInit registers the listener; a successful init starts login; a successful auth
 * stores the token and key, then tells the script to load the game through eval. Role fields set
 * from script feed both the role reports and payments.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FusionSDKListener implements IFusionSDKListener{
    /**
     * Passed to every toast and SDK call here, so it must be assigned before gameSDKInit or any
     * script entry point runs.
     */
    public static Activity MainActivity;
    public  static     String            TAG                     = "";                //TAG
    public static String mProductID = "";
    public static String mProductName = "";
    public static String mProductDescription = "";     //描述
    public static String mAmount = "";                  //金额
    /**
     * Sent as the extension of each payment; replaced by the fifth part of PayInfo's input.
     */
    public static String mExtension = "Extension";     //游戏透传字段

    // 游戏数据
    public static String mServerID = "1";          //实际的服数字ID，如1，2，3
    public static String mServerName = "游戏一区-xyz";    //服的实际名称
    public static String mGameRoleID = "123456";     //游戏角色 的唯一ID
    public static String mGameRoleName = "张三";   //游戏角色实际名称
    public static String mGameRoleLevel = "60";       //角色等级
    public static String mGameRoleSociaty = "决战天下";   //角色帮派
    /**
     * Seconds since the epoch, set by setRoleCreateTime; stays 0 until then.
     */
    public static long mRoleCreateTime = 0;
    public static long mRoleLvUpTime = 0;

    /**
     * The cast requires the current context to be a Cocos2dxActivity.
     */
    private static Cocos2dxActivity getCtx() {
        return (Cocos2dxActivity) Cocos2dxActivity.getContext();
    }

    /**
     * The script is queued to the GL thread with runOnGLThread, so eval returns before the script
     * has run.
     */
    public static void eval(final String script) {
        getCtx().runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    //返回当前应用ID
    public static String getAppID(){
        // Concatenating with an empty string turns getAppId's result into a String.
        return "" + FusionSDK.getInstance().getAppId();
    }

    public static void gameSDKInit(){
        // Registers a new instance, not the one getInstance() returns, so the two may be different
        // objects.
        FusionSDK.getInstance().setSDKListener(new FusionSDKListener());
    }

    private void gameSDKExitGame(){
        // Reports the current role with data type 5, which the switch in gameSDKRefreshRoleInfo
        // gives no timestamps.
        gameSDKRefreshRoleInfo(5);
    }

    public static void setRoleGameInfo(String data){
        // split takes a regex, so "[|]" matches a literal pipe; "1|Zone|42|Name|60|Guild" fills
        // the six role fields in order. Trailing empty parts are dropped, so "1|Zone|42|Name|60|"
        // gives five parts. It then throws at listdata[5] among the toasts, before any field is
        // assigned.
        String[] listdata = data.split("[|]");
        Toast.makeText(MainActivity,data, Toast.LENGTH_SHORT).show();
        Toast.makeText(MainActivity,listdata[0], Toast.LENGTH_SHORT).show();
        Toast.makeText(MainActivity,listdata[1], Toast.LENGTH_SHORT).show();
        Toast.makeText(MainActivity,listdata[2], Toast.LENGTH_SHORT).show();
        Toast.makeText(MainActivity,listdata[3], Toast.LENGTH_SHORT).show();
        Toast.makeText(MainActivity,listdata[4], Toast.LENGTH_SHORT).show();
        Toast.makeText(MainActivity,listdata[5], Toast.LENGTH_SHORT).show();
        mServerID = listdata[0];
        mServerName = listdata[1];
        mGameRoleID = listdata[2];
        mGameRoleName = listdata[3];
        mGameRoleLevel = listdata[4];
        mGameRoleSociaty = listdata[5];
    }

    public static void setRoleCreateTime(String data){
        // Parses in the device's default time zone; parsed millis 1700000000123 divided by 1000
        // stores 1700000000. A parse failure only prints the trace and keeps the previous value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            mRoleCreateTime = formatter.parse(data).getTime()/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static void setRoleLevelUpTime(String data){
        // Same parse as setRoleCreateTime; it also logs the stored seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            mRoleLvUpTime = formatter.parse(data).getTime()/1000;
            Log.i(TAG, "mRoleLvUpTime " + mRoleLvUpTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the report from the current static role fields and submits it against MainActivity.
     */
    public static void gameSDKRefreshRoleInfo(int dataType){
        final ExtraParameters pm = new ExtraParameters();
        pm.setDataType(dataType);

        pm.setServerId(mServerID);
        pm.setServerName(mServerName);
        pm.setRoleId(mGameRoleID);
        pm.setRoleName(mGameRoleName);
        pm.setRoleLevel(mGameRoleLevel);
        pm.setRoleSociaty(mGameRoleSociaty);

        // Type 2 carries only the creation time. Type 3 carries creation time and, by falling
        // through into case 4, the level-up time. Type 4 carries only the level-up time, and any
        // other type carries neither.
        switch (dataType) {
            case 2:
                pm.setRoleCreateTime(mRoleCreateTime);
                break;
            case 3:
                pm.setRoleCreateTime(mRoleCreateTime);
                // 继续设置升级时间
            case 4:
                pm.setRoleLevelUpTime(mRoleLvUpTime);
                break;
            default:
                break;
        }
        FusionSDK.getInstance().submitExtraData(MainActivity, pm);
    }

    //返回登录认证的Token
    public static String getToken(){
        return mToken;
    }

    //返回登录认证的uKey
    public static String getKey(){
        return mKey;
    }

    /**
     * Created on the first getInstance() call, without locking.
     */
    private static FusionSDKListener mInstance;

    public static FusionSDKListener getInstance(){
        if(mInstance == null){
            mInstance = new FusionSDKListener();
        }
        return mInstance;
    }

    private FusionSDKListener(){

    }

    public static void PayInfo(String info){
        // Expects five parts: product id, name, description, amount, extension, e.g. "p1|Gem|100
        // gems|600|ext". Fields are assigned in order, so with only three parts the first three
        // change before [3] throws, and no payment is made.
        String[] listdata = info.split("[|]");
        mProductID = listdata[0];
        mProductName = listdata[1];
        mProductDescription = listdata[2];
        mAmount = listdata[3];
        mExtension = listdata[4];
        // Requests a payment with fixed payments set to false.
        gameSDKPay(false);
    }

    private static void gameSDKPay(boolean fixed){
        final PaymentParameters pm = new PaymentParameters();
        // The order id is a 17-digit yyyyMMddHHmmssSSS timestamp, so two payments in the same
        // millisecond get the same id.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        String timeNow = sDateFormat.format(new Date());
        mCpOrderID = timeNow;
        pm.setCpOrderId(mCpOrderID);
        pm.setProductId(mProductID);
        pm.setProductName(mProductName);
        pm.setProductDesc(mProductDescription);
        // Long.valueOf accepts only an integer string: "600" works, but "6.00" throws
        // NumberFormatException before pay is requested.
        pm.setPrice(Long.valueOf(mAmount));
        pm.setServerId(mServerID);
        pm.setServerName(mServerName);
        pm.setRoleId(mGameRoleID);
        pm.setRoleName(mGameRoleName);
        pm.setRoleLevel(mGameRoleLevel);
        pm.setExtension(mExtension);
        pm.setFixedPayments(fixed);
        // The parameters are built on the calling thread; only the SDK's pay call is handed to
        // runOnMainThread.
        FusionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 调用支付接口
                FusionSDK.getInstance().pay(MainActivity, pm);
            }
        });
    }

    public static void ExitGame(){
        FusionSDK.getInstance().exit(MainActivity);
    }


    @Override
    public void onInitResponse(int code, InitResponse extras) {
        // Only code 1 counts as success. On success, zone and desc are read from the extension
        // JSON only to be logged, and login starts even if that parse fails.
        if (code != 1) {
            Log.e(TAG, "# EE: SDK 初始化失败");
            Toast.makeText(MainActivity, "初始化失败", Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG, "# II: SDK 初始化成功");
            Toast.makeText(MainActivity, "初始化成功", Toast.LENGTH_SHORT).show();
            String msg = extras.getExtension();
            try {
                JSONObject jsonObject = new JSONObject(msg);
                int zone = jsonObject.optInt("zone", -1);//获取区服
                String desc = jsonObject.optString("desc", "");//获取区服描述
                Log.i(TAG, "# II: ZoneId: " + zone + " Desc: " + desc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            gameSDKLogin();
        }
    }

    @Override
    public void onLoginResponse(int code, String extra) {
        // Codes 4 and 5 only log and show a toast; other codes are ignored.
        switch (code) {
            case 4:
                Log.i(TAG, "# II: 登录成功: " + extra);
                Toast.makeText(MainActivity, "登录成功", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Log.w(TAG, "#* WW: 登录失败，错误描述: " + extra);
                Toast.makeText(MainActivity, "登录失败", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAuthResponse(FusionToken token) {
        // The key and token are stored before eval asks the script to load the game, so getToken
        // and getKey return them when the script asks. Only whether each is null is logged.
        if(token.isSuccess()){
            Log.i(TAG, "# II: 登录认证的数据获取成功");
            mKey = token.getUKey();
            mToken = token.getToken();
            Log.i(TAG, "# II: 登录认证的数据 uKey: " + (mKey != null ? "***" : "null"));
            Log.i(TAG, "# II: 登录认证的数据 Token: " + (mToken != null ? "***" : "null"));
            eval("cc.gamelogin.loadGame()");
        }else{
            Log.e(TAG, "# EE: 登录认证的数据获取失败！");
        }
    }

    //登录认证的Token
    private static String mToken = "";

    //登录认证的uKey
    private static String mKey = "";

    //订单号
    public static String mCpOrderID = "";

    @Override
    public void onPayResponse(int code, String extra) {
        // The toast for code 10 says the final result comes from the server's asynchronous notice;
        // any other code is reported as a failed payment.
        if (code != 10) {
            Log.i(TAG, "# II: 支付失败: " + extra);
            Toast.makeText(MainActivity, "支付失败", Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG, "# II: 已经支付，支付结果以服务端异步通知为准" + extra);
            Toast.makeText(MainActivity, "已经支付，支付结果以服务端异步通知为准", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onLogoutResponse(int code, String extra) {
        // After a logout with code 8, login starts again at once; any other code is only logged.
        if (code != 8) {
            Log.i(TAG, "# II: 注销账号失败， 错误描述: " + extra);
        } else {
            Log.i(TAG, "# II: 注销账号成功: " + extra);
            Toast.makeText(MainActivity, "注销账号成功", Toast.LENGTH_SHORT).show();
            FusionSDK.getInstance().login(MainActivity);
        }
    }

    @Override
    public void onExitResponse(int code, String extra) {
        Log.i(TAG, "# II: onExitResult: " + extra);
        switch (code) {
            // On code 601 the role is reported with type 5, the activity is finished and the
            // process is killed; the report is sent before the kill.
            case 601:
                gameSDKExitGame();
                MainActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                break;

            default:
                break;
        }
    }

    @Override
    public void onSwitchAccount() {
        Log.i(TAG, "# II: 切换账号");
        Toast.makeText(MainActivity, "切换账号", Toast.LENGTH_SHORT).show();
        FusionSDK.getInstance().login(MainActivity);
    }

    /**
     * Called from onInitResponse once init reports success.
     */
    public void gameSDKLogin(){
        FusionSDK.getInstance().login(MainActivity);
    }

}
