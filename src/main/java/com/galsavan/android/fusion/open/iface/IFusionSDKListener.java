/*
 * Receives the outcome of each SDK operation, one method per operation, most of them with a code
 * and an extra string.
 */
package com.galsavan.android.fusion.open.iface;

import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.response.InitResponse;

/**
 * The game's listener of the SDK results.
 */
public interface IFusionSDKListener {

    void onInitResponse(int code, InitResponse response);

    void onLoginResponse(int code, String extra);

    /**
     * Gets no code; test the token with isSuccess, which is false when the server gave no user
     * key.
     */
    void onAuthResponse(FusionToken token);

    void onPayResponse(int code, String extra);

    void onLogoutResponse(int code, String extra);

    void onExitResponse(int code, String extra);

    void onSwitchAccount();
}
