/*
 * Receives the typed password when confirm is pressed and the password meets the minimum length.
 */
package com.jalnerel.mobilecare.privacy;

public interface PasswordListener {


    void onPasswordEntered(String password);
}
