/*
 * Static helper that answers the SDK's debug flag by asking the FusionSDK singleton on every call.
 */
package com.galsavan.android.fusion.open.utils;

import com.galsavan.android.fusion.FusionSDK;

public class FusionAider {

    private FusionAider() {
    }

    /**
     * @return the fusion_debug_mode SDK parameter
     */
    public static boolean isDebugMode() {
        return FusionSDK.getInstance().isDebugMode();
    }
}
