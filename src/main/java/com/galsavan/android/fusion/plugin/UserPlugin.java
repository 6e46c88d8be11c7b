package com.galsavan.android.fusion.plugin;

import android.util.Log;

import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;

/**
 * Holds the user plugin named in the plugin config and passes calls to it where it supports them.
 */
public class UserPlugin {

    private static final String TAG = UserPlugin.class.getSimpleName();

    private IPluginUser plugin;

    /**
     * Creates the plugin once, through its (Activity) constructor with the SDK's game activity, and
     * runs its init. A plugin that cannot be created is logged and stays null.
     */
    public void init() {
        if (plugin != null) {
            return;
        }
        plugin = (IPluginUser) PluginManager.createPlugin(PluginManager.getInstance().getUserPluginName());
        if (plugin instanceof FusionPluginUserHelper) {
            ((FusionPluginUserHelper) plugin).init();
        }
    }

    public IPluginUser getPlugin() {
        return plugin;
    }

    public boolean isMethodSupported(String name) {
        return plugin != null && plugin.isSupportMethod(name);
    }

    private void logUnsupported(String name) {
        Log.w(TAG, "# WW: the user plugin does not support " + name);
    }

    public void login() {
        if (isMethodSupported("login")) {
            plugin.login();
        } else {
            logUnsupported("login");
        }
    }

    public void logout() {
        if (isMethodSupported("logout")) {
            plugin.logout();
        } else {
            logUnsupported("logout");
        }
    }

    public void switchLogin() {
        if (isMethodSupported("switchLogin")) {
            plugin.switchLogin();
        } else {
            logUnsupported("switchLogin");
        }
    }

    public void submitExtra(ExtraParameters parameters) {
        if (isMethodSupported("submitExtraData")) {
            plugin.submitExtraData(parameters);
        } else {
            logUnsupported("submitExtraData");
        }
    }

    public void exit() {
        if (isMethodSupported("exit")) {
            plugin.exit();
        } else {
            logUnsupported("exit");
        }
    }
}
