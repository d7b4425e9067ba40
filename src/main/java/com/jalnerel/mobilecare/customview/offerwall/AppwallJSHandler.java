package com.jalnerel.mobilecare.customview.offerwall;

import android.webkit.JavascriptInterface;

/**
 * this is the javascript object that shall be accessible from the page loaded in the view as "gnative"
 */
class AppwallJSHandler
{
	private final AppwallListener listener;
	
	public AppwallJSHandler(AppwallListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * called from the page once the page is loaded.
	 */
	@JavascriptInterface
	public void controlLoader()
	{
		// Page-side bridge methods run on a background thread, not the UI thread. The listener
		// must switch threads itself before touching views.
		listener.markLoaded();
	}
	
	/**
	 * called from the page if the error screen should be shown.
	 */
	@JavascriptInterface
	public void hideLoader()
	{
		// Despite the name, this shows the error screen.
		listener.showErrorScreen();
	}
	
	/**
	 * called from the page if the progress loader should be shown.
	 */
	@JavascriptInterface
	public void showLoader()
	{
		listener.showLoader();
	}
	
	/**
	 * via the gnative javascript object, the webpage is able to call back the native application and open an url.
	 * @param url the url to open
	 */
	@JavascriptInterface
	public void open(String url)
	{
		listener.openUrl(url);
	}
	
	/**
	 * called by the page; nothing to do on the native side.
	 */
	@JavascriptInterface
	public void setLabel()
	{
		// deliberately empty
	}
}
