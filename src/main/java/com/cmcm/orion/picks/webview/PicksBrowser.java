/*
 * Shows a web page in an activity with back, forward, refresh and close buttons. start() puts the
 * address in the "URL" extra; onCreate inflates the layout, styles the buttons, configures the
 * WebView, loads that address and installs PicksWebViewClient and ProgressChromeClient, which both
 * receive this activity. onPause and onResume pause and resume the WebView and cookie syncing in
 * step with the activity, and onDestroy destroys the WebView and clears the field.
 */
package com.cmcm.orion.picks.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.annotation.NonNull;

import com.jalnerel.mobilecare.R;

public class PicksBrowser extends Activity implements View.OnClickListener {
    private BaseWebView   webView;
    private ImageView     backButton;
    private ImageView     forwardButton;
    private ImageView     closeButton;
    private ImageView     refreshButton;
    private LinearLayout  panelLayout;

    public final @NonNull ImageView getBackButton() {
      return backButton;
    }

    public final @NonNull ImageView getForwardButton() {
      return forwardButton;
    }

    public final @NonNull WebView getWebView() {
      return webView;
    }


    /**
     * Removing every view from the window's decor view before finishing detaches the layout,
     * including the WebView, from the window.
     */
    @Override
    public void finish() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by their identity hash codes
        int id = v.hashCode();
        // Back and forward are no-ops when the history has no entry in that direction; a view
        // matching none of the four buttons is ignored.
        if (backButton.hashCode() == id) {
            if (webView.canGoBack()) {
                webView.goBack();
            }

        } else if (forwardButton.hashCode() == id) {
            if (webView.canGoForward()) {
                webView.goForward();
            }

        } else if (refreshButton.hashCode() == id) {
            webView.reload();
        } else if (closeButton.hashCode() == id) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The result is RESULT_OK from the start, whatever the user does later.
        this.setResult(RESULT_OK);

        Window window = getWindow();

        // requestFeature must run before setContentView, which Android rejects otherwise; the
        // progress feature is what lets ProgressChromeClient drive the bar through setProgress.
        window.requestFeature(Window.FEATURE_PROGRESS);
        window.setFeatureInt(Window.FEATURE_PROGRESS,
                Window.PROGRESS_VISIBILITY_ON);

        setContentView(R.layout.cm_picks_browser);

        panelLayout = this.findViewById(R.id.panel_ll);

        backButton = this.findViewById(R.id.browser_back);
        forwardButton = (ImageView) this
                .findViewById(R.id.browser_forward);
        closeButton = this.findViewById(R.id.browser_close);
        refreshButton = this.findViewById(R.id.browser_refresh);

        panelLayout.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.browser_background));

        backButton.setImageDrawable(getResources().getDrawable(
                R.drawable.browser_left_arrow));
        forwardButton.setImageDrawable(getResources().getDrawable(
                R.drawable.browser_right_arrow));
        closeButton.setImageDrawable(getResources().getDrawable(
                R.drawable.browser_close));

        refreshButton.setImageDrawable(getResources().getDrawable(
                R.drawable.browser_refresh));

        // The layout's webview view must be a BaseWebView, since the result is assigned to a field
        // of that type.
        webView = findViewById(R.id.webview);

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        // The address comes only from the "URL" extra that start() sets; it is loaded before the
        // clients below are installed.
        final String url = getIntent().getStringExtra("URL");
        webView.loadUrl(url);

        webView.setWebViewClient(new PicksWebViewClient(PicksBrowser.this));
        webView.setWebChromeClient(new ProgressChromeClient(PicksBrowser.this));

        // Each button gets a transparent background and this activity as its click listener, which
        // onClick then dispatches.
        initButton(backButton);
        initButton(forwardButton);
        initButton(refreshButton);
        initButton(closeButton);

        // createInstance must precede every getInstance call; onPause and onResume stop and
        // restart the same syncing.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the field is null, so nothing may use webView once onDestroy has run.
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();

        final WebView web = webView;
        // Only when the activity is finishing is the current load stopped, before the WebView
        // itself is paused.
        if (isFinishing()) {
            web.stopLoading();
            web.loadUrl("");
        }
        final int apiLevel = Build.VERSION.SDK_INT;

        // Before API 11 WebView.onPause() is not public and is called reflectively
        if (apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
            web.onPause();
        } else {
            // A failed reflective call is swallowed, leaving the WebView unpaused rather than
            // crashing the activity.
            try {
                WebViewReflect.invokeMethod(web, "onPause");
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();

        final WebView web = webView;
        final int apiLevel = Build.VERSION.SDK_INT;

        // Before API 11 WebView.onResume() is not public and is called reflectively
        if (apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
            web.onResume();
        } else {
            try {
                WebViewReflect.invokeMethod(web, "onResume");
            } catch (Exception e) {
            }
        }
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PicksBrowser.class);
        intent.putExtra("URL", url);
        // FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an
        // activity, such as a service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    private void initButton(ImageView button) {
        if (button != null) {
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(this);
        }
    }
}
