package com.jalnerel.mobilecare.framework.net.core;

import com.android.volley.VolleyError;

/**
 * Told on the main thread how a request of r4.NetworkRequester ended: its response, or the error.
 */
public interface ResponseListener<T> {

    void onError(VolleyError error);

    void onResponse(T response);
}
