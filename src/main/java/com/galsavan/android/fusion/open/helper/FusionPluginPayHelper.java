/*
 * Base class for payment plugins that runs two server calls before a payment is handed off.
 * payPrepar cancels pending pay-group requests, stores the currency and asks the server for its
 * time. On success that time becomes the order id of a GenerateOrder posted to the main thread.
 * submitOrder checks the login token, fills an OrderInfo2 with app, game role, zone and device
 * fields plus the subclass's sign content, and posts it. A successful reply goes to
 * FusionSDK.dispatchPay, and each failure path shown reports code 11 through
 * FusionSDK.onPayResult.
 */
package com.galsavan.android.fusion.open.helper;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.common.CommonUtils;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.network.NetworkListener;
import com.galsavan.android.fusion.open.network.SequenceNumber;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.request.FusionRequestFactory;
import com.galsavan.android.fusion.data.OrderInfo2;
import com.galsavan.android.fusion.model.PayDataResult;
import com.galsavan.android.fusion.model.TimeResult;
import com.galsavan.android.utils.LazyDevice;

public abstract class FusionPluginPayHelper implements IPluginPay {

    private static final String TAG = FusionPluginPayHelper.class.getSimpleName();

    /**
     * Shared between payPrepar, which overwrites it, and submitOrder, which reads it later on the
     * main thread. A second payPrepar before the first order is built changes the currency that
     * order is sent with. Until payPrepar runs it is "RMB".
     */
    private String currency = "RMB";

    @Override
    public abstract boolean isSupportMethod(String method);

    /**
     * Does nothing by default; the order flow in this class starts only from payPrepar.
     */
    @Override
    public void pay(PaymentParameters parameters) {
    }

    @KeepIt
    protected abstract void pay(String tradeNo, String payToken, String payUrl, String price, String currency, PaymentParameters parameters);

    @KeepIt
    protected void payPrepar(String currency, final PaymentParameters parameters) {
        // cancelRequest unsuppresses the sequence numbers of earlier pay-group requests, so
        // NetworkHelper drops their listener callbacks. Without this, a late reply to an older
        // payment could still build and submit a second order.
        SequenceNumber.getInstance().cancelRequest(SequenceNumber.GROUP_PAY_REQUEST);

        // Must be stored before the time request, because submitOrder reads the field rather than
        // receiving it as an argument.
        this.currency = currency;

        Application application = FusionSDK.getInstance().getApplication();
        if (application == null) {
            // Failure code 11 is the same value used by every other failure report in this class.
            FusionSDK.getInstance().onPayResult(11, "Context获取错误");
        } else {
            final Context context = application.getApplicationContext();

            // The server time returned here is used as the order id, so no order is built without
            // a successful reply.
            FusionRequestFactory.postPayTime(context, SequenceNumber.getInstance().getSequenceNumber(), new NetworkListener<TimeResult>() {

                @Override
                public void onError(int seq, int errCode, String errMsg, Bundle extra) {
                    // The sequence number is removed from the pending table on both outcomes, so a
                    // finished request is never matched by a later cancelRequest.
                    SequenceNumber.getInstance().removeSequenceNumber(seq);
                    FusionSDK.getInstance().onPayResult(11, "下单失败(Code: 1)");
                }

                @Override
                public void onFinish(int seq, TimeResult result, Bundle extra) {
                    SequenceNumber.getInstance().removeSequenceNumber(seq);
                    // Running on the main thread means getSignContent and the order building in
                    // submitOrder always execute there, whichever thread delivers this callback.
                    GenerateOrder order = new GenerateOrder(result.getServerTime(), parameters);
                    FusionSDK.getInstance().runOnMainThread(order);
                }
            });
        }
    }

    /**
     * Its result is placed unchanged into the order's sign field; it is called on the main thread
     * once per submitted order.
     */
    @KeepIt
    protected abstract String getSignContent(PaymentParameters parameters);

    // Builds and submits the order; posted to the main thread.
    private class GenerateOrder implements Runnable {
        private long orderId = 0;

        private PaymentParameters paymentParameters = null;

        GenerateOrder(long orderId, PaymentParameters paymentParameters) {
            this.orderId = orderId;
            this.paymentParameters = paymentParameters;
        }

        @Override
        public void run() {
            submitOrder(orderId, paymentParameters);
        }
    }

