/*
 * Base class for user plugins in which every IPluginUser operation except isSupportMethod is an
 * empty default. A subclass overrides only what it supports. The extra init method is also empty.
 */
package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;

public abstract class FusionPluginUserHelper implements IPluginUser {

    @Override
    public abstract boolean isSupportMethod(String method);

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String ext) {
    }

    @KeepIt
    public void init() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(ExtraParameters extraParameters) {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean showAccountCenter() {
        // Reports by default that no account center was shown.
        return false;
    }
}
