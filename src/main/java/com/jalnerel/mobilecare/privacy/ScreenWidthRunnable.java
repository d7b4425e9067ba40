/*
 * Sets the card's open width to the screen width minus the toggle's laid-out width, e.g. 1080 -
 * 120 = 960 px.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.util.DeviceUtils;

class ScreenWidthRunnable implements Runnable {

    final ScanHomeFragment fragment;

    ScreenWidthRunnable(ScanHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int screenWidth = DeviceUtils.getScreenSize().x;
        fragment.maxExpandWidth = screenWidth - fragment.promoToggle.getWidth();
    }
}
