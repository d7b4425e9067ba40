/*
 * Stand-in for the "AdChoices" mark of Facebook's Audience Network SDK (com.facebook.ads): a plain
 * frame placed over an ad; no ad is ever loaded here, so it stays empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
