/*
 * Shows an ad's HTML in a WebView and reports the load outcome to one listener as a boolean. Each
 * constructor calls initWebView, which sets up the settings and a WebViewClient. Its page-finished
 * and error callbacks both report through notifyLoadState. loadAd prepends a style block and loads
 * the markup as data, then keeps the ad so the navigation callback can report a click on it before
 * UrlUtils.handleUrl decides how the URL is handled.
 */
package com.jalnerel.mobilecare.ad.adsource.api.smaato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnerel.mobilecare.ad.log.AdLogger;
import com.jalnerel.mobilecare.framework.util.UrlUtils;

public class SmaatoAdView extends WebView {

    /**
     * Only one listener is held, and each setter call replaces it. It may be null, in which case
     * load results are dropped.
     */
    private OnPageLoadStateListener pageLoadListener;
    /**
     * The last ad whose HTML was handed to the WebView. A loadAd call with a null ad or empty HTML
     * leaves the previous value in place.
     */
    private SmaatoAd smaatoAd;

    public SmaatoAdView(Context context) {
        super(context, null);
        initWebView();
    }

    public SmaatoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public SmaatoAdView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Layout editors run views in edit mode, where the WebView setup below is skipped.
        if (isInEditMode()) {
            return;
        }
        WebSettings webSetting = getSettings();

        //需要JS的支持
        webSetting.setJavaScriptEnabled(true);
        //不支持缩放
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        //设置自适应屏幕
        webSetting.setLoadWithOverviewMode(true);
        // Pages are always fetched fresh rather than served from the HTTP cache, while DOM storage
        // stays available to the ad script.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an HTTPS page load HTTP resources. The setter only exists from API 21.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocusFromTouch();
        // Colour 0 is fully transparent, so the container behind the ad shows through.
        setBackgroundColor(0);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AdLogger.log("SmaatoAdView", "load completed");
                notifyLoadState(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AdLogger.log("SmaatoAdView", "load fail");
                notifyLoadState(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLogger.log("SmaatoAdView", "clicked, new url:" + url);
                // Read once into a local so the null check and the call use the same reference.
                SmaatoAd ad = smaatoAd;
                if (ad != null) {
                    ad.onClick(null);
                }
                // A true result means the WebView does not load the URL itself.
                return UrlUtils.handleUrl(url);
            }
        });
    }

    public void setOnPageLoadStateListener(OnPageLoadStateListener listener) {
        pageLoadListener = listener;
    }

    private void notifyLoadState(boolean state) {
        if (pageLoadListener != null) {
            pageLoadListener.onLoadState(state);
        }
    }

    /**
     * A null ad or empty HTML reports failure at once. In that case nothing is loaded and the
     * stored ad is unchanged.
     */
    public void loadAd(SmaatoAd ad) {
        if (ad == null) {
            notifyLoadState(false);
            return;
        }
        String html = ad.getHtml();
        if (TextUtils.isEmpty(html)) {
            notifyLoadState(false);
            return;
        }
        // 去除页面body的外边距和内边距
        String padding = "<style>body {margin: 0px; text-align: center; padding: 0px;}</style>";
        // For example, "<div>ad</div>" becomes the style block followed by "<div>ad</div>". The
        // block zeroes body margin and padding and centres text.
        html = padding + html;
        // With a null base URL the WebView uses about:blank as the page origin.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        AdLogger.log("SmaatoAdView", "load: " + html);
        // The ad is stored only after its HTML has been handed to the WebView, so clicks are
        // reported against it from then on.
        smaatoAd = ad;
    }

    public interface OnPageLoadStateListener {
        void onLoadState(boolean state);
    }
}
