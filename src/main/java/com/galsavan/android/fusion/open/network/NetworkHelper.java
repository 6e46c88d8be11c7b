/*
 * Base class for a single Volley request whose reply a subclass parses and reports to a
 * NetworkListener. A caller creates it with a context and a sequence number, sets the listener and
 * an optional extra bundle, then calls sendGetRequest or sendPostRequest. Both mark the number as
 * suppressed in RequestManager before queueing the request. Volley then calls onResponse, which
 * passes the raw string to disposeResponse, or onErrorResponse, which logs the error and hands
 * disposeVolleyError a message a user can read. Subclasses report through notifyDataChanged or
 * notifyErrorHappened, which reach the listener only while the number is still suppressed and then
 * unsuppress it.
 */
package com.galsavan.android.fusion.open.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.request2.ParamStringRequest;
import com.galsavan.android.fusion.request2.RequestManager;
import com.galsavan.android.fusion.utils.JsonChecker;
import com.galsavan.android.fusion.utils.Resource;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;

public abstract class NetworkHelper<T> implements Response.ErrorListener, Response.Listener<String> {

    private static final String TAG = "Fusion_" + NetworkHelper.class.getSimpleName();

    /**
     * Static, so one counter serves every helper instance and every thread; it is incremented
     * atomically.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger(0);

    /**
     * Key of this request in RequestManager's suppression checks, and the tag of POST requests.
     */
    private int sequenceNumber = 0;

    private NetworkListener<T> listener = null;

    private Bundle extra = null;

    private Context context = null;

    public NetworkHelper(Context context, int sequenceNumber) {
        this.context = context;
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Checks are ordered: null error, then timeout, then a message starting with
     * UnknownHostException, then no response, then status 400 or above, and otherwise unknown. For
     * example, a 404 whose message is not a host lookup failure maps to the status-code string.
     */
    private String describeError(VolleyError error) {
        String text;
        if (error == null) {
            text = Resource.getString(context, "fusion_network_error_empty");
        } else if (error instanceof TimeoutError) {
            text = Resource.getString(context, "fusion_network_error_time_out");
        } else {
            String msg = error.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.startsWith("java.net.UnknownHostException")) {
                text = Resource.getString(context, "fusion_network_error_resolve_host");
            } else if (error.networkResponse == null) {
                text = Resource.getString(context, "fusion_network_error_response_empty");
            } else if (error.networkResponse.statusCode >= 400) {
                text = Resource.getString(context, "fusion_network_error_status_code");
            } else {
                text = Resource.getString(context, "fusion_network_error_code_unknown");
            }
        }
        return text;
    }

    // Never hands out 0, also after the counter wraps around.
    public static int allocateSequenceNumber() {
        // After the counter passes Integer.MAX_VALUE, incrementAndGet wraps to negative values,
        // which are handed out as they come. Only 0 is skipped, by taking the next value.
        int seq = sequenceCounter.incrementAndGet();
        return seq == 0 ? sequenceCounter.incrementAndGet() : seq;
    }

    @KeepIt
    protected static String transformResponse(String response) {
        // Null, empty or non-JSON input all become "", so subclasses only have to test for empty.
        // For example, "abc" returns "" and "{}" is returned unchanged.
        if (TextUtils.isEmpty(response)) {
            response = "";
        } else if (!JsonChecker.isJsonString(response)) {
            response = "";
        }
        if (TextUtils.isEmpty(response)) {
            response = "";
        }
        return response;
    }

    protected Context getContext() {
        return context;
    }

    protected ParamStringRequest createGetRequest(String url, List<NameValuePair> dataSource) {
        ParamStringRequest request;
        // A null source selects the ParamStringRequest constructor without parameters.
        if (dataSource == null) {
            request = new ParamStringRequest(url, this, this);
        } else {
            request = new ParamStringRequest(url, dataSource, this, this);
        }
        return request;
    }

    protected ParamStringRequest createPostRequest(String url, Map<String, String> dataSource) {
        return new ParamStringRequest(Request.Method.POST, url, dataSource, this, this);
    }

    @KeepIt
    protected abstract void disposeResponse(String response);

