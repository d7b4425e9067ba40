package com.jalnerel.mobilecare.core;

import com.jalnerel.mobilecare.model.PasswordInfo;

/**
 * Told by PasswordLoader, on the UI thread, what the privacy store holds as the password (null:
 * none yet).
 */
public interface LoadCallback {
    void onLoaded(PasswordInfo info);
}
