/*
 * Handles a report reply that carries no payload. After transformResponse, a JSON code of 1
 * notifies success with null data, and any other code is forwarded with the server msg. Empty
 * input gives -3, an empty transformed result or any exception gives -2, and Volley errors give -1
 * with the base class prompt.
 */
package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 负责处理网络请求返回来的 JSON 数据：数据转换、业务判断、监听通知、错误事件发送。
 */
public class ReportNetworkHelper extends NetworkHelper<Void> {

    private static final String TAG = ReportNetworkHelper.class.getSimpleName();

    public ReportNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String response) {
        String msg, realResult;
        int code;
        JSONObject json;
        boolean success;

        // Logged at info level before the empty check and outside any debug-mode test, so a null
        // response is printed as "null".
        Log.i(TAG, "#* II: SREH: " + response);

        if (!TextUtils.isEmpty(response)) {
            try {
                realResult = transformResponse(response);

                if (TextUtils.isEmpty(realResult)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    json = new JSONObject(realResult);
                    // A missing code or msg throws and is reported as -2 instead of as a server
                    // error.
                    code = json.getInt("code");
                    msg = json.getString("msg");
                    success = (code == 1);
                    if (success) {
                        // 結果情報の送信。Void 型なのでデータに null を与える。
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
