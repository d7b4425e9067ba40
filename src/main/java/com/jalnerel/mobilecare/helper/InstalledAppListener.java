/*
 * Callback for PaymentAppManager changes to the set of cached payment apps.
 */
package com.jalnerel.mobilecare.helper;

public interface InstalledAppListener {

	public void onPaymentAppsChanged();
}
