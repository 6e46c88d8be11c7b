package com.galsavan.android.fusion.verify;

import com.galsavan.android.fusion.FusionToken;

public class FusionTokenHelper {

    private FusionTokenHelper() {
    }

    /**
     * The platform account id of the session (the server's sdkuserid). The pay plugin sends it as
     * accountId and checks it against the accountId the server returns with the order.
     */
    public static String getAccessUId(FusionToken token) {
        return token.getSdkUserId();
    }
}
