/*
 * Carries one payment order as a mutable bean: a builder calls the setters field by field and a
 * sender reads the getters, with no logic in between. Every field starts at its Java default
 * (null, 0, 0f or false), so any setter the builder skips leaves that default in the order.
 * Several getters read a field under a different name, so to trace a value, follow the field
 * rather than the method name.
 */
package com.galsavan.android.fusion.data;

/**
 * The order FusionPluginPayHelper.submitOrder builds and FusionRequestFactory.postPayData sends.
 * Some getters carry the request's names rather than the setter's: getTime answers setOrderId (the
 * server time), getUserKey setUKey, getMoney setPrice, getDescription setProductName, getExtSign
 * setSign, getLinkedOrderId setReserved, getFusionVersionCode setFusionVersion,
 * getAccessVersionCode setAccessSdkVersion, and getWidthPixels, getHeightPixels, getDensity,
 * getDensityDpi and getScaledDensity the setScreen* values.
 */
public class OrderInfo2 {

    /**
     * appId and channelId are Strings here, while TokenParams keeps them as ints.
     */
    private String appId;
    private String appKey;
    private String channelId;
    /**
     * Only getTime reads this field; there is no getOrderId.
     */
    private long orderId;
    private String uKey;
    private String cpOrderId;
    private String currency;
    /**
     * Stored as a long and read back only through getMoney; no range or sign check is made.
     */
    private long price;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String notifyUrl;
    private String productName;
    private String extension;
    /**
     * Only holds a signature computed elsewhere; nothing in this class builds or checks it.
     */
    private String sign;
    private String reserved;
    /**
     * An int, so an unset zone is 0 rather than null, unlike the String fields.
     */
    private int zoneId;
    private String zoneDesc;
    private String fusionVersion;
    private String accessSdkVersion;
    /**
     * The five screen fields have the same types as the DisplayMetrics fields whose names their
     * getters take: int widthPixels, heightPixels and densityDpi, and float density and
     * scaledDensity.
     */
    private int screenWidth;
    private int screenHeight;
    private float screenDensity;
    private int screenDensityDpi;
    private float screenScaledDensity;
    private String networkType;
    private boolean rooted;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * @return the server time that setOrderId stored
     */
    public long getTime() {
        return orderId;
    }

    /**
     * @param orderId the server time, which stands as the order id
     */
    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * setUKey is the only writer of the field this getter reads.
     */
    public String getUserKey() {
        return uKey;
    }

    public void setUKey(String uKey) {
        this.uKey = uKey;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getMoney() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Returns the product name itself; the class has no separate description field.
     */
    public String getDescription() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Returns whatever setSign last stored; changing other fields afterwards does not update it.
     */
    public String getExtSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returns the reserved field, which is null if setReserved was never called.
     */
    public String getLinkedOrderId() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneDesc() {
        return zoneDesc;
    }

    public void setZoneDesc(String zoneDesc) {
        this.zoneDesc = zoneDesc;
    }

    /**
     * Reads the fusionVersion field, whereas PayInfo and InitParams keep this value in a field
     * named like the getter.
     */
    public String getFusionVersionCode() {
        return fusionVersion;
    }

    public void setFusionVersion(String fusionVersion) {
        this.fusionVersion = fusionVersion;
    }

    public String getAccessVersionCode() {
        return accessSdkVersion;
    }

    public void setAccessSdkVersion(String accessSdkVersion) {
        this.accessSdkVersion = accessSdkVersion;
    }

    public int getWidthPixels() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getHeightPixels() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getDensity() {
        return screenDensity;
    }

    /**
     * Takes a float, so a value such as 2.75 keeps its fraction, and getDensity returns it
     * unchanged.
     */
    public void setScreenDensity(float screenDensity) {
        this.screenDensity = screenDensity;
    }

    public int getDensityDpi() {
        return screenDensityDpi;
    }

    public void setScreenDensityDpi(int screenDensityDpi) {
        this.screenDensityDpi = screenDensityDpi;
    }

    public float getScaledDensity() {
        return screenScaledDensity;
    }

    public void setScreenScaledDensity(float screenScaledDensity) {
        this.screenScaledDensity = screenScaledDensity;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }
}
