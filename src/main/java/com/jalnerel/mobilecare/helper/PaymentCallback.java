/*
 * Receives a payment step result: true with no message, or false with a tip text.
 */
package com.jalnerel.mobilecare.helper;

public interface PaymentCallback {
	public void onResult(boolean success, String message);
}
