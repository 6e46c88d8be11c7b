package com.galsavan.android.fusion;

import android.text.TextUtils;

/**
 * The session the token server gives for a platform login. The values arrive in the order of the
 * server's answer: ukey, sdkuserid, sdkusername, sdknickname, token, time and extension.
 */
public class FusionToken {

    private String uKey;
    private String sdkUserId;
    private String sdkUserName;
    private String sdkNickname;
    private String token;
    private String time;
    private String extension;

    /**
     * An empty token: isSuccess is false.
     */
    public FusionToken() {
        this("", "", "", "", "", "", "");
    }

    public FusionToken(String uKey, String sdkUserId, String sdkUserName, String sdkNickname,
                       String token, String time, String extension) {
        this.uKey = uKey;
        this.sdkUserId = sdkUserId;
        this.sdkUserName = sdkUserName;
        this.sdkNickname = sdkNickname;
        this.token = token;
        this.time = time;
        this.extension = extension;
    }

    /**
     * A token counts as successful when the server gave it a user key.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(uKey);
    }

    /**
     * @return the server's user key (ukey)
     */
    public String getUKey() {
        return uKey;
    }

    /**
     * @return the server's token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return the platform account id (sdkuserid)
     */
    public String getSdkUserId() {
        return sdkUserId;
    }
}
