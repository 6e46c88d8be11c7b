/*
 * Process-wide holder of one Volley request queue, plus a synchronized set of integer ids that
 * callers can mark as suppressed, clear and query.
 */
package com.galsavan.android.fusion.request2;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.android.volley.RequestQueue;

/**
 * Request queue compact class.
 *
 * @see RequestQueue
 */
public class RequestManager {

    /**
     * Loading this nested class creates the singleton lazily, and only once.
     */
    private static class Holder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return Holder.INSTANCE;
    }

    private RequestQueue requestQueue;
    private SparseBooleanArray suppressedIds = new SparseBooleanArray();

    private RequestManager() {
    }

    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built from the application context so the shared queue does not keep an activity
            // alive; later calls return the same queue whatever context they pass.
            requestQueue = RequestQueueFactory.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public void suppress(int id) {
        synchronized (this) {
            suppressedIds.put(id, false);
        }
    }

    public void unsuppress(int id) {
        synchronized (this) {
            suppressedIds.delete(id);
        }
    }

    public boolean isSuppressed(int id) {
        synchronized (this) {
            // A marked id is stored as false; missing ids default to true.
            return !suppressedIds.get(id, true);
        }
    }
}
