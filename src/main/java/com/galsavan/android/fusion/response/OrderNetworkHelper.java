/*
 * Parses an order reply into a PayDataResult and reports either data or an error through the
 * NetworkHelper callbacks. The raw string goes through transformResponse and then into a JSON
 * object with code and msg. Code 1 means success and the nested data object fills the result; any
 * other code is forwarded with its msg. Error codes follow a fixed scheme: -3 for an empty body,
 * -2 for an empty transformed result or any parse exception, and -1 for a Volley error.
 */
package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.fusion.model.PayDataResult;
import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.galsavan.android.fusion.open.utils.FusionAider;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Responsible for 订单请求网络返回数据处理
 */
public class OrderNetworkHelper extends NetworkHelper<PayDataResult> {

    private static final String TAG = OrderNetworkHelper.class.getSimpleName();

    public OrderNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String response) {
        String msg, realResult;
        int code;
        JSONObject json, dataJson;
        PayDataResult payResult;
        String spcialpara;
        boolean success;

        if (!TextUtils.isEmpty(response)) {
            if (FusionAider.isDebugMode()) Log.d(TAG, "# DD: ONH response: " + response);

            try {
                realResult = transformResponse(response);

                // An empty result from transformResponse is reported as a format error, which is
                // distinct from the parse error used when the JSON itself is bad.
                if (TextUtils.isEmpty(realResult)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    json = new JSONObject(realResult);
                    code = json.getInt("code");
                    // getInt and getString throw when the key is missing, so a reply without code
                    // or msg lands in the catch below as -2.
                    msg = json.getString("msg");
                    success = (code == 1);
                    if (success) {
                        payResult = new PayDataResult();
                        payResult.setEnabled(success);
                        payResult.setResultCode(code);
                        // On success the msg text is passed to setOrderId.
                        payResult.setOrderId(msg);
                        // data, orderid and cporderid are required; if any is missing,
                        // getJSONObject or getString throws and the whole reply becomes a -2 parse
                        // error even though code was 1.
                        dataJson = json.getJSONObject("data");

                        payResult.setTradeNo(dataJson.getString("orderid"));
                        payResult.setPayToken(dataJson.getString("cporderid"));
                        // Optional keys such as ukey are set to an empty string when absent and
                        // are never left null; tm gets the same effect through optString.
                        if (dataJson.has("ukey")) {
                            payResult.setPayUrl(dataJson.getString("ukey"));
                        } else {
                            payResult.setPayUrl("");
                        }
                        payResult.setPrice(dataJson.optString("tm", ""));
                        /*
                         * 读取 pay_notify_url，并以 fixed_pay_notify_url 写入 spcialpara。
                         */
                        String payNotifyUrl;
                        if (dataJson.has("pay_notify_url")) {
                            payNotifyUrl = dataJson.getString("pay_notify_url");
                        } else {
                            payNotifyUrl = "";
                        }
                        JSONObject specialJson;
                        // There are four cases. If spcialpara is present and there is a notify
                        // URL, the URL is merged into it as fixed_pay_notify_url. If spcialpara is
                        // present without a URL, it is stored unchanged. If it is absent and there
                        // is a URL, a new object holding only that key is stored. If both are
                        // absent, an empty string is stored. For example, {"a":1} with URL u gives
                        // {"a":1,"fixed_pay_notify_url":"u"}.
                        if (dataJson.has("spcialpara")) {
                            spcialpara = dataJson.getString("spcialpara");
                            if (!TextUtils.isEmpty(payNotifyUrl)) {
                                try {
                                    // An empty spcialpara starts from a fresh object; a non-JSON
                                    // one throws here, and the catch stores the original string so
                                    // the reply still succeeds.
                                    specialJson = TextUtils.isEmpty(spcialpara) ? new JSONObject() : new JSONObject(spcialpara);
                                    specialJson.put("fixed_pay_notify_url", payNotifyUrl);
                                    payResult.setCurrency(specialJson.toString());
                                } catch (Exception e) {
                                    payResult.setCurrency(spcialpara);
                                }
                            } else {
                                payResult.setCurrency(spcialpara);
                            }
                        } else {
                            if (!TextUtils.isEmpty(payNotifyUrl)) {
                                try {
                                    specialJson = new JSONObject();
                                    specialJson.put("fixed_pay_notify_url", payNotifyUrl);
                                    payResult.setCurrency(specialJson.toString());
                                } catch (Exception e) {
                                    payResult.setCurrency("");
                                }
                            } else {
                                payResult.setCurrency("");
                            }
                        }
                        // 保存签名参数
                        if (dataJson.has("signpara")) {
                            payResult.setProductName(dataJson.getString("signpara"));
                        } else {
                            payResult.setProductName("");
                        }
                        // 保存服务端签名
                        if (dataJson.has("sign")) {
                            payResult.setExtraInfo(dataJson.getString("sign"));
                        } else {
                            payResult.setExtraInfo("");
                        }
                        // 保存扩展信息
                        if (dataJson.has("ext")) {
                            payResult.setSignature(dataJson.getString("ext"));
                        } else {
                            payResult.setSignature("");
                        }

                        notifyDataChanged(payResult, getExtra());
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
        // Transport failures skip parsing and report -1 with the prompt supplied by the base
        // class.
        notifyErrorHappened(-1, prompt, getExtra());
    }
}
