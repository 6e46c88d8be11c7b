package com.galsavan.android.fusion.plugin;

import android.util.Log;

import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * Holds the pay plugin named in the plugin config and passes payments to it.
 */
public class PayPlugin {

    private static final String TAG = PayPlugin.class.getSimpleName();

    private IPluginPay plugin;

    /**
     * Creates the plugin once, through its (Activity) constructor with the SDK's game activity. A
     * plugin that cannot be created is logged and stays null.
     */
    public void init() {
        if (plugin != null) {
            return;
        }
        plugin = (IPluginPay) PluginManager.createPlugin(PluginManager.getInstance().getPayPluginName());
    }

    public IPluginPay getPlugin() {
        return plugin;
    }

    public boolean isMethodSupported(String name) {
        return plugin != null && plugin.isSupportMethod(name);
    }

    public void pay(PaymentParameters parameters) {
        if (isMethodSupported("pay")) {
            plugin.pay(parameters);
        } else {
            Log.w(TAG, "# WW: the pay plugin does not support pay");
        }
    }
}
