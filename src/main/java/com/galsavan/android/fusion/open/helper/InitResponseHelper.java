/*
 * Builds an InitResponse whose data is JSON holding the SDK's zone id under "zone" and its
 * description under "desc". The zone id is converted with -1 as the second argument.
 */
package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.common.CommonUtils;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.response.InitResponse;

import org.json.JSONObject;

public class InitResponseHelper {

    @KeepIt
    public static InitResponse ZoneInitResponseFactory(boolean success) {
        InitResponse response = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("zone", CommonUtils.convertToNumber(FusionSDK.getInstance().getZoneId(), -1));
            jsonObject.put("desc", FusionSDK.getInstance().getZoneDesc());
            String data = jsonObject.toString();
            response = new InitResponse(success, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
