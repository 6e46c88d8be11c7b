/*
 * Volley string request that carries form parameters either as a map, returned from getParams, or
 * as a list encoded into a GET URL's query. Every instance uses a 30-second timeout with no
 * retries and HIGH priority. Reply bytes are decoded with the charset named in the response
 * headers.
 */
package com.galsavan.android.fusion.request2;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * パラメータは Map または URL のクエリで渡す。
 * 結果は {@code String} 固定。
 *
 * @see Request
 */
public class ParamStringRequest extends StringRequest {

    /**
     * Returned as-is by getParams; both GET convenience constructors pass null here because their
     * parameters are already in the URL.
     */
    private final Map<String, String> params;

    /*
     * 請求の優先度。
     */
    private Priority priority = Priority.HIGH;

    public ParamStringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
        // 超時 30s，重試 0
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public ParamStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    public ParamStringRequest(String url, List<NameValuePair> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The list is encoded before delegating, so the query is part of the URL Volley sends
        // while params stays null.
        this(Method.GET, buildUrl(url, params), null, listener, errorListener);
    }

    private static String buildUrl(String url, List<NameValuePair> params) {
        // Form-encodes the pairs as UTF-8 after a '?', so base with [(k, "a b")] becomes
        // base?k=a+b; an empty list leaves a trailing '?'.
        return url + "?" + URLEncodedUtils.format(params, "UTF-8");
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        Response<String> result;
        try {
            // Any failure here, such as an unsupported charset name, becomes a ParseError, so the
            // error listener runs instead of the success listener.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
