/*
 * Builds the parameter maps for the SDK's server calls and hands each map to a response helper
 * that posts it. Each public method creates a helper from the caller's context and sequence
 * number, attaches the UI listener and fills a String map with app, order, role or device fields.
 * It then signs the map with signParams and adds the version codes through putVersionCodes. The
 * sign is computed at the moment it is put, so it covers only the keys already in the map;
 * anything added afterwards is sent unsigned. If building the map throws, the exception is printed
 * and the request is skipped.
 */
package com.galsavan.android.fusion.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.data.InitParams;
import com.galsavan.android.fusion.data.OrderInfo2;
import com.galsavan.android.fusion.data.PayInfo;
import com.galsavan.android.fusion.data.TokenParams;
import com.galsavan.android.fusion.response.OrderNetworkHelper;
import com.galsavan.android.fusion.response.ReportNetworkHelper;
import com.galsavan.android.fusion.response.TimeNetworkHelper;
import com.galsavan.android.fusion.response.UserNetworkHelper;
import com.galsavan.android.fusion.response.VoidResponseHelper;
import com.galsavan.android.fusion.response.ZoneNetworkHelper;
import com.galsavan.android.fusion.model.InitConfig;
import com.galsavan.android.fusion.model.PayDataResult;
import com.galsavan.android.fusion.model.TimeResult;
import com.galsavan.android.fusion.model.TokenResult;
import com.galsavan.android.fusion.open.network.NetworkListener;
import com.galsavan.android.fusion.utils.HashAlgorithms;
import com.galsavan.android.utils.LazyDevice;
import com.galsavan.android.utils.NamedHashMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FusionRequestFactory {
    private static final String logTag = "Fusion_" + FusionRequestFactory.class.getSimpleName();

    // MD5 over the key-sorted "key=value&" pairs followed by the given suffix
    private static String signParams(HashMap<String, String> mParams, String postScript, String tag) {
        // Sorting the keys uses String natural order, so the signed text does not depend on the
        // HashMap's iteration order.
        Object[] keys = mParams.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            // Example: {channelid=3, appid=7} with the suffix "key=K" gives
            // "appid=7&channelid=3&key=K". A null value is appended as the text "null".
            sb.append(keys[i]).append("=").append(mParams.get(keys[i])).append("&");
        }
        sb.append(postScript);
        // The MD5 of the whole joined text becomes the value that callers store under "sign".
        return HashAlgorithms.md5(sb.toString());
    }

    /**
     * Posts the init fields to the config endpoint through a ZoneNetworkHelper; no extra Bundle is
     * attached.
     */
    public static void postInitConfig(final Context context, int sequenceNumber, InitParams params, NetworkListener<InitConfig> dataListener) {
        ZoneNetworkHelper helper = new ZoneNetworkHelper(context, sequenceNumber);
        helper.setExtra(null);
        helper.setUiDataListener(dataListener);

        final HashMap<String, String> mParams = new HashMap<>();
        try {
            // Concatenating with "" turns an int into its digits and a null object into "null", so
            // these entries are never Java null. The device getters below are stored exactly as
            // they return.
            mParams.put("appid", "" + params.getAppId());
            mParams.put("channelid", "" + params.getChannelId());
            mParams.put("cid", "" + LazyDevice.getInstance().getChannelId());
            mParams.put("pcid", "" + LazyDevice.getInstance().getChannel());
            mParams.put("muuid", LazyDevice.getInstance().getBrand());
            mParams.put("iuuid", LazyDevice.getInstance().getModel());
            mParams.put("imei", LazyDevice.getInstance().getDeviceId(context));
            mParams.put("network", LazyDevice.getInstance().getOperator(context));
            // These nine entries are all that the init sign covers.
            mParams.put("mode", LazyDevice.getInstance().getUniqueId());

            //签名验证
            mParams.put("sign", "" + signParams(mParams, "key=" + params.getAppKey(), "init"));

            //通知服务器端当前 SDK 的版本号
            putVersionCodes(mParams, params.getFusionVersionCode(), params.getAccessVersionCode());

            // The version codes are in the map that is sent here, but they are not part of the
            // sign.
            helper.sendPostRequest("http://sdk-server.example/init/config", mParams);
        } catch (final Exception e) {
            // If an exception is thrown before sendPostRequest, for example because params is
            // null, the request is skipped and nothing in this method calls dataListener.
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields and sign as postInitConfig to the start statistics endpoint, through a
     * helper whose listener is typed for Void.
     */
    public static void postStatStart(final Context context, int sequenceNumber, InitParams params, NetworkListener<Void> dataListener) {
        VoidResponseHelper helper = new VoidResponseHelper(context, sequenceNumber);
        helper.setExtra(null);
        helper.setUiDataListener(dataListener);

        final HashMap<String, String> mParams = new HashMap<>();
        try {
            mParams.put("appid", "" + params.getAppId());
            mParams.put("channelid", "" + params.getChannelId());
            mParams.put("cid", "" + LazyDevice.getInstance().getChannelId());
            mParams.put("pcid", "" + LazyDevice.getInstance().getChannel());
            mParams.put("muuid", LazyDevice.getInstance().getBrand());
            mParams.put("iuuid", LazyDevice.getInstance().getModel());
            mParams.put("imei", LazyDevice.getInstance().getDeviceId(context));
            mParams.put("network", LazyDevice.getInstance().getOperator(context));
            mParams.put("mode", LazyDevice.getInstance().getUniqueId());

            //签名验证
            mParams.put("sign", "" + signParams(mParams, "key=" + params.getAppKey(), "init"));

            //通知服务器端当前 SDK 的版本号
            putVersionCodes(mParams, params.getFusionVersionCode(), params.getAccessVersionCode());

            helper.sendPostRequest("http://sdk-server.example/stat/start", mParams);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void postPayData(final Context context, int sequenceNumber, OrderInfo2 params, NetworkListener<PayDataResult> dataListener) {
        OrderNetworkHelper helper = new OrderNetworkHelper(context, sequenceNumber);
        Bundle bundle = new Bundle();
        // The user key is also put into the helper's extra Bundle under "ukey", as well as into
        // the posted map.
        bundle.putString("ukey", params.getUserKey());
        helper.setExtra(bundle);
        helper.setUiDataListener(dataListener);

        final HashMap<String, String> mParams = new HashMap<>();
        try {
            mParams.put("appid", "" + params.getAppId());
            mParams.put("channelid", "" + params.getChannelId());

            mParams.put("time", "" + params.getTime());
            mParams.put("ukey", "" + params.getUserKey());
            mParams.put("cporderid", "" + params.getCpOrderId());
            mParams.put("currency", "" + params.getCurrency());
            mParams.put("money", "" + params.getMoney());
            mParams.put("roleid", "" + params.getRoleId());
            mParams.put("rolename", "" + params.getRoleName());
            mParams.put("serverid", "" + params.getServerId());
            mParams.put("servername", "" + params.getServerName());
            mParams.put("notifyurl", "" + params.getNotifyUrl());
            mParams.put("des", "" + params.getDescription());
            mParams.put("extension", "" + params.getExtension());
            mParams.put("extsign", params.getExtSign());
            mParams.put("linkedorderid", params.getLinkedOrderId());

            // The zone fields are added only when FusionSDK.versionCode() is 1013 or above. With
            // 1012, for example, both keys are left out of the map and out of the sign.
            if (FusionSDK.versionCode() >= 1013) {
                mParams.put("zoneid", "" + params.getZoneId());                    //分区 ID
                mParams.put("zonedesc", params.getZoneDesc());                  //分区描述
            }

            // These extra entries are added before signing, so they are signed. A key that matches
            // an earlier one replaces its value, and the device keys below replace these in turn.
            Map<String, String> extra = FusionSDK.getInstance().getOrderSignatureExtraParameters();
            for (Map.Entry<String, String> e : extra.entrySet()) {
                mParams.put(e.getKey(), e.getValue());
            }

            //整合标识
            mParams.put("cid", "" + LazyDevice.getInstance().getChannelId());
            mParams.put("pcid", "" + LazyDevice.getInstance().getChannel());

            mParams.put("muuid", LazyDevice.getInstance().getBrand());
            mParams.put("iuuid", LazyDevice.getInstance().getModel());
            mParams.put("imei", LazyDevice.getInstance().getDeviceId(context));
            mParams.put("network", LazyDevice.getInstance().getOperator(context));
            mParams.put("mode", LazyDevice.getInstance().getUniqueId());

            //签名验证
            mParams.put("sign", "" + signParams(mParams, "key=" + params.getAppKey(), "Data"));

            //通知服务器端当前 SDK 的版本号
            putVersionCodes(mParams, params.getFusionVersionCode(), params.getAccessVersionCode());

            // The display metrics are put after the sign, like the version codes, so the server
            // receives them unsigned.
            mParams.put("widthpixels", "" + params.getWidthPixels());
            mParams.put("heightpixels", "" + params.getHeightPixels());
            mParams.put("density", "" + params.getDensity());
            mParams.put("densitydpi", "" + params.getDensityDpi());
            mParams.put("scaleddensity", "" + params.getScaledDensity());

            // The order extras come last and are unsigned. Because put replaces a value, an entry
            // here can override any earlier key, including sign.
            Map<String, String> orderExtraMap = FusionSDK.getInstance().getOrderExtraParameters();
            for (Map.Entry<String, String> e : orderExtraMap.entrySet()) {
                mParams.put(e.getKey(), e.getValue());
            }

            // A failure anywhere above skips this post, in the same way as in the other methods.
            helper.sendPostRequest("http://sdk-server.example/pay/getpaydata", mParams);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports role data. The map is a NamedHashMap, which signParams and putVersionCodes accept in
     * place of their HashMap parameter.
     */
    public static void postGameData(final Context context, int sequenceNumber, final PayInfo params, NetworkListener<Void> dataListener) {
        ReportNetworkHelper helper = new ReportNetworkHelper(context, sequenceNumber);
        helper.setExtra(null);
        helper.setUiDataListener(dataListener);

        final NamedHashMap mParams = new NamedHashMap("extra");
        final JSONObject extraInfo = new JSONObject();
        try {
            // The JSON key "channleid" is spelled differently from the map key "channelid"; both
            // are sent as written.
            extraInfo.put("ukey", params.getUserKey());
            extraInfo.put("appid", params.getAppId());
            extraInfo.put("channleid", params.getChannelId());
            // The encoded JSON is put before signing, so the data value is part of the signed
            // text.
            mParams.put("data", FusionSDK.encodeData(extraInfo.toString()));

            mParams.put("appid", "" + params.getAppId());
            mParams.put("channelid", "" + params.getChannelId());

            mParams.put("datatype", "" + params.getDataType());
            mParams.put("serverid", params.getServerId());                  //role info
            mParams.put("servername", params.getServerName());
            mParams.put("roleid", params.getRoleId());
            mParams.put("rolename", params.getRoleName());
            mParams.put("rolelevel", params.getRoleLevel());
            mParams.put("rolesociaty", params.getRoleSociety());
            // Only the two time fields are turned into strings with ""; the other role getters are
            // stored as they return.
            mParams.put("rolecreatetime", "" + params.getRoleCreateTime());
            mParams.put("roleleveluptime", "" + params.getRoleLevelUpTime());

            //整合标识
            mParams.put("cid", "" + LazyDevice.getInstance().getChannelId());
            mParams.put("pcid", "" + LazyDevice.getInstance().getChannel());

            mParams.put("muuid", LazyDevice.getInstance().getBrand());
            mParams.put("iuuid", LazyDevice.getInstance().getModel());
            mParams.put("imei", LazyDevice.getInstance().getDeviceId(context));
            mParams.put("network", LazyDevice.getInstance().getOperator(context));
            mParams.put("mode", LazyDevice.getInstance().getUniqueId());

            //签名验证
            mParams.put("sign", "" + signParams(mParams, "key=" + params.getAppKey(), "role"));

            //通知服务器端当前 SDK 的版本号
            putVersionCodes(mParams, params.getFusionVersionCode(), params.getAccessVersionCode());

            helper.sendPostRequest("http://sdk-server.example/game/data", mParams);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other calls, the URL and the helper's extra both come from params, and the sign
     * covers only appid, channelid and extension.
     */
    public static void postTokenRequest(Context context, int sequenceNumber, TokenParams params, NetworkListener<TokenResult> dataListener) {
        UserNetworkHelper helper = new UserNetworkHelper(context, sequenceNumber);
        helper.setExtra(params.getExtra());
        helper.setUiDataListener(dataListener);

        final HashMap<String, String> mParams = new HashMap<>();
        try {
            mParams.put("appid", "" + params.getAppId());
            mParams.put("channelid", "" + params.getChannelId());
            mParams.put("extension", "" + params.getExtension());
            mParams.put("sign", "" + signParams(mParams, "key=" + params.getAppKey(), "Token"));

            //通知服务器端当前 SDK 的版本号
            putVersionCodes(mParams, params.getFusionVersionCode(), params.getAccessVersionCode());

            helper.sendPostRequest(params.getUrl(), mParams);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server time request: the map is sent empty, with no sign and no version codes.
     */
    public static void postPayTime(Context context, int sequenceNumber, NetworkListener<TimeResult> dataListener) {
        TimeNetworkHelper helper = new TimeNetworkHelper(context, sequenceNumber);
        helper.setExtra(null);
        helper.setUiDataListener(dataListener);

        final HashMap<String, String> mParams = new HashMap<>();
        try {
            helper.sendPostRequest("http://sdk-server.example/pay/gettime", mParams);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    //============= VERSION_CODES UTILITY =======================================

    private static void putVersionCodes(HashMap<String, String> map, String versionFusion, String versionAccess) {
        // TextUtils.isEmpty treats null and "" alike, so a missing version is sent as "0".
        map.put("fusionversioncode", TextUtils.isEmpty(versionFusion) ? "0" : versionFusion);
        map.put("accessversioncode", TextUtils.isEmpty(versionAccess) ? "0" : versionAccess);
    }

}
