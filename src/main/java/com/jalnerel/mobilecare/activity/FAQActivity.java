/*
 * Shows the FAQ page in a WebView. When a network is available it loads the online FAQ with
 * language and version parameters; otherwise it loads a copy bundled in the app's assets. Links
 * tapped inside the page open in other apps rather than in the WebView.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.NetworkUtil;

/**
 * FAQ界面
 *
 */
public class FAQActivity extends BaseActivity {

	private WebView webView;
	
	LoadingIndicator faqHelper;
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		try{
			webView = new WebView(this);
		}catch(Throwable t){
			// a failure to create the WebView here is ignored
		}
		
		initLayout(R.layout.faq);
		// From here on the WebView in use is the one from the layout, which replaces any instance
		// created above.
		webView = findViewById(R.id.faq_webview);
		configureWebView(webView);
		faqHelper = new LoadingIndicator(this);
	}
	
	@Override
	protected void onPostInit(){
		faqHelper.show();
		
		StringBuilder buf = new StringBuilder();
		// Builds a URL such as the FAQ address followed by ?lan=<language>&version=<version name>.
		// The values are appended as they are, without URL encoding.
		if (NetworkUtil.isNetworkAvailable()) {
			buf.append(UrlConfig.getFaqUrl());
			buf.append("?lan=").append(AppContext.getLanguage());
			buf.append("&version=").append(AppContext.getVersionName());
		} else {
			buf.append("file:///android_asset/html/faq.html");
		}
		webView.loadUrl(buf.toString());
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("menu_faqs"); 
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void configureWebView(WebView wv) {
		WebSettings settings = wv.getSettings();
		settings.setPluginsEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setNeedInitialFocus(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		
		// Color 0 is fully transparent, so the activity background shows through behind the page.
		wv.setBackgroundColor(0);
		wv.setFocusable(true);
		wv.setFocusableInTouchMode(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		wv.setWebViewClient(new FaqWebViewClient(this) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation inside the page goes to whatever app handles ACTION_VIEW for
				// that URL. Returning true keeps the WebView on the current page, even when no app
				// is found.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// no installed app can open this link
				}
				return true;
			}
		});
		
	}
}
