package com.jalnerel.mobilecare.customview.lollipop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that always reports focus, so a single-line marquee text keeps scrolling.
 */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
