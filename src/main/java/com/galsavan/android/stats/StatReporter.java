/*
 * Sends two statistics requests built from the app id, key, channel id and version values held by
 * FusionSDK. Each call takes a fresh sequence number and registers it under a request group in
 * SequenceNumber. It then posts through FusionRequestFactory and removes the number in both the
 * finish and error callbacks, so the registry drops the number once the request ends either way.
 * reportStart swallows any exception, while reportRoleData catches nothing.
 */
package com.galsavan.android.stats;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.network.NetworkListener;
import com.galsavan.android.fusion.open.network.SequenceNumber;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.request.FusionRequestFactory;
import com.galsavan.android.fusion.data.InitParams;
import com.galsavan.android.fusion.data.PayInfo;

public class StatReporter {
    private static final String TAG = StatReporter.class.getSimpleName();

    private StatReporter() {
    }

    /**
     * Cancels any init-group request still pending, then posts a start report for the activity.
     * Failures are only logged or ignored.
     */
    public static void reportStart(Activity activity) {
        Log.i(TAG, "#* II: stat");

        try {
            // The same group is registered for the new sequence number below.
            SequenceNumber.getInstance().cancelRequest(SequenceNumber.GROUP_INIT_REQUEST);

            // Numeric values are appended to "" to become the strings InitParams takes here.
            InitParams request = new InitParams(
                    FusionSDK.getInstance().getAppId() + "",
                    FusionSDK.getInstance().getAppKey(),
                    FusionSDK.getInstance().getChannelId() + "",
                    FusionSDK.versionCode() + "",
                    FusionSDK.getInstance().getAccessSdkVersionCode());

            // The number is registered before posting, so a later reportStart's cancelRequest can
            // reach this request while it is in flight.
            int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
            SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, SequenceNumber.GROUP_INIT_REQUEST);
            FusionRequestFactory.postStatStart(activity, sequenceNumber, request, new NetworkListener<Void>() {

                @Override
                public void onFinish(int seq, Void result, Bundle extra) {
                    SequenceNumber.getInstance().removeSequenceNumber(seq);

                    Log.i(TAG, "#* II: stat: start finished");
                }

                @Override
                public void onError(int seq, int code, String msg, Bundle extra) {
                    SequenceNumber.getInstance().removeSequenceNumber(seq);

                    Log.e(TAG, "#* EE: stat: start failed");
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts role data through a PayInfo built with the SDK version values. It uses the context
     * held by FusionSDK rather than an activity. A null extraParameters throws a
     * NullPointerException to the caller.
     */
    public static void reportRoleData(String userKey, ExtraParameters extraParameters) {
        PayInfo payInfo = new PayInfo(FusionSDK.versionCode() + "", FusionSDK.getInstance().getAccessSdkVersionCode());

        payInfo.setAppId(FusionSDK.getInstance().getAppId() + "");
        payInfo.setAppKey(FusionSDK.getInstance().getAppKey());
        // PayInfo fields carry role data here: channel id in cpOrderId, the user key in payMethod,
        // and the server and role fields in the goods, URL, signature, remark and time fields below.
        // Changing this mapping changes what the request sends.
        payInfo.setCpOrderId(FusionSDK.getInstance().getChannelId() + "");
        payInfo.setPayMethod(userKey);
        // The role data type travels in the result-code field.
        payInfo.setResultCode(extraParameters.getDataType());

        payInfo.setGoodsName(extraParameters.getServerId());
        payInfo.setGoodsDesc(extraParameters.getServerName());
        payInfo.setReturnUrl(extraParameters.getRoleId());
        payInfo.setSignature(extraParameters.getRoleName());
        payInfo.setExtraInfo(extraParameters.getRoleLevel());
        payInfo.setRemark(extraParameters.getRoleSociaty());
        payInfo.setStartTime(extraParameters.getRoleCreateTime());
        payInfo.setEndTime(extraParameters.getRoleLevelUpTime());

        int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        // Registered in the statistics group, not the start report's init group.
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, SequenceNumber.GROUP_STATISTICS_REQUEST);
        FusionRequestFactory.postGameData(
                FusionSDK.getInstance().getContext(), sequenceNumber, payInfo, new NetworkListener<Void>() {

                    @Override
                    public void onFinish(int seq, Void result, Bundle extra) {
                        // Removal happens on both outcomes, so a finished report never stays
                        // registered in the statistics group.
                        SequenceNumber.getInstance().removeSequenceNumber(seq);

                        Log.i(TAG, "#* II: SRES");
                    }

                    @Override
                    public void onError(int seq, int code, String msg, Bundle extra) {
                        SequenceNumber.getInstance().removeSequenceNumber(seq);

                        Log.e(TAG, "#* EE: SREF");
                    }
                });
    }
}
