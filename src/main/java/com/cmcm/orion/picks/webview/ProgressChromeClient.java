/*
 * Mirrors WebView load progress in the PicksBrowser window title and progress bar, showing the
 * page URL once loading completes.
 */
package com.cmcm.orion.picks.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final PicksBrowser picksBrowser;

    ProgressChromeClient(PicksBrowser picksBrowser) {
        super();
        this.picksBrowser = picksBrowser;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {

        picksBrowser.setTitle("Loading...");
        // Progress 0 to 100 is scaled to the window's 0 to 10000 range, e.g. 45 becomes 4500.
        picksBrowser.setProgress(progress * 100);

        if (progress == 100) {
            picksBrowser.setTitle(view.getUrl());
        }
    }
}
