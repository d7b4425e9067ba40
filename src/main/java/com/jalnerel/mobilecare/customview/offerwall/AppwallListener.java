package com.jalnerel.mobilecare.customview.offerwall;

/** What the app wall's page asks of its view through AppwallJSHandler (on a background thread). */
interface AppwallListener
{
	void markLoaded();

	void showErrorScreen();

	void showLoader();

	void openUrl(String url);
}
