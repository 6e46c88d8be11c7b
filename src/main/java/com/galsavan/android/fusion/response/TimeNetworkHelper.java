/*
 * Fetches the server time: the response is decrypted with DES when it is not already JSON, then
 * parsed for a time field that fills a TimeResult. Success is judged by the presence of time, not
 * by a code field, and a missing time is reported as -1 with the text error. Empty input gives -3,
 * an empty decrypted result or any exception gives -2, and Volley errors give -1.
 */
package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.fusion.internal.config.CipherConfig;
import com.galsavan.android.fusion.model.TimeResult;
import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.galsavan.android.fusion.open.utils.FusionAider;
import com.galsavan.android.fusion.utils.JsonChecker;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Responsible for crypt decoding and return processing.
 */
public class TimeNetworkHelper extends NetworkHelper<TimeResult> {

    private static final String TAG = TimeNetworkHelper.class.getSimpleName();

    public TimeNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    /**
     * Decrypts the response with DES unless it already is JSON.
     *
     * @param encrypt raw response
     * @return the plain text, or an empty string
     */
    protected static String decryptIfNeeded(String encrypt) {
        // Null and empty input both become an empty string, which the caller treats as a format
        // error.
        if (TextUtils.isEmpty(encrypt)) {
            encrypt = "";
        } else {
            // JSON text passes through untouched; anything else goes through DES decryption with
            // the configured key and IV.
            if (!JsonChecker.isJsonString(encrypt)) {
                // 需要解密
                encrypt = CipherDES.decrypt(encrypt, CipherConfig.key, CipherConfig.iv);
            }
            // A decrypt that yields null or empty is turned into an empty string, so the caller's
            // single isEmpty check covers it.
            if (TextUtils.isEmpty(encrypt)) {
                encrypt = "";
            }
        }
        return encrypt;
    }

    @Override
    protected void disposeResponse(String response) {
        long serverTime;
        String real;
        JSONObject json;
        boolean success;
        TimeResult result;
        if (!TextUtils.isEmpty(response)) {
            if (FusionAider.isDebugMode()) Log.d(TAG, "# DD: TTNH response: " + response);

            try {
                real = decryptIfNeeded(response);
                if (TextUtils.isEmpty(real)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    json = new JSONObject(real);
                    success = json.has("time");
                    if (success) {
                        result = new TimeResult();
                        result.setEnabled(success);
                        // The result code is fixed at 1 and the message is left empty because the
                        // reply carries neither.
                        result.setResultCode(1);
                        result.setMessage("");
                        // A time value that is not numeric makes getLong throw, which is reported
                        // as -2.
                        serverTime = json.getLong("time");
                        result.setServerTime(serverTime);
                        notifyDataChanged(result, getExtra());
                    } else {
                        notifyErrorHappened(-1, "error", getExtra());
                    }
                }
            } catch (Exception exception) {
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
