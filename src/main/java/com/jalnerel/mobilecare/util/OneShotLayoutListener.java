package com.jalnerel.mobilecare.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs the runnable after the view's next layout, once: the listener removes itself first.
 */
class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final Runnable runnable;

    OneShotLayoutListener(View view, Runnable runnable) {
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public void onGlobalLayout() {
        UiCompat.removeGlobalLayoutListener(view, this);
        runnable.run();
    }
}
