package com.galsavan.android.fusion.open.iface;

public interface IPluginBase {

    /**
     * @param method a method name of the plugin, such as "login" or "pay"
     * @return whether the plugin handles that method
     */
    boolean isSupportMethod(String method);
}
