/*
 * Hides the FAQ loading indicator when a page finishes or fails to load; on failure it also shows
 * the error description as a toast.
 */
package com.jalnerel.mobilecare.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FaqWebViewClient extends WebViewClient {
    final FAQActivity activity;

    FaqWebViewClient(FAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.faqHelper.hide();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        activity.faqHelper.hide();
        // A null or empty description skips the toast, but the indicator is still hidden.
        if (!TextUtils.isEmpty(description)) {
            activity.showToast(description);
        }
    }
}
