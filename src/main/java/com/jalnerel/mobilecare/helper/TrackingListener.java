package com.jalnerel.mobilecare.helper;

import com.mobvista.msdk.out.MvNativeHandler;

/**
 * Follows the redirections after a click on an offer of the promotion list.
 */
class TrackingListener implements MvNativeHandler.NativeTrackingListener {

    final PromotionAdController owner;

    TrackingListener(PromotionAdController owner) {
        this.owner = owner;
    }
}
