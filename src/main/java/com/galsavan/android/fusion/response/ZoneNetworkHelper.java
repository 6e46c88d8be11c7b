/*
 * Parses a zone reply into an InitConfig. transformResponse unwraps the raw text; code 1 selects
 * success and the data object supplies the zone id and description, while other codes are
 * forwarded with msg. Empty input gives -3, an empty transformed result or any exception gives -2,
 * and Volley errors give -1.
 */
package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.fusion.model.InitConfig;
import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.galsavan.android.fusion.open.utils.FusionAider;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 负责处理区域网络请求返回的 JSON 数据：数据转换、业务判断、监听通知、错误事件发送。
 */
public class ZoneNetworkHelper extends NetworkHelper<InitConfig> {

    private static final String TAG = ZoneNetworkHelper.class.getSimpleName();

    public ZoneNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String response) {
        boolean success;
        int code;
        JSONObject resJson, dataJson;
        InitConfig config;
        String msg, realResult;

        // Logged before the empty check, so in debug mode even a null response is printed.
        if (FusionAider.isDebugMode()) Log.d(TAG, "# DD: CNH response: " + response);

        if (!TextUtils.isEmpty(response)) {
            try {
                realResult = transformResponse(response);
                if (TextUtils.isEmpty(realResult)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    resJson = new JSONObject(realResult);
                    code = resJson.getInt("code");
                    msg = resJson.getString("msg");
                    success = (code == 1);
                    if (success) {
                        config = new InitConfig();
                        config.setEnabled(success);
                        config.setResultCode(code);
                        config.setMessage(msg);
                        // data itself is required and throws if absent, but zoneid and zonedesc
                        // fall back to empty strings through optString, so a data object without
                        // them still succeeds.
                        dataJson = resJson.getJSONObject("data");
                        config.setZoneId(dataJson.optString("zoneid", ""));
                        config.setZoneDesc(dataJson.optString("zonedesc", ""));
                        notifyDataChanged(config, getExtra());
                    } else {
                        notifyErrorHappened(code, msg, getExtra());
                    }
                }
            } catch (Exception e) {
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }

    @Override
    protected void disposeVolleyError(VolleyError error, String prompt) {
        // Transport failures skip parsing and report -1 with the prompt the base class passes in.
        notifyErrorHappened(-1, prompt, getExtra());
    }
}
