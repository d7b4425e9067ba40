/*
 * Replays the fragment's onResume on the UI thread after the icon loads, unless the activity is
 * gone.
 */
package com.jalnerel.mobilecare.privacy;

class ResumeOnUiRunnable implements Runnable {
    final AppIconLoader loader;

    ResumeOnUiRunnable(AppIconLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if(!loader.fragment.isActivityGone()) {
            loader.fragment.onResume();
        }
    }
}
