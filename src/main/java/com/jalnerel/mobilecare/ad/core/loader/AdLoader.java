package com.jalnerel.mobilecare.ad.core.loader;

import android.view.ViewGroup;

import com.jalnerel.mobilecare.ad.model.AdItem;

/**
 * Draws a loaded ad into its frame. A plain stand-in, as AdLoader2: no ad is ever loaded here, so
 * there is nothing to draw.
 */
public class AdLoader {

    public static void show(AdItem ad, ViewGroup frame, int width, boolean showMedia, boolean showAction) {
    }
}
