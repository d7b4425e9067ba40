package com.cmcm.orion.picks.webview;

import android.webkit.WebView;

/**
 * Stand-in for the Orion picks SDK's reflection helper (the SDK is not served): calls a WebView
 * method that takes no arguments by its name, for platforms where it is not public.
 */
class WebViewReflect {

    static Object invokeMethod(WebView webView, String name) throws Exception {
        return WebView.class.getMethod(name).invoke(webView);
    }
}
