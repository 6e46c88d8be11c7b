/*
 * Holds the type that the pay-data listener receives. It carries a result code, the order and
 * trade numbers, the price, currency, product name, extra info and signature, and a pay URL and
 * pay token. The price is kept as a String, so nothing here converts it to a number. Every value
 * field has both a getter and a setter except resultCode, orderId and enabled, which have setters
 * only.
 */
package com.galsavan.android.fusion.model;

public class PayDataResult {

    private int resultCode;

    private String orderId;
    private String tradeNo;
    private String price;
    private String currency;
    private String productName;
    private String extraInfo;
    private String signature;

    private String payUrl;
    private String payToken;

    /**
     * This field is package-private, so other classes in this package can read it without a
     * getter.
     */
    boolean enabled;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getPrice() {
        return price;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSignature() {
        return signature;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