    /**
     * Checks the application again because it runs later, on the main thread, after the server
     * time request.
     */
    private void submitOrder(long orderId, final PaymentParameters parameters) {
        Application application = FusionSDK.getInstance().getApplication();
        if (application == null) {
            FusionSDK.getInstance().onPayResult(11, "Context获取错误");
        } else {
            final Context context = application.getApplicationContext();

            FusionToken token = FusionSDK.getInstance().getFusionToken();
            // A missing token, or one whose isSuccess is false, ends the payment before any
            // request is sent.
            if (token == null || !token.isSuccess()) {
                Log.e(TAG, "# EE: 授权信息无效,不能进行支付");
                FusionSDK.getInstance().onPayResult(11, "授权信息无效");
                return;
            }
            final String signContent = getSignContent(parameters);
            OrderInfo2 info = new OrderInfo2();
            // Concatenating with "" turns the numeric id values into the strings OrderInfo2 takes.
            info.setAppId("" + FusionSDK.getInstance().getAppId());
            info.setAppKey(FusionSDK.getInstance().getAppKey());
            info.setChannelId("" + FusionSDK.getInstance().getChannelId());
            info.setOrderId(orderId);
            info.setUKey(token.getUKey());
            info.setCpOrderId(parameters.getCpOrderId());
            info.setCurrency(currency);
            info.setPrice(parameters.getPrice());
            info.setRoleId(parameters.getRoleId());
            info.setRoleName(parameters.getRoleName());
            info.setServerId("" + parameters.getServerId());
            info.setServerName(parameters.getServerName());
            info.setNotifyUrl(parameters.getNotifyUrl());
            info.setProductName(parameters.getProductName());
            info.setExtension(parameters.getExtension());
            info.setSign(signContent);
            info.setReserved("");

            // Zone fields are filled from the SDK only when its version code is 1013 or higher.
            // For example, version 1012 always sends zone -1 and an empty description. The
            // conversion is also given -1 as its second argument.
            if (FusionSDK.versionCode() >= 1013) {
                info.setZoneId(CommonUtils.convertToNumber(FusionSDK.getInstance().getZoneId(), -1));
                info.setZoneDesc(FusionSDK.getInstance().getZoneDesc());
            } else {
                info.setZoneId(-1);
                info.setZoneDesc("");
            }

            // The version code is sent as a string, while the access SDK version is passed through
            // as it comes.
            info.setFusionVersion("" + FusionSDK.versionCode());
            info.setAccessSdkVersion(FusionSDK.getInstance().getAccessSdkVersionCode());
            info.setScreenWidth(LazyDevice.getInstance().getScreenWidth());
            info.setScreenHeight(LazyDevice.getInstance().getScreenHeight());
            info.setScreenDensity(LazyDevice.getInstance().getDensity());
            info.setScreenDensityDpi(LazyDevice.getInstance().getDensityDpi());
            info.setScreenScaledDensity(LazyDevice.getInstance().getScaledDensity());
            info.setNetworkType(LazyDevice.getInstance().getNetworkType());
            info.setRooted(LazyDevice.getInstance().isRooted());

            // The order request gets a new sequence number; its reply either reports the server's
            // message or forwards the trade data.
            FusionRequestFactory.postPayData(context, SequenceNumber.getInstance().getSequenceNumber(), info, new NetworkListener<PayDataResult>() {

                @Override
                public void onError(int seq, int errCode, String errMsg, Bundle extra) {
                    SequenceNumber.getInstance().removeSequenceNumber(seq);
                    Log.w(TAG, "# WW: 下单失败: " + errMsg);
                    // The server's error text is passed to onPayResult as is, unlike the fixed
                    // message used for the time request.
                    FusionSDK.getInstance().onPayResult(11, errMsg);
                }

                @Override
                public void onFinish(int seq, PayDataResult result, Bundle extra) {
                    SequenceNumber.getInstance().removeSequenceNumber(seq);
                    Log.i(TAG, "# II: GO");
                    // Every field of the server result goes on together with the caller's original
                    // parameters.
                    forwardPayment(result.getTradeNo(), result.getPayToken(), result.getPayUrl(), result.getPrice(),
                            result.getCurrency(), result.getProductName(), result.getExtraInfo(), result.getSignature(),
                            parameters);
                }
            });
        }
    }

    private void forwardPayment(String tradeNo, String payToken, String payUrl, String price, String currency,
                                String productName,
                                String extraInfo, String sign, PaymentParameters parameters) {
        // Delegates to the static FusionSDK.dispatchPay, so the abstract pay overload of this
        // class is not part of the path shown here.
        FusionSDK.dispatchPay(tradeNo, payToken, payUrl, price, currency, productName, extraInfo, sign, parameters);
    }
}
