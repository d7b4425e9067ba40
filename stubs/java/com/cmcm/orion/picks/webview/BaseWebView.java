package com.cmcm.orion.picks.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the Orion picks SDK's web view (the SDK is not served): the plain platform
 * WebView, which the picks browser page (`PicksBrowser`) shows an ad's landing page in.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
