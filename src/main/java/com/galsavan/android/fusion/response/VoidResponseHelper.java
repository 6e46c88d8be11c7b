/*
 * Generic handler for replies whose only meaning is success or failure. After transformResponse,
 * code 1 notifies listeners with null data, and other codes are forwarded with msg. Empty input
 * gives -3, an empty transformed result or any exception gives -2, and Volley errors give -1.
 */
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

    public VoidResponseHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String response) {
        String msg, realResult;
        int code;
        JSONObject json;
        boolean success;
        if (!TextUtils.isEmpty(response)) {
            try {
                realResult = transformResponse(response);
                if (TextUtils.isEmpty(realResult)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    json = new JSONObject(realResult);
                    // A reply missing code or msg, or one that is not valid JSON, throws and lands
                    // in the catch as -2.
                    code = json.getInt("code");
                    msg = json.getString("msg");
                    success = (code == 1);
                    if (success) {
                        // null is the only value a Void payload can take.
                        notifyDataChanged(null, getExtra());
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
