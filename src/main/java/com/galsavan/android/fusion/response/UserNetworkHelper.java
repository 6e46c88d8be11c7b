/*
 * Turns a user reply into a TokenResult. transformResponse unwraps the raw text; a JSON code of 1
 * selects success and the data object fills the result, while any other code is forwarded with
 * msg. Empty input gives -3, an empty transformed result or any exception gives -2, and Volley
 * errors give -1.
 */
package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.fusion.model.TokenResult;
import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 负责处理用户请求网络返回的数据：数据转换、业务判断、监听通知。
 */
public class UserNetworkHelper extends NetworkHelper<TokenResult> {

    private static final String TAG = "Fusion_" + UserNetworkHelper.class.getSimpleName();

    public UserNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String response) {
        String msg, realResult;
        int code;
        JSONObject json, dataJson;
        TokenResult result;
        boolean success;

        if (!TextUtils.isEmpty(response)) {
            try {
                realResult = transformResponse(response);

                if (TextUtils.isEmpty(realResult)) {
                    // Only this failure is logged, at error level and with the raw response,
                    // showing the text that could not be transformed.
                    Log.e(TAG, "# EE: TNH response: " + response);
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    json = new JSONObject(realResult);
                    code = json.getInt("code");
                    msg = json.getString("msg");
                    success = (code == 1);

                    if (success) {
                        result = new TokenResult();
                        result.setEnabled(success);
                        result.setResultCode(code);
                        result.setMessage(msg);
                        // Every data field is read with getString, so all seven keys are required;
                        // if one is missing, the exception turns an otherwise successful reply
                        // into a -2 parse error.
                        dataJson = json.getJSONObject("data");
                        result.setUKey(dataJson.getString("ukey"));
                        result.setSdkUserId(dataJson.getString("sdkuserid"));
                        result.setSdkUserName(dataJson.getString("sdkusername"));
                        result.setSdkNickname(dataJson.getString("sdknickname"));
                        result.setToken(dataJson.getString("token"));
                        // time is stored as a string here, unlike the numeric server time read by
                        // the time helper.
                        result.setTime(dataJson.getString("time"));
                        result.setExtension(dataJson.getString("extension"));

                        notifyDataChanged(result, getExtra());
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
        notifyErrorHappened(-1, prompt, getExtra());
    }
}
