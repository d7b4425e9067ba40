package com.jalnerel.mobilecare.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnerel.mobilecare.util.Logger;

/**
 * The payment page's web view client: the page's own files load in place, any other link opens
 * outside the app (as PaymentInfoActivity's page does).
 */
class PaymentWebViewClient extends WebViewClient {

    private final PaymentWebActivity activity;

    PaymentWebViewClient(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return true;
        }
        Uri uri = Uri.parse(url);
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            view.loadUrl(url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Logger.i("No activity found to open " + url);
        }
        return true;
    }
}
