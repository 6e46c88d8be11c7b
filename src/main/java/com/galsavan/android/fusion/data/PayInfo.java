package com.galsavan.android.fusion.data;

/**
 * A pay-info bean that StatReporter.reportRoleData fills with role data, under the pay-info names,
 * and FusionRequestFactory.postGameData reads back under the role names. Each getter answers what
 * its setter stored:
 * <pre>
 * setCpOrderId   -> getChannelId        setPayMethod -> getUserKey
 * setResultCode  -> getDataType         setGoodsName -> getServerId
 * setGoodsDesc   -> getServerName       setReturnUrl -> getRoleId
 * setSignature   -> getRoleName         setExtraInfo -> getRoleLevel
 * setRemark      -> getRoleSociety      setStartTime -> getRoleCreateTime
 * setEndTime     -> getRoleLevelUpTime
 * </pre>
 */
public class PayInfo {

    private String fusionVersionCode;
    private String accessVersionCode;

    private String appId;
    private String appKey;

    private String cpOrderId;
    private String payMethod;
    private int resultCode;
    private String goodsName;
    private String goodsDesc;
    private String returnUrl;
    private String signature;
    private String extraInfo;
    private String remark;
    private long startTime;
    private long endTime;

    public PayInfo(String fusionVersionCode, String accessVersionCode) {
        this.fusionVersionCode = fusionVersionCode;
        this.accessVersionCode = accessVersionCode;
    }

    public String getFusionVersionCode() {
        return fusionVersionCode;
    }

    public String getAccessVersionCode() {
        return accessVersionCode;
    }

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

    /**
     * Holds the channel id.
     */
    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getChannelId() {
        return cpOrderId;
    }

    /**
     * Holds the user key.
     */
    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getUserKey() {
        return payMethod;
    }

    /**
     * Holds the data type of the role data.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getDataType() {
        return resultCode;
    }

    /**
     * Holds the server id.
     */
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getServerId() {
        return goodsName;
    }

    /**
     * Holds the server name.
     */
    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getServerName() {
        return goodsDesc;
    }

    /**
     * Holds the role id.
     */
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getRoleId() {
        return returnUrl;
    }

    /**
     * Holds the role name.
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRoleName() {
        return signature;
    }

    /**
     * Holds the role level.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRoleLevel() {
        return extraInfo;
    }

    /**
     * Holds the role's society.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRoleSociety() {
        return remark;
    }

    /**
     * Holds the role's create time.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getRoleCreateTime() {
        return startTime;
    }

    /**
     * Holds the role's level-up time.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRoleLevelUpTime() {
        return endTime;
    }
}
