/*
 * Holds a user token result. It carries a result code and message, a user key, the SDK user ID,
 * name and nickname, a token, a time, an extension string and an enabled flag. The time is kept as
 * a String rather than a number. Every field except resultCode, message and enabled has both a
 * getter and a setter.
 */
package com.galsavan.android.fusion.model;

public class TokenResult {

    private int resultCode;
    private String message;

    private String uKey;

    private String sdkUserId;
    private String sdkUserName;
    private String sdkNickname;

    private String token;
    private String time;

    private String extension;

    private boolean enabled;

    public String getUKey() {
        return uKey;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setUKey(String uKey) {
        this.uKey = uKey;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getSdkNickname() {
        return sdkNickname;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public String getToken() {
        return token;
    }

    public void setSdkNickname(String sdkNickname) {
        this.sdkNickname = sdkNickname;
    }

    public String getTime() {
        return time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtension() {
        return extension;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
