package com.jalnerel.mobilecare.customview.offerwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jalnerel.mobilecare.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * the view class for the appwall.
 */
public class AppwallView extends RelativeLayout implements AppwallListener
{
	
	/** the webview used to display the appwall. you usually don't want to manipulate this directly. */
	private WebView webView;
	
	/** the key of the last loadOfferwall call. used for reloading. */
	private String currentKey;
	
	/** tag used for logging. */
	private final String logTag = AppwallView.class.getName();
	
	/** holds the loader that's active when the page is loaded in the webview. */
	private AppwallLoader loader = null;
	
	/** holds the error screen to display on loading failure. */
	private AppwallErrorScreen errorScreen = null;
	
	/** denotes whether the page loading is complete. */
	private boolean pageLoaded = false;
	
	/** holds additional query parameters to be appended to the appwall url in the loadOfferwall method. */
	private Map<String, String> queryParams = new HashMap<String, String>();
	
	/**
	 * Constructs a new AppwallView.
	 * 
	 * @param context the parent view's context.
	 */
	public AppwallView(Context context)
	{
		super(context);
		initWebView();
	}
	
	/**
	 * Constructs a new AppwallView.
	 * 
	 * @param context the parent view's context.
	 * @param attrs the attribute set.
	 */
	public AppwallView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initWebView();
	}
	
	/**
	 * Constructs a new AppwallView.
	 * 
	 * @param context the parent view's context.
	 * @param attrs the attribute set.
	 * @param defStyle the default style.
	 */
	public AppwallView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initWebView();
	}
	
	/**
	 * Initializes the WebView.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView()
	{
		// skip in editor preview mode
		if (!isInEditMode())
		{
			this.webView = new WebView(getContext());
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this.webView.setLayoutParams(layoutParams);
			// Transparent, so the layout behind the page shows through.
			this.webView.setBackgroundColor(Color.TRANSPARENT);
			this.webView.setVerticalScrollBarEnabled(false);
			this.webView.setHorizontalScrollBarEnabled(false);
			
			WebSettings webSettings = this.webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			
			AppwallJSHandler handler = new AppwallJSHandler(this);
			// Methods of the handler run on a background thread. This is why the listener
			// callbacks below post to the UI thread.
			this.webView.addJavascriptInterface(handler, "gnative");
			
			addView(this.webView);
			this.webView.setWebViewClient(new AppwallWebViewClient(this));

			// Defaults for every load. addQueryParam with the same key replaces them.
			addQueryParam("showHeader", "0");
			addQueryParam("usePreload", "1");
			addQueryParam("backgroundColor", "#3b3a48");
			addQueryParam("secondaryBackgroundColor", "#3b3a48");
			addQueryParam("borderColor", "#3c3c4e");
			addQueryParam("textColor", "#FFFFFF");
		}
	}
	
	/**
	 * loads the appwall for a given appwall key. shows the loader, hides the error screen and loads the page with
	 * all query parameters added by {@link #addQueryParam(String, String)}.
	 * 
	 * @param key the key to load the offerwall for. it must be a UUID, otherwise the load fails as an
	 *        unreachable page does (the error screen shows and the loader is told).
	 */
	public void loadOfferwall( String key)
	{
		// Stored before validation, so reload() reuses whatever was passed last.
		this.currentKey = key;

		// Runs before the key check, so an invalid key throws with the loader already shown.
		getLoader().show();
		getErrorScreen().hide();
		
		// fromString throws on malformed input. The round-trip check also rejects forms it accepts
		// without producing the same text, e.g. uppercase hex or "1-2-3-4-5". The screens' key is
		// a placeholder for the ad service's, which this build can't have: no page to load.
		try
		{
			if (!UUID.fromString(key).toString().equals(key))
			{
				throw new IllegalArgumentException("invalid key");
			}
		}
		catch (IllegalArgumentException e)
		{
			showLoadFailure();
			return;
		}

		// create the url
		Uri.Builder urlBuilder = new Uri.Builder();
		urlBuilder.scheme("https").authority("offerwall.gmonetize.net").appendPath("v2").appendPath("index.html")
				.appendQueryParameter("key", key);
		
		// append all custom query parameters previously added with addQueryParam
		for (Map.Entry<String, String> pair : queryParams.entrySet())
		{
			// Parameters come out in HashMap order, not in the order they were added.
			urlBuilder.appendQueryParameter(pair.getKey(), pair.getValue());
		}

        LogUtil.info("app wall:" + urlBuilder.toString());
		this.webView.loadUrl(urlBuilder.toString());
	}
	
	/**
	 * called by the web view client when the current page was loaded.
	 * 
	 * @param webView the web view that loaded the page.
	 * @param url the url that was loaded.
	 */
	final void onPageFinished(WebView webView, String url)
	{
		// if the javascript didn't toggle pageLoaded, loading must have failed: show the error screen.
		if (!pageLoaded)
		{
			showErrorScreen();
		}
	}
	
	/**
	 * called by the web view client when loading the page fails.
	 * 
	 * @param view the web view that loaded the page.
	 * @param errorCode the error code.
	 * @param description the error description.
	 * @param failingUrl the url that failed loading.
	 */
	final void onLoadError(WebView view, int errorCode, String description, String failingUrl)
	{
		showLoadFailure();
	}
	
	/**
	 * @see AppwallListener#markLoaded()
	 */
	@Override
	public void markLoaded()
	{
		this.pageLoaded = true;
	}
	
	/**
	 * @see AppwallListener#showErrorScreen()
	 */
	@Override
	public void showErrorScreen()
	{
		// The context must be an Activity or this cast throws. Posting to the UI thread is needed
		// because page calls arrive on a background thread.
		Activity parent = (Activity)this.getContext();
		parent.runOnUiThread(new ErrorScreenTask(this));
	}
	
	/**
	 * @see AppwallListener#showLoader()
	 */
	@Override
	public void showLoader()
	{
		Activity parent = (Activity)this.getContext();
		parent.runOnUiThread(new LoaderShowTask(this));
	}
	
	/**
	 * shows the load failure on the ui thread.
	 */
	private void showLoadFailure()
	{
		Activity parent = (Activity)this.getContext();
		parent.runOnUiThread(new LoadFailureTask(this));
	}
	
	/**
	 * @see AppwallListener#openUrl(String)
	 */
	@Override
	public void openUrl(String url)
	{
		// Any failure, e.g. no app to handle the url or a context that cannot start it, is logged
		// and swallowed.
		try
		{
			// launch a viewer for the given url
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.getContext().startActivity(browserIntent);
		}
		catch (Exception exc)
		{
			android.util.Log.w(logTag, exc);
		}
	}
	
	/**
	 * replaces the loader that's used with the offerwall, keeping whether the previous loader was active.
	 * 
	 * @param newLoader the new loader to use. must not be null.
	 */
	public void setLoader(AppwallLoader newLoader)
	{
		// With no previous loader, the new one starts shown. Only the new loader's visibility is
		// changed; the old one is left as it was.
		boolean loaderWasActive = true;
		if (this.loader != null)
		{
			// check if the loader was active
			loaderWasActive = this.loader.isActive();
			if (loaderWasActive)
			{
				newLoader.hide();
			}
		}
		
		// store the new loader
		this.loader = newLoader;
		
		// restore the loaders active flag
		if (loaderWasActive)
		{
			newLoader.show();
		}
		else
		{
			newLoader.hide();
		}
	}
	
	/**
	 * Installs an error screen that's shown in case loading the page and/or page processing fails.
	 * 
	 * @param errorScreen the error screen to set. if null, a default error screen is created when needed.
	 */
	public void setErrorScreen(AppwallErrorScreen errorScreen)
	{
		this.errorScreen = errorScreen;
	}
	
	/**
	 * @return a loader that can be used to show the offerwall loader and/or hide it. if no loader was set, the default
	 *         loader is returned.
	 */
	public AppwallLoader getLoader()
	{
		if (this.loader == null)
		{
			// Created lazily, so getLoader() never returns null.
			this.loader = new DefaultAppwallLoader(this);
		}
		return this.loader;
	}
	
	/**
	 * @return the error screen, ensuring that one is created if none was set.
	 */
	public AppwallErrorScreen getErrorScreen()
	{
		if (this.errorScreen == null)
		{
			this.errorScreen = new DefaultAppwallErrorScreen(this);
		}
		return this.errorScreen;
	}
	
	/**
	 * adds a custom query parameter to the appwall url. example:
	 * 
	 * addQueryParam("showHeader", "1"); will add the parameter showHeader with value 1 to the appwall url.
	 * 
	 * use this method before calling {@link #loadOfferwall(String)} since the parameters are only added in that call.
	 * 
	 * @param key key of the parameter (e.g. "showHeader")
	 * @param value the value (e.g. "1")
	 */
	public void addQueryParam( String key, String value )
	{
		// A key that is already present, including the defaults set in initWebView, gets the new
		// value.
		queryParams.put(key, value);
	}
	
	/**
	 * Shows that the app wall is loading and hears how its load went; a screen hands in its own
	 * with {@link #setLoader(AppwallLoader)}.
	 */
	public static abstract class AppwallLoader
	{
		private boolean active;

		public void show()
		{
			active = true;
		}

		public void hide()
		{
			active = false;
		}

		public boolean isActive()
		{
			return active;
		}

		public abstract void onLoadOfferwall();

		public abstract void onFailToLoadOfferwall();

		public abstract void onOfferwalClose();

		public abstract void onOfferClickTracking(AppwallData data);
	}

	/**
	 * Reloads the current offerwall.
	 */
	protected void reload()
	{
		// just re-load with the current key.
		loadOfferwall(currentKey);
	}
}
