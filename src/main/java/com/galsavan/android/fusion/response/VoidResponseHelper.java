package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;

import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Responsible for 请求网络返回数据处理（无结果数据）
 */
public class VoidResponseHelper extends NetworkHelper<Void> {

    private static final String TAG = VoidResponseHelper.class.getSimpleName();

    public VoidResponseHelper(Context context, int flag) {
        super(context, flag);
    }

    @Override
    protected void disposeResponse(String response) {
        String from, realResult;
        int code;
        JSONObject json;
        boolean data;
        if (!TextUtils.isEmpty(response)) {
            try {
                realResult = transformResponse(response);
                if (TextUtils.isEmpty(realResult)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    json = new JSONObject(realResult);
                    code = json.getInt("code");
                    from = json.getString("msg");
                    data = (code == 1);
                    if (data) {
                        notifyDataChanged(null, getExtra());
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
