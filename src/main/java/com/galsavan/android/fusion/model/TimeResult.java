/*
 * Holds a server time response: a result code, a message, the server time as a long, and an
 * enabled flag. Only the time has a getter.
 */
package com.galsavan.android.fusion.model;

public class TimeResult {

    private int resultCode;
    private String message;
    private long serverTime;

    private boolean enabled;


    public long getServerTime() {
        return serverTime;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
