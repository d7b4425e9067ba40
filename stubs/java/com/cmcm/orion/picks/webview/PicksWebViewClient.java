package com.cmcm.orion.picks.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the Orion picks SDK's browser client (the SDK is not served): web pages load in
 * the picks browser, any other link (a store page, a call) goes to the app that handles it.
 */
class PicksWebViewClient extends WebViewClient {

    private final PicksBrowser browser;

    PicksWebViewClient(PicksBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            browser.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // nothing handles the link: the page stays
        }
        return true;
    }
}
