package com.jalnerel.mobilecare.customview.lollipop;

/**
 * A view that draws a touch ripple.
 */
public interface RippleView {
    void setRippleColor(int color);

    void setRippleEnabled(boolean enabled);
}
