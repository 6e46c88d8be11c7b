package com.galsavan.android.fusion.open.response;

public class InitResponse {

    private boolean success;
    private String data;

    public InitResponse(boolean success, String data) {
        this.success = success;
        this.data = data;
    }

    /**
     * @return the data of the response (JSON with the zone and its description)
     */
    public String getExtension() {
        return data;
    }
}
