package com.galsavan.android.fusion.open.network;

import android.os.Bundle;

/**
 * Result of a request, reported under its sequence number with the extra the helper was given.
 */
public interface NetworkListener<T> {

    void onFinish(int seq, T result, Bundle extra);

    void onError(int seq, int code, String msg, Bundle extra);
}
