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

    public UserNetworkHelper(Context context, int flag) {
        super(context, flag);
    }

    @Override
    protected void disposeResponse(String response) {
        String from, realResult;
        int code;
        JSONObject json, temp;
        TokenResult result;
        boolean data;

        if (!TextUtils.isEmpty(response)) {
            try {
                realResult = transformResponse(response);

                if (TextUtils.isEmpty(realResult)) {
                    Log.e(TAG, "# EE: TNH response: " + response);
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    json = new JSONObject(realResult);
                    code = json.getInt("code");
                    from = json.getString("msg");
                    data = (code == 1);

                    if (data) {
                        result = new TokenResult();
                        result.setEnabled(data);
                        result.setResultCode(code);
                        result.setMessage(from);
                        temp = json.getJSONObject("data");
                        result.setAccessToken(temp.getString("ukey"));
                        result.setUserId(temp.getString("sdkuserid"));
                        result.setUserName(temp.getString("sdkusername"));
                        result.setSessionId(temp.getString("sdknickname"));
                        result.setNickname(temp.getString("token"));
                        result.setAvatar(temp.getString("time"));
                        result.setExtra(temp.getString("extension"));

                        notifyDataChanged(result, getExtra());
                    } else {
                        notifyErrorHappened(code, from, getExtra());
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
    protected void disposeVolleyError(VolleyError error, String from) {
        notifyErrorHappened(-1, from, getExtra());
    }
}
