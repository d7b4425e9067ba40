/*
 * Tells a listener when a helper operation starts and finishes.
 */
package com.jalnerel.mobilecare.helper;

public interface HelperCallback
{
    void onStarted();
    
    void onFinished();
}
