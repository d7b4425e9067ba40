package com.cyroza.engine.cloud.scan;

import android.content.Context;

import com.cyroza.engine.common.NetworkUtils;

import java.util.List;

/**
 * The engine's cloud verdict lookup. The vendor's cloud can't be had, so it is switched off
 * (enabled false): ScanHelper then relies on the local signature library alone. When switched on
 * it holds the paths of the current pass and knows no verdict of its own.
 */
public class EngineConfig {
    public static boolean enabled = false;

    private final List paths;

    public EngineConfig(Context context, List paths) {
        this.paths = paths;
    }

    /**
     * -1 without a network, else the network type.
     */
    public int checkState(Context context) {
        return NetworkUtils.getNetworkState(context);
    }

    /**
     * The cloud verdict of a path of this pass, null when the cloud has none.
     */
    public String lookupVerdict(String path) {
        return null;
    }
}
