package com.galsavan.android.fusion.model;

public class InitConfig {

    private int resultCode;
    private String message;

    private String payUrl;

    private String notifyUrl;

    boolean enabled;

    public String getPayUrl() {
        return payUrl;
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
