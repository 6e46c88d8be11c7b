/*
 * Bundles the values a token request needs into one object, fixed at construction and readable
 * only through getters. The ids are ints here, unlike the String ids of InitParams, so a caller
 * that holds them as Strings must parse them first.
 */
package com.galsavan.android.fusion.data;

import android.os.Bundle;

/**
 * Parameters of the token request.
 */
public class TokenParams {

    private int appId;
    private String appKey;
    private int channelId;
    /**
     * The login response of the platform: its session id.
     */
    private String extension;
    private String fusionVersionCode;
    private String accessVersionCode;
    private String url;
    private Bundle extra;

    public TokenParams(int appId, String appKey, int channelId, String extension, String fusionVersionCode,
                       String accessVersionCode, String url, Bundle extra) {
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
        this.extension = extension;
        this.fusionVersionCode = fusionVersionCode;
        this.accessVersionCode = accessVersionCode;
        this.url = url;
        // The caller's Bundle itself is stored, not a copy, and getExtra returns that same object,
        // so changes made to it after construction show through.
        this.extra = extra;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getExtension() {
        return extension;
    }

    public String getFusionVersionCode() {
        return fusionVersionCode;
    }

    public String getAccessVersionCode() {
        return accessVersionCode;
    }

    public String getUrl() {
        return url;
    }

    public Bundle getExtra() {
        return extra;
    }
}
