/*
 * Watches the login web view. A page load error or a certificate error is reported to the activity
 * as error code -1 with no detail. When a page under the redirect URL finishes loading, script is
 * injected that passes the text of the page's access_token element to window.handler.show.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnerel.mobilecare.util.Logger;

class FaceBookLoginWebViewClient extends WebViewClient {
    final FaceBookLoginActivity activity;

    FaceBookLoginWebViewClient(FaceBookLoginActivity activity) {
        this.activity = activity;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.onError(-1, null);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 每次重定向都会调用这个方法
        super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, final String url) {
        // 重定向后并且把access_token放在URL里面了
        if (url.startsWith(FaceBookLoginActivity.redirectUrl)) {
            Logger.logTaggedInfo(FaceBookLoginActivity.class.getName(), "redirect page finished");

            // hand the page's access token to window.handler.show()
            view.loadUrl("javascript:window.handler.show(document.getElementById('access_token').innerHTML);");
            super.onPageFinished(view, url);
        }
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 解决证书问题
        Logger.logTaggedInfo(FaceBookLoginActivity.class.getName(), "onReceivedSslError");
        activity.onError(-1, null);
    }
}
