/*
 * User plugin contract with type code 0x01, covering login, account switching, logout, extra-data
 * submission, exit and the account center.
 */
package com.galsavan.android.fusion.open.iface;

import com.galsavan.android.fusion.open.parameters.ExtraParameters;

public interface IPluginUser extends IPluginBase {

    int PLUGIN_TYPE = 0x01;

    void login();

    void loginCustom(String ext);

    void switchLogin();

    void logout();

    void submitExtraData(ExtraParameters extraParameters);

    void exit();

    boolean showAccountCenter();

}
