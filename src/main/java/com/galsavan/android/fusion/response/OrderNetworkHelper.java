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

    public OrderNetworkHelper(Context context, int flag) {
        super(context, flag);
    }

    @Override
    protected void disposeResponse(String response) {
        String from, realResult;
        int code;
        JSONObject json, dataJson;
        PayDataResult payResult;
        String spcialpara;
        boolean data;

        if (!TextUtils.isEmpty(response)) {
            if (FusionAider.isDebugMode()) Log.d(TAG, "# DD: ONH response: " + response);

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
                        payResult = new PayDataResult();
                        payResult.setEnabled(data);
                        payResult.setResultCode(code);
                        payResult.setOrderId(from);
                        dataJson = json.getJSONObject("data");

                        payResult.setTradeNo(dataJson.getString("orderid"));
                        payResult.setPayToken(dataJson.getString("cporderid"));
                        if (dataJson.has("ukey")) {
                            payResult.setPayUrl(dataJson.getString("ukey"));
                        } else {
                            payResult.setPayUrl("");
                        }
                        payResult.setPrice(dataJson.optString("tm", ""));
                        /*
                         * 读取 pay_notify_url，并以 fixed_pay_notify_url 写入 spcialpara。
                         */
                        String pn;
                        if (dataJson.has("pay_notify_url")) {
                            pn = dataJson.getString("pay_notify_url");
                        } else {
                            pn = "";
                        }
                        JSONObject ctrJson;
                        if (dataJson.has("spcialpara")) {
                            spcialpara = dataJson.getString("spcialpara");
                            if (!TextUtils.isEmpty(pn)) {
                                try {
                                    ctrJson = TextUtils.isEmpty(spcialpara) ? new JSONObject() : new JSONObject(spcialpara);
                                    ctrJson.put("fixed_pay_notify_url", pn);
                                    payResult.setCurrency(ctrJson.toString());
                                } catch (Exception e) {
                                    payResult.setCurrency(spcialpara);
                                }
                            } else {
                                payResult.setCurrency(spcialpara);
                            }
                        } else {
                            if (!TextUtils.isEmpty(pn)) {
                                try {
                                    ctrJson = new JSONObject();
                                    ctrJson.put("fixed_pay_notify_url", pn);
                                    payResult.setCurrency(ctrJson.toString());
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
