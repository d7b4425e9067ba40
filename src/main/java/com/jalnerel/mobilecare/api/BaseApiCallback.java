/*
 * Empty API start, success and failure hooks; override only those needed.
 */
package com.jalnerel.mobilecare.api;

public class BaseApiCallback {
    public void onApiSuccess(){}
    public void onApiFail(){}
    public void onApiStart(){}
}
