/*
 * Receives the outcome of password creation: the saved PasswordInfo, or an error message.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.PasswordInfo;

public interface PasswordCallback {
    void onPasswordCreated(PasswordInfo passwordInfo);

    void onPasswordError(String msg);
}
