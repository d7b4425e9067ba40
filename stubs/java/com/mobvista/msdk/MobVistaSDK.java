/*
 * Stand-in for the Mobvista ad SDK's entry point (com.mobvista.msdk), which no registry serves. No
 * ad network can be reached from here, so a preload fetches nothing; InitAsyncComplete is the
 * callback the SDK's start reports to.
 */
package com.mobvista.msdk;

import java.util.Map;

public class MobVistaSDK {

    /** Told whether the SDK started. */
    public interface InitAsyncComplete {
        void onComplete(boolean isSuccessed);
    }

    /**
     * Asks for the ads of one unit ("unit_id", "ad_num", ...) ahead of time; none can be had here.
     */
    public void preload(Map<String, Object> properties) {
    }
}
