/*
 * Carries one payment request as a mutable bean that the game fills through setters before it asks
 * to pay. Nothing is validated, so null strings and zero or negative prices all pass through.
 * notifyUrl has no setter, so every instance keeps its initial value.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * A payment the game asks for.
 */
public class PaymentParameters {

    /**
     * Returned unchanged by getCpOrderId; no check of uniqueness or format happens here.
     */
    private String cpOrderId;
    /**
     * Has a setter but no getter; toString is the only place that reads it.
     */
    private String productId;
    private String productName;
    /**
     * Like productId, it is written by its setter and read only by toString.
     */
    private String productDesc;
    /**
     * The amount in the smallest unit of the currency, e.g. 600 for 6 RMB (in fen).
     */
    private long price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String extension;
    /**
     * The game sets no notify url; the server's own is used, so the order sends "".
     */
    private String notifyUrl = "";
    /**
     * Fixed payments send their price to the platform; others send 0, and the player chooses.
     */
    private boolean fixedPayments;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public long getPrice() {
        return price;
    }

    /**
     * No check is made, so a price of 0 or below is stored as given.
     */
    public void setPrice(long price) {
        this.price = price;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Returns the extension as set, or null if setExtension was never called.
     */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * Stays false unless setFixedPayments(true) is called, so by default the price is not sent as
     * the amount.
     */
    public boolean isFixedPayments() {
        return fixedPayments;
    }

    public void setFixedPayments(boolean fixedPayments) {
        this.fixedPayments = fixedPayments;
    }

    /**
     * Prints every field except notifyUrl; a null string shows as 'null' inside its quotes, e.g.
     * roleLevel='null'.
     */
    @Override
    public String toString() {
        return "PaymentParameters{" +
                "cpOrderId='" + cpOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", extension='" + extension + '\'' +
                ", fixedPayments=" + fixedPayments +
                '}';
    }
}
