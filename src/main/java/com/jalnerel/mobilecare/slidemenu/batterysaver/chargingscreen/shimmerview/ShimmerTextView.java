package com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.shimmerview;

import android.content.Context;
import android.util.AttributeSet;

/** The charging panel's shimmering text: the Shimmer library's text view. */
public class ShimmerTextView extends com.romainpiel.shimmer.ShimmerTextView {
    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
