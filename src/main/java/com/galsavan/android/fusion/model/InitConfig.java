/*
 * Holds an init configuration result: a result code and message, a zone ID and description, and an
 * enabled flag. Only the zone fields have getters; the code, the message and the flag have setters
 * only.
 */
package com.galsavan.android.fusion.model;

public class InitConfig {

    private int resultCode;
    private String message;

    private String zoneId;

    private String zoneDesc;

    /**
     * This field is package-private, so other classes in this model package can read it without a
     * getter.
     */
    boolean enabled;

    public String getZoneId() {
        return zoneId;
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

    public String getZoneDesc() {
        return zoneDesc;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneDesc(String zoneDesc) {
        this.zoneDesc = zoneDesc;
    }
}
