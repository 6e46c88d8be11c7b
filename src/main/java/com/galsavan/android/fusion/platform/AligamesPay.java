/*
 * Payment plugin that connects the base pay helper to the AligamesSDK singleton. getSignContent
 * supplies the JSON built by buildPaymentJson. The six-argument pay forwards the order ids, the
 * server parameters and the sign, together with the activity given at construction.
 * isSupportMethod reports only pay as supported.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.utils.Arrays;

public class AligamesPay extends FusionPluginPayHelper {

    private static final String TAG = "Fusion_" + AligamesPay.class.getSimpleName();

    private Activity activity;

    private String[] supportedMethods = new String[]{"pay"};

    @KeepIt
    public AligamesPay(Activity activity){
        this.activity = activity;
    }

    @Override
    protected String getSignContent(PaymentParameters parameters) {
        // Can return null when no account id is available; buildPaymentJson has then already
        // reported result 11.
        return AligamesSDK.getInstance().buildPaymentJson(parameters);
    }

    @Override
    public void pay(PaymentParameters parameters) {
        // The currency is always RMB for this plugin.
        payPrepar("RMB", parameters);
    }

    @Override
    protected void pay(String fusionOrderID, String cpOrderID, String particular, String rewritePayParameters, String sign, PaymentParameters parameters) {
        AligamesSDK.getInstance().pay(activity, fusionOrderID, cpOrderID, particular, rewritePayParameters, sign, parameters);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

}
