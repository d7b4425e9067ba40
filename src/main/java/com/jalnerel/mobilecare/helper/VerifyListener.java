package com.jalnerel.mobilecare.helper;

public interface VerifyListener {

    /**
     * Both callbacks arrive on the main thread through the verifier's handler.
     */
    void onStart();

    void onResult(VerifyResult result);
}
