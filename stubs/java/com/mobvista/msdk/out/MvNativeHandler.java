/*
 * Stand-in for the native ads of the Mobvista ad SDK (com.mobvista.msdk, not served). No ad network
 * can be reached from here: a load reports an error to the ad listener, and no offer is ever shown
 * or tracked.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {

    /** Told about loaded offers, load errors and clicks. */
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);
    }

    /** Told about the redirections after a click on an offer. */
    public interface NativeTrackingListener {
    }

    private final Map<String, Object> properties;
    private final Context context;
    private NativeAdListener adListener;
    private NativeTrackingListener trackingListener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
        this.context = context;
    }

    /**
     * The properties of the native ads of the given unit id, which callers may add to.
     */
    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    public void setTrackingListener(NativeTrackingListener listener) {
        trackingListener = listener;
    }

    public void load() {
        if (adListener != null) {
            adListener.onAdLoadError("no ad network");
        }
    }

    public void registerView(View view, Campaign campaign) {
    }

    public void release() {
        adListener = null;
        trackingListener = null;
    }
}
