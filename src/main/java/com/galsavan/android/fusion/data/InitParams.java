/*
 * Holds the five values an init request needs, fixed in the constructor and readable only through
 * getters, so an instance cannot change after it is built.
 */
package com.galsavan.android.fusion.data;

/**
 * Parameters of the init config request and of the start report.
 */
public class InitParams {

    private String appId;
    private String appKey;
    private String channelId;
    private String fusionVersionCode;
    private String accessVersionCode;

    /**
     * All five arguments are Strings, so passing two in the wrong order, such as the two version
     * codes, still compiles and goes unnoticed.
     */
    public InitParams(String appId, String appKey, String channelId, String fusionVersionCode, String accessVersionCode) {
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
        this.fusionVersionCode = fusionVersionCode;
        this.accessVersionCode = accessVersionCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getFusionVersionCode() {
        return fusionVersionCode;
    }

    public String getAccessVersionCode() {
        return accessVersionCode;
    }
}
