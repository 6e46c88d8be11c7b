/*
 * User plugin that forwards init, login, role data, logout and exit to the AligamesSDK singleton,
 * using the activity given at construction. init passes FusionSDK's SDK parameters on.
 * isSupportMethod reports the four calls other than init as supported.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.utils.Arrays;

public class AligamesUser extends FusionPluginUserHelper {

    private static final String TAG = "Fusion_" + AligamesUser.class.getSimpleName();

    private Activity activity;

    private String[] supportedMethods = new String[]{"login", "submitExtraData", "logout", "exit"};

    @KeepIt
    public AligamesUser (Activity activity) { this.activity = activity; }

    @Override
    public void init() {
        // A login called before this init completes is only marked pending; onInitSuccess then
        // performs it.
        AligamesSDK.getInstance().init(activity, FusionSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        AligamesSDK.getInstance().login(activity);
    }

    @Override
    public void submitExtraData(ExtraParameters params) {
        // Any exception from role submission, such as one from a null params, is swallowed here
        // and never reaches the caller.
        try {
            AligamesSDK.getInstance().submitExtraData(activity, params);
        } catch (Exception e) {}
    }

    @Override
    public void logout() {
        AligamesSDK.getInstance().logout(activity);
    }

    @Override
    public void exit() {
        AligamesSDK.getInstance().exit(activity);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

}
