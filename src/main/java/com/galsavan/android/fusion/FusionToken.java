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

    /**
     * The parameter names are those of TokenResult, whose getters hand over, in this order, the
     * server's ukey, sdkuserid, sdkusername, sdknickname, token, time and extension.
     */
    public FusionToken(String accessToken, String userId, String userName, String sessionId,
                       String nickname, String avatar, String extra) {
        this.uKey = accessToken;
        this.sdkUserId = userId;
        this.sdkUserName = userName;
        this.sdkNickname = sessionId;
        this.token = nickname;
        this.time = avatar;
        this.extension = extra;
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
