/*
 * Payment plugin contract: type code 0x02 and a single pay entry point.
 */
package com.galsavan.android.fusion.open.iface;

import com.galsavan.android.fusion.open.parameters.PaymentParameters;

public interface IPluginPay extends IPluginBase {

    int PLUGIN_TYPE = 0x02;

    void pay(PaymentParameters fpp);
}