    @KeepIt
    protected abstract void disposeVolleyError(VolleyError error, String prompt);

    @KeepIt
    protected Bundle getExtra() {
        return this.extra;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    @KeepIt
    protected void notifyDataChanged(T dataModel, Bundle bundle) {
        // The listener runs only if the number is still suppressed; a cancelRequest in between
        // silences it. The number is unsuppressed in every case, even when there is no listener.
        if ((listener != null) && RequestManager.getInstance().isSuppressed(sequenceNumber)) {
            listener.onFinish(sequenceNumber, dataModel, bundle);
        }
        RequestManager.getInstance().unsuppress(sequenceNumber);
    }

    @KeepIt
    protected void notifyErrorHappened(int errCode, String errMsg, Bundle bundle) {
        // Follows the same suppression rule as notifyDataChanged.
        if (listener != null && RequestManager.getInstance().isSuppressed(sequenceNumber)) {
            listener.onError(sequenceNumber, errCode, errMsg, bundle);
        }
        RequestManager.getInstance().unsuppress(sequenceNumber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            // Logging is wrapped so that an exception while building the log line cannot keep the
            // error from reaching disposeVolleyError.
            try {
                String errMsg = error.getMessage();
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = (error instanceof TimeoutError) ? "TimeoutError" : error.toString();
                }
                int statusCode = -1;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                Log.e(TAG, "# EE: StatusCode: " + statusCode + " " + errMsg, error);
            } catch (Exception ignored) {
            }

            if (error.networkResponse != null && error.networkResponse.data != null) {
                byte[] data = error.networkResponse.data;
                // The error body is decoded with the platform default charset, only for logging.
                Log.e(TAG, new String(data), error);
            }
        }
        // A null error still reaches describeError and disposeVolleyError. An empty resource
        // string is replaced by a fixed fallback text.
        String tips = describeError(error);
        if (TextUtils.isEmpty(tips)) {
            tips = "未知错误，请稍后重试。";
        }
        disposeVolleyError(error, tips);
    }

    @Override
    public void onResponse(String response) {
        // The raw string is passed on without transformResponse; each subclass decides whether to
        // apply it.
        disposeResponse(response);
    }

    @KeepIt
    protected String responseContentEmpty() {
        // Falls back to a fixed text when the resource lookup returns empty, as the two methods
        // below also do.
        String msg = Resource.getString(getContext(), "fusion_service_response_content_empty");
        if (TextUtils.isEmpty(msg)) {
            msg = "未知错误，请稍后重试。";
        }
        return msg;
    }

    @KeepIt
    protected String responseContentFormatError() {
        String msg = Resource.getString(getContext(), "fusion_service_response_content_format_error");
        if (TextUtils.isEmpty(msg)) {
            msg = "未知错误，请稍后重试。";
        }
        return msg;
    }

    @KeepIt
    protected String responseContentParseError() {
        String msg = Resource.getString(getContext(), "fusion_service_response_content_parse_error");
        if (TextUtils.isEmpty(msg)) {
            msg = "未知错误，请稍后重试。";
        }
        return msg;
    }

    public void sendGetRequest(String url, List<NameValuePair> source) {
        ParamStringRequest request = createGetRequest(url, source);
        // As for POST: the listener is called only for a suppressed sequence number.
        RequestManager.getInstance().suppress(sequenceNumber);
        RequestManager.getInstance().getRequestQueue(getContext()).add(request);
    }

    public void sendPostRequest(String url, Map<String, String> source) {
        ParamStringRequest request = createPostRequest(url, source);
        request.setTag(sequenceNumber);
        // Suppressing before the request is queued ensures that a reply delivered at any time
        // afterwards finds the number marked.
        RequestManager.getInstance().suppress(sequenceNumber);
        RequestManager.getInstance().getRequestQueue(getContext()).add(request);
    }

    public void setExtra(Bundle bundle) {
        this.extra = bundle;
    }

    /**
     * May stay null; the notify methods then only unsuppress the sequence number.
     */
    public void setUiDataListener(NetworkListener<T> listener) {
        this.listener = listener;
    }
}
