package com.jalnerel.mobilecare.util;

public interface SetupFinishedListener {
    void onSetupFinished(IabResult result);
}
