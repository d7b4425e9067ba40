package com.jalnerel.mobilecare.helper;

public interface VerifyListener {

    /**
     * Both callbacks arrive on the main thread through the verifier's handler. Activities listen,
     * so the start callback must not be named onStart.
     */
    void onLoadStart();

    void onResult(VerifyResult result);
}
