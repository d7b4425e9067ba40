package com.jalnerel.mobilecare.customview.offerwall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hands the app wall page's load events to its view. */
class AppwallWebViewClient extends WebViewClient
{
	private final AppwallView view;

	AppwallWebViewClient(AppwallView view)
	{
		this.view = view;
	}

	@Override
	public void onPageFinished(WebView webView, String url)
	{
		view.onPageFinished(webView, url);
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
	{
		view.onLoadError(webView, errorCode, description, failingUrl);
	}
}
