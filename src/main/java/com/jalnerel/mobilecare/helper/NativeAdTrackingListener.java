package com.jalnerel.mobilecare.helper;

import com.mobvista.msdk.out.MvNativeHandler;

/**
 * Follows the redirections after a click on the native ad of NativeAdManager.
 */
class NativeAdTrackingListener implements MvNativeHandler.NativeTrackingListener {

    final NativeAdManager owner;

    NativeAdTrackingListener(NativeAdManager owner) {
        this.owner = owner;
    }
}
